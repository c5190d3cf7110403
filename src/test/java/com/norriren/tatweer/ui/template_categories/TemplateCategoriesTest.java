/*
 * Covers the category flavour of a form, template 2: the list screen shows one row per category,
 * and a row opens that category's form for a result. A saved category gets a tick, and the submit
 * button appears. Submit asks for fine location, then starts the place picker, then posts the
 * order with the picked coordinates and the saved answers, after which the screen closes and a
 * history row is written. The last test drives CategoriesAdapter directly to check what a rebound
 * row resets.
 */
package com.norriren.tatweer.ui.template_categories;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.database.Database;
import com.norriren.tatweer.ui.category_template.CategoryTemplateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TemplateCategoriesTest extends AppTestCase {

    private static TemplateCategoriesActivity open() throws Exception {
        signIn("demo", "demo123");
        TemplateCategoriesActivity list = launch(TemplateCategoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateCategoriesActivity.class)
                        .putExtra("form_id", "2").putExtra("form_name", "Store Audit"));
        // The adapter is set only once the template has loaded, so its presence is the ready
        // signal.
        waitFor(() -> list.binding.rvCategories.getAdapter() != null);
        return list;
    }

    /**
     * Holders exist only after layout, so the list is measured and laid out at 1080 by 1920 before
     * a holder is looked up; idling the looper first applies pending adapter updates.
     */
    private static View row(TemplateCategoriesActivity list, int position) {
        RecyclerView rv = list.binding.rvCategories;
        ShadowLooper.idleMainLooper();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoryAnswersAndPickedPlaceArePosted() throws Exception {
        TemplateCategoriesActivity list = open();
        assertEquals(2, list.binding.rvCategories.getAdapter().getItemCount());
        assertEquals("Shelves", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        row(list, 0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // Request code 1 opens a category form; the place picker later uses 2.
        assertEquals(1, opened.requestCode);

        // Each activity runs on its own here, so the started intent is launched by hand and the
        // category's result is later fed back to the list.
        CategoryTemplateActivity category = launch(CategoryTemplateActivity.class, opened.intent);
        // The first category has three fields, ids 201 to 203.
        assertEquals(3, ((ViewGroup) category.findViewById(R.id.ll_form_data)).getChildCount());
        ((EditText) category.findViewById(201).findViewById(R.id.ed_value)).setText("S-12");
        ((Spinner) category.findViewById(202).findViewById(R.id.spinner)).setSelection(1);
        ((CheckBox) category.findViewById(203).findViewById(R.id.checkbox)).setChecked(true);
        category.findViewById(R.id.btn_submit).performClick();
        assertTrue(category.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(category).getResultCode());
        // Feeding the category's result intent back marks row 0 as set.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(category).getResultIntent());

        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_set).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_set).getVisibility());
        assertEquals(View.VISIBLE, list.binding.btnSubmit.getVisibility());
        row(list, 0).performClick();
        // A set row no longer opens its form, so the click starts nothing.
        assertNull(shadowOf(list).getNextStartedActivityForResult());

        list.binding.btnSubmit.performClick();
        // Without the permission, submit starts the system permission request; once it is granted,
        // the same click opens the picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(list).getNextStartedActivityForResult().intent.getAction());
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        list.binding.btnSubmit.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.location.places.ui.PICK_PLACE", pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        // The picker answers with a LatLng extra named latLng, which PlacePicker.getPlace reads;
        // the coordinates are posted as the strings 24.5 and 46.25.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("latLng", new LatLng(24.5, 46.25)));

        waitFor(() -> server.data().getAsJsonArray("orders").size() == 1);
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("2", order.get("template_id").getAsString());
        assertEquals("24.5", order.get("lat").getAsString());
        assertEquals("46.25", order.get("lng").getAsString());
        JSONArray data = new JSONArray(order.get("data").getAsString());
        String[] values = new String[data.length()];
        for (int i = 0; i < values.length; i++)
            values[i] = data.getJSONObject(i).getInt("id") + "=" + data.getJSONObject(i).getString("value");
        // Only the saved category's three fields are posted, in field order; spinner index 1 gives
        // good and the checked box gives true.
        assertArrayEquals(new String[]{"201=S-12", "202=good", "203=true"}, values);
        waitFor(list::isFinishing);
        assertEquals(list.getString(R.string.form_sent), ShadowToast.getTextOfLatestToast());
        waitFor(() -> {
            try (Cursor c = Database.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                    .getReadableDatabase().query("SELECT type, value FROM Order_table")) {
                // Both the type and value columns of the history row hold the form name given in
                // the intent, whereas the plain form screen stores a field's text as the value.
                return c.moveToFirst() && c.getString(0).equals("Store Audit") && c.getString(1).equals("Store Audit");
            }
        });
    }

    @Test
    public void unsavedCategoryLeavesTheRowOpenAndSubmitHidden() throws Exception {
        TemplateCategoriesActivity list = open();
        row(list, 1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        CategoryTemplateActivity category = launch(CategoryTemplateActivity.class, opened.intent);
        // Submitting the untouched second category marks field 205 empty and keeps the form open.
        category.findViewById(R.id.btn_submit).performClick();
        assertEquals(category.getString(R.string.request_empty),
                ((EditText) category.findViewById(205).findViewById(R.id.ed_value)).getError());
        assertFalse(category.isFinishing());

        // A cancelled result with no intent leaves row 1 unset and submit hidden, and the row
        // still opens the category form when it is clicked again.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_set).getVisibility());
        assertEquals(View.GONE, list.binding.btnSubmit.getVisibility());
        row(list, 1).performClick();
        assertEquals(CategoryTemplateActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void recycledRowShowsOnlyItsOwnCategory() throws Exception {
        // A JSON object without template_category gives zero rows.
        assertEquals(0, new CategoriesAdapter(RuntimeEnvironment.getApplication(), new JSONObject()).getItemCount());
        // Category A has no desc and B has one; both have empty image strings.
        CategoriesAdapter adapter = new CategoriesAdapter(RuntimeEnvironment.getApplication(), new JSONObject(
                "{template_category:[{category_name:A,image:''},{category_name:B,desc:Aisles,image:''}]}"));
        CategoriesAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.tvCategory_Desc.getVisibility());
        // the image an earlier category left on the row
        row.ivImage.setImageResource(R.drawable.ic_done);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.tvCategory_Desc.getVisibility());
        // Binding B replaces the leftover drawable with the ic_category placeholder for its empty
        // image, and shows the description that A's binding hid.
        assertEquals(R.drawable.ic_category, shadowOf(row.ivImage.getDrawable()).getCreatedFromResId());
    }
}
