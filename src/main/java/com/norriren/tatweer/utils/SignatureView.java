/*
 * Puts a drawing pad into a form row: the pad fills the layout's frame, the clear button wipes it,
 * and the info icon opens the hint dialog for info_id unless hideIcon is "1". SignaturePad keeps
 * all stroke state. The outer view only forwards isEmpty and clear to it and renders it for
 * getBase64Signature.
 */
package com.norriren.tatweer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norriren.tatweer.R;

import java.io.ByteArrayOutputStream;

public class SignatureView extends RelativeLayout {

    private SignaturePad pad;

    public SignatureView(Context context, String info_id, String hideIcon) {
        super(context);

        inflate(context, R.layout.item_signature, this);

        FrameLayout flSignature = findViewById(R.id.fl_signature);
        pad = new SignaturePad(context);
        flSignature.addView(pad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(v -> pad.clear());

        ImageView iv_info = findViewById(R.id.iv_info);
        iv_info.setOnClickListener(v -> DialogUtils.showHintDialog(context, info_id));
        if (hideIcon.equals("1"))
            iv_info.setVisibility(GONE);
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
        // Before the pad is laid out its size is 0, so a 300 by 150 bitmap is used instead of
        // failing on a zero size.
        int width = pad.getWidth() > 0 ? pad.getWidth() : 300;
        int height = pad.getHeight() > 0 ? pad.getHeight() : 150;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The pad draws only black strokes, so without this fill the PNG would have a transparent
        // background.
        canvas.drawColor(Color.WHITE);
        pad.draw(canvas);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Records finger strokes as one Path and draws them in black.
     */
    private static class SignaturePad extends View {
        /**
         * Every stroke is added to this one path, each starting with moveTo, so all strokes are
         * redrawn together on each onDraw.
         */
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
                // Returning true for the down event is what makes the view receive the move events
                // that follow.
                case MotionEvent.ACTION_DOWN:
                    // Keeps a scrolling form from taking over the stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    // Only movement marks the pad as drawn, so a tap alone leaves it empty.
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
            // Resetting the path and redrawing wipes every stroke at once.
            path.reset();
            empty = true;
            invalidate();
        }
    }
}
