/*
 * A file-picker form field: a button that opens the system content chooser, a label that holds the
 * chosen path, and an info icon for the field's hint. Tapping the button first checks storage read
 * permission, then starts the chooser from the host activity and records this field in that
 * activity's static selectedFile. setFile writes a path into the label. getFile turns the field
 * into a JSON object whose value is the file's bytes in Base64, read from the path in the label,
 * so the label text is the only place the selection is kept.
 */
package com.norriren.tatweer.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.DialogHintBinding;
import com.norriren.tatweer.ui.category_template.CategoryTemplateActivity;
import com.norriren.tatweer.ui.template.TemplateActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFile extends RelativeLayout {

    private Context context;
    private User user;
    private String id, label;
    private TextView tvPath;

    public MyFile(Context context, String info_id, String text, String hideIcon) {
        super(context);
        this.context = context;
        MyPreferences preferences = new MyPreferences(context);
        String user_json = preferences.getPreference("user");
        user = new Gson().fromJson(user_json, User.class);

        inflate(context, R.layout.item_file_chooser, this);

        // id is sent back by getFile, and label is kept only for getLabel.
        id = info_id;
        label = text;
        Button button = findViewById(R.id.btn_file);
        button.setText(text);

        tvPath = findViewById(R.id.tv_path);

        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted, and the same intent is reused on every tap.
        intent.setType("*/*");

        // Handle open file action
        button.setOnClickListener(v -> {
            // context must be an Activity, because both branches cast it. Without the permission,
            // a request goes out with code 2 and the chooser is not opened, so the user must tap
            // again after granting it.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            } else {
                ((Activity) context).startActivityForResult(intent, 3);
                // Any host that is not a TemplateActivity is treated as a
                // CategoryTemplateActivity; the chooser result is delivered later, so setting
                // selectedFile after the start call is still in time.
                if (context instanceof TemplateActivity)
                    TemplateActivity.selectedFile = this;
                else
                    CategoryTemplateActivity.selectedFile = this;
            }
        });

        ImageView iv_info = findViewById(R.id.iv_info);
        iv_info.setOnClickListener(v -> showInfoDialog(info_id));
        if (hideIcon.equals("1"))
            iv_info.setVisibility(GONE);
    }

    private void showInfoDialog(String info_id) {
        Dialog dialog = new Dialog(context, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogHintBinding dialogHintBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_hint, null, false);
        dialog.setContentView(dialogHintBinding.getRoot());

        // The same hint request as in the other form fields: errors while reading the body show
        // the connection error text, and a failed call shows the no-connection text.
        RetrofitWebService.getService().getHint(user.getUsername(), user.getPassword(), info_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogHintBinding.tvLoading.setVisibility(GONE);
                dialogHintBinding.loader.setVisibility(GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    dialogHintBinding.wvInfo.loadDataWithBaseURL("", jsonObject.getString("hint"), "text/html", "UTF-8", "");
                } catch (JSONException | IOException | NullPointerException e) {
                    e.printStackTrace();
                    dialogHintBinding.tvLoading.setText(context.getString(R.string.error_in_connection));
                    dialogHintBinding.tvLoading.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHintBinding.tvLoading.setText(context.getString(R.string.no_internet_connection));
                dialogHintBinding.loader.setVisibility(GONE);
            }
        });
        dialog.show();
    }


    public void setFile(String path) {
        tvPath.setText(path);
    }

    public JSONObject getFile() throws IOException {
        JSONObject file = new JSONObject();
        try {
            file.put("id", id);
            // tool_id is always sent as the string "7".
            file.put("tool_id", "7");

            // While the label still shows the chooseFile placeholder, value and exet are sent
            // empty and no file is read.
            if (tvPath.getText().toString().equals(context.getString(R.string.chooseFile))) {
                file.put("value", "");
                file.put("exet", "");
            } else {
                String base64 = convertFileToBase64(tvPath.getText().toString());
                file.put("value", base64);
                // exet is the text after the last dot, so "/storage/docs/report.pdf" gives "pdf";
                // with no dot, lastIndexOf returns -1, so substring starts at index 0 and returns
                // the whole path.
                file.put("exet", tvPath.getText().toString().substring(tvPath.getText().toString().lastIndexOf('.') + 1));
            }
        } catch (JSONException e) {
            // A JSONException is only logged, so the object is returned with whatever keys were
            // put before the error.
            e.printStackTrace();
        }
        return file;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSet() {
        return tvPath.getText().toString().equals(context.getString(R.string.chooseFile));
    }

    private String convertFileToBase64(String imagePath) throws IOException {
        File file = new File(imagePath);
        // The whole file is loaded into one array sized from its length.
        int size = (int) file.length();
        byte[] bytes = new byte[size];

        try (FileInputStream stream = new FileInputStream(file)) {
            stream.read(bytes);
            for (byte aByte : bytes) {
                System.out.print((char) aByte);
            }
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
            // The exception is rethrown after logging, so getFile's caller gets the IOException
            // and no JSON object.
            throw e;
        } catch (IOException e) {
            System.out.println("Error Reading The File.");
            e.printStackTrace();
            throw e;
        }

        // Base64.DEFAULT wraps the output with line breaks every 76 characters and pads it with
        // '='.
        String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);

        Log.e("File", "File" + encoded);
        return encoded;
    }
}
