/*
 * Exercises the dynamic form screen built from template 1 on the test server: the view class
 * created for each item, the values posted on submit, mandatory checks that stop the send one
 * field at a time, a mandatory checkbox that hides the fields after it, info hints fetched from
 * the server, and the local history row written after a send. open signs in as the demo account,
 * launches the screen and waits until the submit button shows. Items are found by their server ids
 * 101 to 111, which the form uses as view ids. Tests change the server's template data before open
 * so that the screen loads the changed items.
 */
package com.norriren.tatweer.ui.template;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.database.Database;
import com.norriren.tatweer.utils.DialogUtils;
import com.norriren.tatweer.utils.MyCheckBox;
import com.norriren.tatweer.utils.MyEditText;
import com.norriren.tatweer.utils.MyFile;
import com.norriren.tatweer.utils.ProductView;
import com.norriren.tatweer.utils.SignatureView;
import com.norriren.tatweer.utils.SpinnerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TemplateActivityTest extends AppTestCase {

    /**
     * Ids of the items after checkbox item 104; checking that mandatory box shows them and
     * unchecking it hides them.
     */
    private static final int[] AFTER_CHECKBOX = {105, 106, 107, 108, 109, 110, 111};

    private static TemplateActivity open() throws Exception {
        signIn("demo", "demo123");
        TemplateActivity form = launch(TemplateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TemplateActivity.class).putExtra("form_id", "1").putExtra("form_name", "Site Visit Report"));
        // The submit button becoming visible marks the point where the items have loaded and the
        // fields exist; looking fields up earlier would find none.
        waitFor(() -> form.binding.btnSubmit.getVisibility() == View.VISIBLE);
        return form;
    }

    /**
     * Finds a child view inside the container whose id is the item id, e.g. in(form, 101,
     * R.id.ed_value) is item 101's text box; the generic return type lets callers assign it
     * without a cast.
     */
    private static <T extends View> T in(Activity form, int field, int child) {
        return form.findViewById(field).findViewById(child);
    }

    /**
     * Draws one stroke on item 106's signature pad, the first child of its frame: down at (10,10),
     * move to (80,40) and up there, at 0, 10 and 20 ms, which the mandatory test shows is enough
     * to clear signature_required.
     */
    private static void sign(Activity form) {
        View pad = ((ViewGroup) in(form, 106, R.id.fl_signature)).getChildAt(0);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 40, 0));
    }

    /**
     * Returns the live JSON of a template-1 item, so an edit made before open reaches the screen;
     * ids start at 101, so item(105) is index 4.
     */
    private JsonObject item(int id) {
        return server.data().getAsJsonArray("templates").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(id - 101).getAsJsonObject();
    }

    /**
     * Waits until exactly one order exists, then parses its data string, a JSON array of field
     * objects, into a map by field id; a repeated id would keep only its last entry.
     */
    private Map<String, JSONObject> sentFields() throws Exception {
        waitFor(() -> server.data().getAsJsonArray("orders").size() == 1);
        JSONArray data = new JSONArray(server.data().getAsJsonArray("orders").get(0).getAsJsonObject()
                .get("data").getAsString());
        Map<String, JSONObject> fields = new HashMap<>();
        for (int i = 0; i < data.length(); i++)
            fields.put(data.getJSONObject(i).getString("id"), data.getJSONObject(i));
        return fields;
    }

    /**
     * Value column of the first local history row, or null while the table is empty;
     * try-with-resources closes the cursor.
     */
    private static String historyValue() {
        try (Cursor c = Database.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("SELECT value FROM Order_table")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void filledFormIsSentWithEveryFieldAndKeptInHistory() throws Exception {
        TemplateActivity form = open();
        // Expected view class per item in server order; by position, item 107 builds the ImageView
        // and item 109 the TextView.
        Class<?>[] types = {MyEditText.class, MyEditText.class, SpinnerView.class, MyCheckBox.class,
                ProductView.class, SignatureView.class, ImageView.class, MyFile.class, TextView.class,
                MyEditText.class, MyEditText.class};
        Class<?>[] built = new Class<?>[form.binding.llFormData.getChildCount()];
        for (int i = 0; i < built.length; i++)
            built[i] = form.binding.llFormData.getChildAt(i).getClass();
        assertArrayEquals(types, built);

        ((EditText) in(form, 101, R.id.ed_value)).setText("Acme");
        ((EditText) in(form, 102, R.id.ed_value)).setText("All good");
        ((Spinner) in(form, 103, R.id.spinner)).setSelection(2);
        ((CheckBox) in(form, 104, R.id.checkbox)).setChecked(true);
        ((EditText) in(form, 105, R.id.ed_quantity)).setText("3");
        sign(form);
        // The file picker is started only with read storage permission granted, and then with
        // request code 3.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        in(form, 108, R.id.btn_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);
        // A real temporary file is written so the form can read its bytes through the file URI;
        // the posted value must decode to exactly these bytes.
        File file = File.createTempFile("invoice", ".pdf");
        file.deleteOnExit();
        byte[] bytes = "%PDF-1.4 invoice".getBytes();
        Files.write(file.toPath(), bytes);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Clicking date item 110 opens a DatePickerDialog; its month argument is zero-based, so
        // month 0 is posted as 01, in year/month/day form.
        in(form, 110, R.id.ed_value).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        in(form, 111, R.id.ed_value).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A time of 9:05 is posted zero-padded with seconds, as 09:05:00.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a date picker bound by an earlier pick, before any pick
        DialogUtils.datePicker(form, new TextView(form), false, true, true, false);
        // That flag combination still opens a DatePickerDialog; dismissing it and idling the main
        // looper lets its pending callbacks finish before submit.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();

        form.binding.btnSubmit.performClick();
        Map<String, JSONObject> sent = sentFields();
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("1", order.get("template_id").getAsString());
        assertEquals("24.7136", order.get("lat").getAsString());
        // image and label are not sent
        assertEquals(9, sent.size());
        assertEquals("Acme", sent.get("101").getString("value"));
        assertEquals("All good", sent.get("102").getString("value"));
        // Spinner index 2 posts the value follow; in the checkbox test index 1 posts new.
        assertEquals("follow", sent.get("103").getString("value"));
        assertEquals("true", sent.get("104").getString("value"));
        assertEquals("3", sent.get("105").getString("value"));
        // Only the prefix of the signature's encoded image is checked, since the drawn pixels are
        // not fixed.
        assertTrue(sent.get("106").getString("value").startsWith("iVBORw0KGgo"));
        assertArrayEquals(bytes, Base64.getMimeDecoder().decode(sent.get("108").getString("value")));
        // exet carries the picked file's extension, pdf here from the .pdf name.
        assertEquals("pdf", sent.get("108").getString("exet"));
        assertEquals("2024/01/05", sent.get("110").getString("value"));
        assertEquals("09:05:00", sent.get("111").getString("value"));
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.form_sent), ShadowToast.getTextOfLatestToast());
        // The history row is written after the send completes, so the test waits for it; its value
        // is item 101's text.
        waitFor(() -> "Acme".equals(historyValue()));
    }

    @Test
    public void missingMandatoryValuesStopTheSendOneAtATime() throws Exception {
        // Making items 105 and 108 mandatory in the server data before open adds quantity and file
        // checks; the test then clears one failure per submit, checking each message in turn.
        item(105).addProperty("mand", "1");
        item(108).addProperty("mand", "1");
        TemplateActivity form = open();
        form.binding.btnSubmit.performClick();
        // Only item 101's error is expected here, as the submit stops at this first failing field.
        assertEquals(form.getString(R.string.request_empty), ((EditText) in(form, 101, R.id.ed_value)).getError());
        ((EditText) in(form, 101, R.id.ed_value)).setText("Acme");
        form.binding.btnSubmit.performClick();
        // A mandatory spinner left unset fails with a toast naming its label, not with a field
        // error.
        assertEquals(form.getString(R.string.spinner_required, "Visit type"), ShadowToast.getTextOfLatestToast());
        ((Spinner) in(form, 103, R.id.spinner)).setSelection(1);
        form.binding.btnSubmit.performClick();
        assertEquals(form.getString(R.string.request_empty), ((EditText) in(form, 105, R.id.ed_quantity)).getError());
        ((EditText) in(form, 105, R.id.ed_quantity)).setText("1");
        form.binding.btnSubmit.performClick();
        assertEquals(form.getString(R.string.signature_required), ShadowToast.getTextOfLatestToast());
        sign(form);
        form.binding.btnSubmit.performClick();
        assertEquals(form.getString(R.string.file_required, "Attach invoice"), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        in(form, 108, R.id.btn_file).performClick();
        // The test never creates this file, so the check at submit fails with invalid_file rather
        // than file_required.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Download/invoice.pdf")));
        ((EditText) in(form, 110, R.id.ed_value)).setText("2024/01/05");
        form.binding.btnSubmit.performClick();
        assertEquals(form.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
        // Idling the looper runs any queued work before the checks that no order reached the
        // server and that the loader is hidden.
        ShadowLooper.idleMainLooper();
        assertEquals(0, server.data().getAsJsonArray("orders").size());
        assertEquals(View.GONE, form.binding.loader.getVisibility());
    }

    @Test
    public void mandatoryCheckboxHidesLaterFieldsAndSkipsTheirChecks() throws Exception {
        // Only the checkbox is made mandatory; the loop sets it unchecked, checked and unchecked,
        // expecting every later item to be hidden, shown and hidden again.
        item(104).addProperty("mand", "1");
        TemplateActivity form = open();
        CheckBox box = in(form, 104, R.id.checkbox);
        for (int visibility : new int[]{View.GONE, View.VISIBLE, View.GONE}) {
            box.setChecked(visibility == View.VISIBLE);
            for (int id : AFTER_CHECKBOX)
                assertEquals("field " + id, visibility, form.findViewById(id).getVisibility());
        }
        // Item 103 comes before the checkbox, so its visibility does not change.
        assertEquals(View.VISIBLE, form.findViewById(103).getVisibility());
        ((EditText) in(form, 101, R.id.ed_value)).setText("Acme");
        ((Spinner) in(form, 103, R.id.spinner)).setSelection(1);
        // the hidden mandatory signature and date are not required
        form.binding.btnSubmit.performClick();
        Map<String, JSONObject> sent = sentFields();
        // The unchecked box is posted as the string false.
        assertEquals("false", sent.get("104").getString("value"));
        assertEquals("new", sent.get("103").getString("value"));
    }

    @Test
    public void infoIconShowsTheFieldsHintFromServer() throws Exception {
        TemplateActivity form = open();
        // Item 103 has no info icon; clicking item 101's icon fetches its hint HTML into the
        // dialog's WebView and then hides the loading text.
        assertEquals(View.GONE, in(form, 103, R.id.iv_info).getVisibility());
        in(form, 101, R.id.iv_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.wv_info);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>The <b>full name</b> of the customer you visited.</p>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_loading).getVisibility());

        // With the server stopped, the hint fetch for item 110 fails: the loader hides and the
        // loading text shows the no-connection message.
        server.stop();
        in(form, 110, R.id.iv_info).performClick();
        Dialog offline = ShadowDialog.getLatestDialog();
        waitFor(() -> offline.findViewById(R.id.loader).getVisibility() == View.GONE);
        assertEquals(form.getString(R.string.no_internet_connection),
                ((TextView) offline.findViewById(R.id.tv_loading)).getText().toString());
        server.start();
    }

    @Test
    public void unknownToolBeforeTheFirstTextFieldStillNamesTheHistoryRow() throws Exception {
        // Builds an item with the unrecognised tool id 42 and puts it ahead of items 101 and 102,
        // which item() reads before the template's items are replaced by these three.
        JsonObject unknown = new JsonObject();
        for (String[] p : new String[][]{{"id", "100"}, {"tool_id", "42"}, {"label", "New widget"}, {"hint", "1"}, {"mand", "0"}})
            unknown.addProperty(p[0], p[1]);
        JsonArray items = new JsonArray();
        items.add(unknown);
        items.add(item(101));
        items.add(item(102));
        server.data().getAsJsonArray("templates").get(0).getAsJsonObject().add("items", items);
        TemplateActivity form = open();
        ((EditText) in(form, 101, R.id.ed_value)).setText("Acme");
        ((EditText) in(form, 102, R.id.ed_value)).setText("All good");
        form.binding.btnSubmit.performClick();
        waitFor(() -> historyValue() != null);
        // The history value is still item 101's text, so the unknown tool at the front does not
        // shift which value names the row.
        assertEquals("Acme", historyValue());
    }
}
