/*
 * Receives Firebase push messages and turns the data payload into a system notification, but only
 * when a saved user exists in preferences. The message type decides the handling. Feed messages
 * are also stored as a Feed row through FeedRepository, rating messages carry an order id into the
 * launch intent, and other types show their title and body. onMessageReceived must load the saved
 * user before calling receiveNotification, because the feed branch reads that field.
 */
package com.norriren.tatweer.data.remote.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.database.Feed;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.ui.announcements.AnnouncementsActivity;
import com.norriren.tatweer.ui.announcements.FeedRepository;
import com.norriren.tatweer.ui.home.HomeActivity;
import com.norriren.tatweer.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyMessagingService extends FirebaseMessagingService {
    final String TAG = "pushNotification" ;
    /**
     * Filled from the stored "user" JSON each time a message arrives while a user string is saved;
     * until then it is null.
     */
    User user ;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // Messages are dropped entirely when no user string is stored, so nothing is shown or
        // saved.
        if (new MyPreferences(this).isExists("user")) {
            user = new Gson().fromJson(new MyPreferences(this).getPreference("user"), User.class);
            receiveNotification(remoteMessage);
        }
    }

    private void receiveNotification(RemoteMessage remoteMessage) {
        if (new MyPreferences(this).isExists("user")) {
            Log.e(TAG, remoteMessage.getData().toString());
            String type = remoteMessage.getData().get("type");
            String head = remoteMessage.getData().get("title");
            String txt = remoteMessage.getData().get("body");
            // Only the data payload decides what is shown. A message without a type in its data
            // produces no notification, even if it has a notification part.
            if (type != null) {
                switch (type) {
                    case "feed":
                        // Locale.US keeps the date digits ASCII whatever the device language. The
                        // timestamp records when the message was received.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Feed feed = new Feed(user.getData().getId(), head, txt, dateFormat.format(new Date()), "");
                        FeedRepository repository = new FeedRepository(this.getApplication());
                        repository.insert(feed);
                        displayNotification(type, head, txt);
                    break;
                    case "rating":
                        // Here the third argument is the order id, not the body text.
                        // displayNotification receives the id as txt and puts it into the intent.
                        displayNotification(type, head, remoteMessage.getData().get("order_id"));
                        break;
                    default:
                        displayNotification(type, head, txt);
                }
            }
        }

    }

    private void displayNotification(String type, String head, String txt) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "notify_001");
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        if (type.equals("feed")) {
            builder.setContentTitle(getString(R.string.announcements_added));
            builder.setContentText(head);
            // The toast appears only when isAppRunning reports true and the announcements screen
            // is not in front. It is posted to the main looper because this callback runs off the
            // main thread and a Toast needs a looper thread.
            if (AppUtils.isAppRunning(this) && !AnnouncementsActivity.isInForeground) {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(getApplicationContext(), getString(R.string.announcements_added), Toast.LENGTH_LONG).show()
                );
            }
            intent.putExtra("notification", "announcement");
        } else if (type.equals("rating")) {
            builder.setContentTitle(head);
            builder.setContentText(getString(R.string.rate_message));
            intent.putExtra("order_id", txt);
        } else {
            builder.setContentTitle(head);
            builder.setContentText(txt);

        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by those of the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("YOUR_CHANNEL_ID", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("YOUR_CHANNEL_ID");
        }
        // The fixed id 0 means each new notification replaces the previous one still shown instead
        // of stacking beside it.
        notificationManager.notify(0, builder.build());
    }
}
