/*
 * Room entity for one submitted form, tagged with its owner's user id so history lists and unread
 * counts can be filtered per user. Apart from the generated id and the read flag, fields are set
 * only through the constructor.
 */
package com.norriren.tatweer.data.local.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One form the user sent, kept for the history screen.
 */
@Entity
public class Order_table {
    /**
     * Zero until inserted; Room then assigns increasing values, which the DAO's newest-first
     * ordering relies on.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String user_id;
    private String order_id;
    private String type;
    private String date;
    private String value;
    // Set to true by OrderDao once the user has seen the history screen.
    private boolean read;

    /**
     * read keeps its default false, so a new row counts as unread.
     */
    public Order_table(String user_id, String order_id, String type, String date, String value) {
        this.user_id = user_id;
        this.order_id = order_id;
        this.type = type;
        this.date = date;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
