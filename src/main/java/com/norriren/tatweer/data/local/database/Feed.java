package com.norriren.tatweer.data.local.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One announcement received as a "feed" push message.
 */
@Entity
public class Feed {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String user_id;
    private String title;
    private String body;
    private String date;
    // Picture for the announcement; empty when it has none.
    private String image_url;
    // Set to true by FeedDao once the user has seen the announcements.
    private boolean read;

    public Feed(String user_id, String title, String body, String date, String image_url) {
        this.user_id = user_id;
        this.title = title;
        this.body = body;
        this.date = date;
        this.image_url = image_url;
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

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
