/*
 * Room queries on the Feed table, all but the insert scoped to one user id; the LiveData results
 * re-emit whenever the table changes.
 */
package com.norriren.tatweer.data.local.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FeedDao {

    @Insert
    void insert(Feed feed);

    // Newest first.
    @Query("SELECT * FROM Feed WHERE user_id = :userId ORDER BY id DESC")
    LiveData<List<Feed>> getAllFeedsByUserId(String userId);

    @Query("UPDATE Feed SET read = :read WHERE user_id = :userId")
    void setReadByUserId(boolean read, String userId);

    /**
     * Passing false counts the user's unread announcements; a user with none gets 0.
     */
    @Query("SELECT COUNT(*) FROM Feed WHERE read = :read AND user_id = :userId")
    LiveData<Integer> getNotReadFeedsCountLiveByUserID(boolean read, String userId);
}
