/*
 * Tests the rating screen against orders held in the fake server's orders array. open() launches
 * the screen with the order id as the order_id extra. The first test creates a real order by
 * posting a form for account 57 and then rates it. The second adds an order owned by account 58
 * and checks that submitting with no stars, or rating another account's order, leaves the order
 * unchanged.
 */
package com.norriren.tatweer.ui.feedback;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.remote.api.Request.FormModel;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FeedbackTest extends AppTestCase {

    private FeedbackActivity open(String orderId) {
        return launch(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("order_id", orderId));
    }

    private JsonObject order(String id) {
        // Scans the orders by id string; the AssertionError gives a clear failure instead of a
        // null dereference later.
        for (Object o : server.data().getAsJsonArray("orders"))
            if (((JsonObject) o).get("id").getAsString().equals(id)) return (JsonObject) o;
        throw new AssertionError("no order " + id);
    }

    @Test
    public void starsAndCommentAreKeptOnTheOrder() throws Exception {
        signIn("demo", "demo123");
        // The body of the postFormRaw response carries the new order's id, so the test rates an
        // order the server really holds.
        String id = RetrofitWebService.getService()
                .postFormRaw(new FormModel("demo", "demo123", "1", "57", "24.7", "46.6", "[]")).execute().body().getOrder_id();
        FeedbackActivity feedback = open(id);
        feedback.binding.rbRating.setRating(4);
        feedback.binding.edComment.setText("  Quick visit ");
        feedback.binding.btnSubmit.performClick();
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        // Four stars are stored as the float text 4.0, and the comment is trimmed of its
        // surrounding spaces.
        assertEquals("4.0", order(id).get("rating").getAsString());
        assertEquals("Quick visit", order(id).get("comment").getAsString());
    }

    @Test
    public void noStarOrOtherAccountsOrderIsNotRated() throws Exception {
        signIn("demo", "demo123");
        JsonObject foreign = new JsonObject();
        foreign.addProperty("id", "900");
        foreign.addProperty("account_id", "58");
        server.data().getAsJsonArray("orders").add(foreign);
        FeedbackActivity feedback = open("900");
        feedback.binding.btnSubmit.performClick();
        assertEquals(feedback.getString(R.string.please_select_stars), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, feedback.binding.loader.getVisibility());

        feedback.binding.rbRating.setRating(2);
        feedback.binding.btnSubmit.performClick();
        // Once stars are set the request goes out, but for order 900 the screen shows the
        // connection error toast and stays open.
        waitFor(() -> feedback.getString(R.string.error_in_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertFalse(order("900").has("rating"));
    }
}
