/*
 * Gives the announcements screen one place to reach the shared Room database's FeedDao: reads hand
 * back the DAO's LiveData unchanged, while inserts and read marking are each wrapped in a fresh
 * background task.
 */
package com.norriren.tatweer.ui.announcements;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.norriren.tatweer.data.local.database.Database;
import com.norriren.tatweer.data.local.database.Feed;
import com.norriren.tatweer.data.local.database.FeedDao;

import java.util.List;

/**
 * Wraps FeedDao. Reads return LiveData, and each write runs on an AsyncTask off the main thread.
 */
public class FeedRepository {
    private FeedDao feedDao;

    public FeedRepository(Application application) {
        // Shares the app-wide singleton, so every repository works on the same database.
        Database database = Database.getInstance(application);
        feedDao = database.feedDao();
    }

    public void insert(Feed feed) {
        // A new task per call, since an AsyncTask runs only once; execute queues on AsyncTask's
        // shared serial executor, so writes run in call order.
        new InsertFeedAsyncTask(feedDao).execute(feed);
    }

    public void setAsReadByUserId(String id) {
        new SetAsReadByUserIdAsyncTask(feedDao).execute(id);
    }

    public LiveData<List<Feed>> getAllFeedsByUserId(String userId) {
        return feedDao.getAllFeedsByUserId(userId);
    }

    public LiveData<Integer> getUnReadCountLiveByUserId(String userId) {
        // false selects feeds not yet read.
        return feedDao.getNotReadFeedsCountLiveByUserID(false, userId);
    }

    /**
     * Static, so the task keeps no hidden reference to the repository.
     */
    private static class InsertFeedAsyncTask extends AsyncTask<Feed, Void, Void> {
        private FeedDao feedDao;

        private InsertFeedAsyncTask(FeedDao feedDao) {
            this.feedDao = feedDao;
        }

        @Override
        protected Void doInBackground(Feed... feeds) {
            // Only the first argument is written; any further ones are ignored.
            feedDao.insert(feeds[0]);
            return null;
        }
    }

    private static class SetAsReadByUserIdAsyncTask extends AsyncTask<String, Void, Void> {
        private FeedDao feedDao;

        private SetAsReadByUserIdAsyncTask(FeedDao feedDao) {
            this.feedDao = feedDao;
        }

        @Override
        protected Void doInBackground(String... userIds) {
            feedDao.setReadByUserId(true, userIds[0]);
            return null;
        }
    }
}
