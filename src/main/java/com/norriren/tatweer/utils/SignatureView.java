package com.norriren.tatweer.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.DialogHintBinding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignatureView extends RelativeLayout {

    private Context context;
    private User user;
    private SignaturePad pad;

    public SignatureView(Context context, String info_id, String hideIcon) {
        super(context);
        this.context = context;
        MyPreferences preferences = new MyPreferences(context);
        String user_json = preferences.getPreference("user");
        user = new Gson().fromJson(user_json, User.class);

        inflate(context, R.layout.item_signature, this);

        FrameLayout flSignature = findViewById(R.id.fl_signature);
        pad = new SignaturePad(context);
        flSignature.addView(pad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(v -> pad.clear());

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

    /**
     * True until a stroke is drawn, and again after clearing.
     */
    public boolean isEmpty() {
        return pad.isEmpty();
    }

    /**
     * The pad drawn on white, as a PNG in Base64 without line breaks.
     */
    public String getBase64Signature() {
        int width = pad.getWidth() > 0 ? pad.getWidth() : 300;
        int height = pad.getHeight() > 0 ? pad.getHeight() : 150;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        pad.draw(canvas);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Records finger strokes as one Path and draws them in black.
     */
    private static class SignaturePad extends View {
        private Path path = new Path();
        private Paint paint = new Paint();
        private boolean empty = true;

        SignaturePad(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps a scrolling form from taking over the stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    invalidate();
                    return true;
                default:
                    return false;
            }
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }
    }
}
