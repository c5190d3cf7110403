/*
 * Drives the announcements screen under Robolectric with a signed-in user and feeds stored through
 * FeedRepository. The first test seeds rows for two user ids and waits on the unread count. It
 * then builds the activity with an ActivityController so it can pause and resume it, checking the
 * static isInForeground flag and how pausing changes each user's unread count. The second test
 * launches with no rows and expects the empty text in place of the list.
 */
package com.norriren.tatweer.ui.announcements;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.database.Feed;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AnnouncementsTest extends AppTestCase {

    @Test
    public void listsTheUsersAnnouncementsNewestFirstAndLeavingMarksThemRead() throws Exception {
        signIn("demo", "demo123");
        FeedRepository feeds = new FeedRepository(RuntimeEnvironment.getApplication());
        // Two rows belong to user 57 and one to 58, so user 57 should start with 2 unread and the
        // 58 row is the control that pausing must leave alone.
        feeds.insert(new Feed("57", "Old", "first", "2024-05-01 09:00:00", ""));
        feeds.insert(new Feed("57", "New", "second", "2024-05-02 09:00:00", ""));
        feeds.insert(new Feed("58", "Other", "third", "2024-05-03 09:00:00", ""));
        LiveData<Integer> unread = feeds.getUnReadCountLiveByUserId("57");
        // A no-op observer makes the LiveData active, so getValue gets updated for the waits that
        // follow.
        unread.observeForever(count -> { });
        waitFor(() -> Integer.valueOf(2).equals(unread.getValue()));

        ActivityController<AnnouncementsActivity> controller = Robolectric.buildActivity(AnnouncementsActivity.class).setup();
        assertTrue(AnnouncementsActivity.isInForeground);
        RecyclerView rv = controller.get().binding.rvAnnouncements;
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, controller.get().binding.tvNoAnnouncements.getVisibility());
        // RecyclerView creates no view holders until it is measured and laid out, so a fixed
        // 1080x1920 pass comes before findViewHolderForAdapterPosition.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Position 0 must be the later-dated of user 57's two rows, which shows the list is sorted
        // newest first.
        View newest = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("New", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("second", ((TextView) newest.findViewById(R.id.tv_body)).getText().toString());

        // Pausing must clear the foreground flag and mark user 57's rows read, taking the count
        // from 2 to 0, while user 58 stays at 1.
        controller.pause();
        assertFalse(AnnouncementsActivity.isInForeground);
        waitFor(() -> Integer.valueOf(0).equals(unread.getValue()));
        LiveData<Integer> others = feeds.getUnReadCountLiveByUserId("58");
        others.observeForever(count -> { });
        waitFor(() -> Integer.valueOf(1).equals(others.getValue()));
        controller.resume();
        assertTrue(AnnouncementsActivity.isInForeground);
        controller.pause();
    }

    @Test
    public void noAnnouncementsShowsEmptyText() throws Exception {
        signIn("demo", "demo123");
        AnnouncementsActivity announcements = launch(AnnouncementsActivity.class, null);
        waitFor(() -> announcements.binding.tvNoAnnouncements.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, announcements.binding.rvAnnouncements.getVisibility());
    }
}
