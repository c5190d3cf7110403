/*
 * Feeds data messages straight into MyMessagingService and checks the outcome: posted
 * notifications, toasts, the announcements list, and where a tap on a notification leads. receive
 * builds and creates the service anew for each message. setAppProcess fakes how important the
 * app's process looks, which changes how feed messages are shown. Tests sign in first, because
 * without a stored user nothing is posted.
 */
package com.norriren.tatweer.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.remote.firebase.MyMessagingService;
import com.norriren.tatweer.ui.announcements.AnnouncementsActivity;
import com.norriren.tatweer.ui.feedback.FeedbackActivity;
import com.norriren.tatweer.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Every message carries type and title plus one extra pair: feed and offer messages use body,
     * and rating messages use order_id.
     */
    private void receive(String type, String title, String key, String value) {
        Robolectric.buildService(MyMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("to").addData("type", type).addData("title", title).addData(key, value).build());
        ShadowLooper.idleMainLooper();
    }

    private static void setAppProcess(int importance) {
        // Lists only the app's own process, so any check of running processes sees exactly the
        // given importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void feedStoresAnnouncementAndNotifiesWithToastWhenListNotInFront() throws Exception {
        signIn("demo", "demo123");
        // In the foreground with the list resumed, a feed message adds one row and posts a
        // notification titled announcements_added with the message title as its text, and shows no
        // toast.
        setAppProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ActivityController<AnnouncementsActivity> list = Robolectric.buildActivity(AnnouncementsActivity.class).setup();
        receive("feed", "T", "body", "B");
        RecyclerView rv = list.get().findViewById(R.id.rv_announcements);
        // The row arrives after further main-looper work, so the count is polled instead of read
        // once.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.announcements_added), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("T", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the list paused but the process still in front, a toast appears and the row is
        // still added, bringing the count to 2.
        list.pause();
        receive("feed", "T2", "body", "B2");
        assertEquals(app.getString(R.string.announcements_added), ShadowToast.getTextOfLatestToast());
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Clearing toasts makes the next null check look only at what the third message does.
        ShadowToast.reset();
        // In the background no toast is shown.
        setAppProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        receive("feed", "T3", "body", "B3");
        assertNull(ShadowToast.getTextOfLatestToast());

        // The saved Intent behind the notification's PendingIntent opens HomeActivity, which must
        // pass the user on to the announcements list.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        HomeActivity home = launch(HomeActivity.class, tap);
        assertEquals(AnnouncementsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void ratingNotificationOpensHomeThenTheRatingScreen() throws Exception {
        signIn("demo", "demo123");
        // Rating messages use the message title but the fixed rate_message text, and order_id
        // travels from the tap Intent through HomeActivity to FeedbackActivity.
        receive("rating", "Rate your visit", "order_id", "1000");
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Rate your visit", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.rate_message), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        HomeActivity home = launch(HomeActivity.class, tap);
        Intent rating = nextStarted(home);
        assertEquals(FeedbackActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("1000", rating.getStringExtra("order_id"));
    }

    @Test
    public void otherTypesShowTitleAndBodyAndNothingShowsWithoutUser() throws Exception {
        // No user is stored yet, so this feed message posts nothing.
        receive("feed", "T", "body", "B");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        signIn("demo", "demo123");
        receive("offer", "Sale", "body", "Half price");
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
