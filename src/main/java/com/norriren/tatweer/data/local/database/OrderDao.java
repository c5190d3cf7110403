/*
 * Room queries on Order_table: an insert, an update and a delete that match rows by primary key, a
 * bulk delete, and read-flag updates, newest-first lists and read-flag counts, each of these last
 * three in an all-users form and a per-user form.
 */
package com.norriren.tatweer.data.local.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface OrderDao {

    @Insert
    void insert(Order_table order);

    @Update
    void update(Order_table order);

    @Delete
    void delete(Order_table order);

    /**
     * Clears every user's rows, not only the signed-in user's.
     */
    @Query("DELETE FROM Order_table")
    void deleteAllOrders();

    /**
     * Applies to all rows whatever their user_id.
     */
    @Query("UPDATE Order_table SET read = :read")
    void setRead(boolean read);

    @Query("UPDATE Order_table SET read = :read WHERE user_id = :userId")
    void setReadByUserId(boolean read, String userId);

    // Newest first.
    @Query("SELECT * FROM Order_table ORDER BY id DESC")
    LiveData<List<Order_table>> getAllOrders();

    @Query("SELECT * FROM Order_table WHERE user_id = :userId ORDER BY id DESC")
    LiveData<List<Order_table>> getAllOrdersByUserId(String userId);

    @Query("SELECT COUNT(*) FROM Order_table WHERE read = :read")
    LiveData<Integer> getNotReadOrdersCountLive(boolean read);

    @Query("SELECT COUNT(*) FROM Order_table WHERE read = :read AND user_id = :userId")
    LiveData<Integer> getNotReadOrdersCountLiveByUserID(boolean read, String userId);
}
