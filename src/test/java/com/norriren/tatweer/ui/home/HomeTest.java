/*
 * Tests the home screen for the demo account. It covers the template list, the navigation drawer,
 * the unread counters on the history and announcements items, logout and back handling. Templates
 * come from the fake server's first account, which tests edit before launching, and the unread
 * counts come from rows inserted through OrderRepository and FeedRepository. nextStarted can
 * return null, and the tests use that to show that no screen was started.
 */
package com.norriren.tatweer.ui.home;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.database.Feed;
import com.norriren.tatweer.data.local.database.Order_table;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.ui.announcements.AnnouncementsActivity;
import com.norriren.tatweer.ui.announcements.FeedRepository;
import com.norriren.tatweer.ui.contact.ContactUsActivity;
import com.norriren.tatweer.ui.edit_profile.EditProfileActivity;
import com.norriren.tatweer.ui.history.HistoryActivity;
import com.norriren.tatweer.ui.history.OrderRepository;
import com.norriren.tatweer.ui.login.LoginActivity;
import com.norriren.tatweer.ui.template.TemplateActivity;
import com.norriren.tatweer.ui.template_categories.TemplateCategoriesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestCase {

    @Test
    public void showsAccountTemplatesAndTapOpensTheForm() throws Exception {
        signIn("demo", "demo123");
        HomeActivity home = launch(HomeActivity.class, null);
        RecyclerView rv = home.binding.rvTemplates;
        // The list appears once the account's templates load; with two templates nothing is
        // started automatically, as the following assertNull checks.
        waitFor(() -> rv.getVisibility() == View.VISIBLE);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, home.binding.tvNoTemplates.getVisibility());
        assertEquals("Sara Al-Harbi", ((TextView) home.findViewById(R.id.tv_userName)).getText().toString());
        assertNull(nextStarted(home));
        // Measuring and laying out creates the view holders that findViewHolderForAdapterPosition
        // returns.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Site Visit Report", ((TextView) first.findViewById(R.id.tv_form_name)).getText().toString());
        // Template 1 opens TemplateActivity, while template 2 opens TemplateCategoriesActivity;
        // both pass the id and name as form_id and form_name.
        first.performClick();
        Intent form = nextStarted(home);
        assertEquals(TemplateActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("form_id"));
        assertEquals("Site Visit Report", form.getStringExtra("form_name"));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        form = nextStarted(home);
        assertEquals(TemplateCategoriesActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2", form.getStringExtra("form_id"));
        assertEquals("Store Audit", form.getStringExtra("form_name"));
    }

    @Test
    public void noTemplatesShowsEmptyTextAndASingleTemplateOpensItself() throws Exception {
        // The server's account is edited before the screen launches, so the screen gets an empty
        // templates array.
        JsonObject account = server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        account.add("templates", new JsonArray());
        signIn("demo", "demo123");
        HomeActivity home = launch(HomeActivity.class, null);
        waitFor(() -> home.binding.tvNoTemplates.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.binding.rvTemplates.getVisibility());
        assertNull(nextStarted(home));

        // With a single template id, the screen opens that template without a tap; template 2 goes
        // to the category screen.
        account.getAsJsonArray("templates").add("2");
        HomeActivity single = launch(HomeActivity.class, null);
        waitFor(() -> single.binding.rvTemplates.getVisibility() == View.VISIBLE);
        Intent form = nextStarted(single);
        assertEquals(TemplateCategoriesActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2", form.getStringExtra("form_id"));
        assertEquals("Store Audit", form.getStringExtra("form_name"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        signIn("demo", "demo123");
        HomeActivity home = launch(HomeActivity.class, null);
        // items and screens are parallel arrays: each drawer id must start the activity at the
        // same index.
        int[] items = {R.id.contact, R.id.announcements, R.id.edit_profile, R.id.history};
        Class<?>[] screens = {ContactUsActivity.class, AnnouncementsActivity.class, EditProfileActivity.class, HistoryActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.binding.navView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void countersShowTheUsersUnreadOrdersAndAnnouncements() throws Exception {
        signIn("demo", "demo123");
        HomeActivity home = launch(HomeActivity.class, null);
        Menu menu = home.binding.navView.getMenu();
        View history = menu.findItem(R.id.history).getActionView();
        View announcements = menu.findItem(R.id.announcements).getActionView();
        // With no rows stored yet, both counter views start hidden.
        waitFor(() -> history.getVisibility() == View.GONE && announcements.getVisibility() == View.GONE);

        Application app = RuntimeEnvironment.getApplication();
        OrderRepository orders = new OrderRepository(app);
        // User 57 gets two orders and one feed, user 58 one of each, so the counters should read 2
        // and 1, which shows they count only the signed-in user's rows.
        orders.insert(new Order_table("57", "1000", "Site Visit Report", "2024-05-01 09:00:00", "Acme"));
        orders.insert(new Order_table("57", "1001", "Store Audit", "2024-05-02 09:00:00", ""));
        orders.insert(new Order_table("58", "1002", "Site Visit Report", "2024-05-03 09:00:00", "Other"));
        new FeedRepository(app).insert(new Feed("57", "T", "B", "2024-05-01 09:00:00", ""));
        new FeedRepository(app).insert(new Feed("58", "T", "B", "2024-05-01 09:00:00", ""));
        TextView historyCount = history.findViewById(R.id.tv_count);
        TextView announcementsCount = announcements.findViewById(R.id.tv_count);
        // The counters update after the inserts, so the test waits for their texts before checking
        // that both views are shown.
        waitFor(() -> "2".equals(historyCount.getText().toString()) && "1".equals(announcementsCount.getText().toString()));
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.VISIBLE, announcements.getVisibility());
    }

    @Test
    public void logoutAfterConfirmingOpensLoginWithPreferencesCleared() throws Exception {
        signIn("demo", "demo123");
        MyPreferences preferences = new MyPreferences(RuntimeEnvironment.getApplication());
        // remember is set to true to show that logout clears it too, unlike back.
        preferences.setPreference("remember", "true");
        HomeActivity home = launch(HomeActivity.class, null);
        home.binding.navView.getMenu().performIdentifierAction(R.id.logout, 0);
        // The logout item only opens a confirmation dialog; nothing starts until its positive
        // button is clicked.
        assertNull(nextStarted(home));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued main-thread work lets the click's handling finish before checking for
        // the login screen.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(preferences.isExists("user"));
        assertFalse(preferences.isExists("remember"));
    }

    @Test
    public void backClearsPreferencesUnlessRemembered() throws Exception {
        signIn("demo", "demo123");
        MyPreferences preferences = new MyPreferences(RuntimeEnvironment.getApplication());
        preferences.setPreference("remember", "true");
        // With remember true, back finishes the screen and keeps the stored user.
        HomeActivity remembered = launch(HomeActivity.class, null);
        remembered.onBackPressed();
        assertTrue(remembered.isFinishing());
        assertTrue(preferences.isExists("user"));

        preferences.setPreference("remember", "false");
        HomeActivity home = launch(HomeActivity.class, null);
        // While the drawer is open, back only closes it, so the screen stays and the user is kept;
        // with the drawer closed and remember false, back finishes the screen and removes the
        // user.
        home.binding.drawerLayout.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertTrue(preferences.isExists("user"));
        home.binding.drawerLayout.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertFalse(preferences.isExists("user"));
    }
}
