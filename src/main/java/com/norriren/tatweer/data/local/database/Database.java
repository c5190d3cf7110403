/*
 * Room database over the order history and announcement tables, exposing one DAO for each and
 * built lazily as a single shared instance.
 */
package com.norriren.tatweer.data.local.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

@androidx.room.Database(entities = {Order_table.class, Feed.class}, version = 1, exportSchema = false)
public abstract class Database extends RoomDatabase {

    private static Database instance;

    public abstract OrderDao orderDao();

    public abstract FeedDao feedDao();

    /**
     * One instance for the whole app, built on the application context.
     */
    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity, and
            // synchronized stops two threads building separate instances.
            instance = Room.databaseBuilder(context.getApplicationContext(), Database.class, "tatweer_database")
                    .build();
        }
        return instance;
    }
}
