package com.norriren.tatweer.utils;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norriren.tatweer.R;

/**
 * Shows the path of the video chosen for it; the form activities hand the path over in
 * onActivityResult.
 */
public class MyVideo extends RelativeLayout {

    private TextView tvPath;

    public MyVideo(Context context) {
        super(context);
        inflate(context, R.layout.item_video, this);
        tvPath = findViewById(R.id.tv_path);
    }

    public void setVideo(String path) {
        tvPath.setText(path);
    }
}
