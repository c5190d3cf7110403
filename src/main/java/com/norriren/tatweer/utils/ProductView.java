/*
 * Builds one product row from plain strings: name, notes and cost as text, an optional image, a
 * quantity field and an info icon that opens the hint dialog for info_id. Callers read the trimmed
 * quantity with getQuantity and mark that field with setError, which does not check the value
 * itself.
 */
package com.norriren.tatweer.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norriren.tatweer.R;
import com.squareup.picasso.Picasso;

public class ProductView extends RelativeLayout {

    private Context context;
    private EditText edQuantity;

    public ProductView(Context context, String info_id, String name, String image, String notes, String cost, String hideIcon) {
        super(context);
        this.context = context;

        inflate(context, R.layout.item_product, this);

        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(name);
        TextView tvNotes = findViewById(R.id.tv_notes);
        tvNotes.setText(notes);
        TextView tvCost = findViewById(R.id.tv_cost);
        tvCost.setText(cost);

        ImageView ivImage = findViewById(R.id.iv_image);
        // An empty image string leaves the layout's own image; otherwise Picasso shows ic_category
        // while loading and if loading fails.
        if (!image.isEmpty())
            Picasso.with(context).load(image).placeholder(R.drawable.ic_category).error(R.drawable.ic_category).into(ivImage);

        edQuantity = findViewById(R.id.ed_quantity);

        ImageView iv_info = findViewById(R.id.iv_info);
        iv_info.setOnClickListener(v -> DialogUtils.showHintDialog(context, info_id));
        // Only the exact string "1" hides the icon.
        if (hideIcon.equals("1"))
            iv_info.setVisibility(GONE);
    }

    public String getQuantity() {
        return edQuantity.getText().toString().trim();
    }

    public void setError() {
        edQuantity.setError(context.getString(R.string.request_empty));
        edQuantity.requestFocus();
    }
}
