/*
 * Tests the order history screen against rows stored through OrderRepository for user ids 57 and
 * 58. The first test checks that only the signed-in user's orders are listed, newest first. It
 * also checks that tapping a row starts FeedbackActivity with that order's id, and that pausing
 * marks the user's orders read. The second test swipes a row away and brings it back with the
 * snackbar's undo action. layout forces a fixed-size measure and layout so that view holders exist
 * to look up.
 */
package com.norriren.tatweer.ui.history;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.database.Order_table;
import com.norriren.tatweer.ui.feedback.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

public class HistoryTest extends AppTestCase {

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsTheUsersOrdersTapOpensRatingAndLeavingMarksThemRead() throws Exception {
        signIn("demo", "demo123");
        OrderRepository orders = new OrderRepository(RuntimeEnvironment.getApplication());
        // Two orders belong to user 57 and one to 58, so the list should hold 2 and the 58 row
        // should still be unread after pausing.
        orders.insert(new Order_table("57", "1000", "Site Visit Report", "2024-05-01 09:00:00", "Acme"));
        orders.insert(new Order_table("57", "1001", "Store Audit", "2024-05-02 09:00:00", "Shelf 4"));
        orders.insert(new Order_table("58", "1002", "Site Visit Report", "2024-05-03 09:00:00", "Other"));
        LiveData<Integer> unread = orders.getUnReadCountLiveByUserId("57");
        // An empty observer keeps the LiveData active so its value updates during the waits.
        unread.observeForever(count -> { });
        waitFor(() -> Integer.valueOf(2).equals(unread.getValue()));

        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity history = controller.get();
        RecyclerView rv = history.binding.rvHistory;
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, history.binding.tvNoOrders.getVisibility());
        layout(rv);
        // Position 0 is order 1001, the later of user 57's two rows, so its title and description
        // come from that row.
        View newest = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Store Audit", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Shelf 4", ((TextView) newest.findViewById(R.id.tv_description)).getText().toString());
        newest.performClick();
        Intent rating = nextStarted(history);
        assertEquals(FeedbackActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("1001", rating.getStringExtra("order_id"));

        // Pausing must take user 57's unread count from 2 to 0 while user 58's count stays at 1.
        controller.pause();
        waitFor(() -> Integer.valueOf(0).equals(unread.getValue()));
        LiveData<Integer> others = orders.getUnReadCountLiveByUserId("58");
        others.observeForever(count -> { });
        waitFor(() -> Integer.valueOf(1).equals(others.getValue()));
    }

    @Test
    public void swipeDeletesTheOrderAndUndoRestoresIt() throws Exception {
        signIn("demo", "demo123");
        new OrderRepository(RuntimeEnvironment.getApplication())
                .insert(new Order_table("57", "1000", "Site Visit Report", "2024-05-01 09:00:00", "Acme"));
        HistoryActivity history = launch(HistoryActivity.class, null);
        RecyclerView rv = history.binding.rvHistory;
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        layout(rv);
        // The ItemTouchHelper is the list's first item decoration; its private mCallback is read
        // by reflection so onSwiped can be called without a drag gesture.
        ItemTouchHelper helper = (ItemTouchHelper) rv.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        callback.onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // Deleting the only row must both show the empty text and raise the order_deleted snackbar
        // before the test goes on.
        waitFor(() -> history.binding.tvNoOrders.getVisibility() == View.VISIBLE
                && history.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(history.getString(R.string.order_deleted),
                ((TextView) history.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // The snackbar action undoes the delete: the list must become visible again, holding order
        // 1000.
        history.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 1);
        assertEquals("1000", ((HistoryAdapter) rv.getAdapter()).getOrderAt(0).getOrder_id());
    }
}
