/*
 * Lists the "template_category" entries of a template JSON and, on a tap, opens
 * CategoryTemplateActivity with that category's items. The same data object backs every row, and a
 * tap writes the chosen items into it as "category_items" before the whole object is sent as a
 * string. current remembers the tapped row, so setAsRead marks the right one only when it runs
 * after that tap's result. A row marked "isSet" shows its check icon and ignores taps.
 */
package com.norriren.tatweer.ui.template_categories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norriren.tatweer.R;
import com.norriren.tatweer.ui.category_template.CategoryTemplateActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private Context context;
    private JSONArray categories = new JSONArray();
    private JSONObject data;
    /**
     * Position of the last opened row; it starts at 0.
     */
    private int current;

    public CategoriesAdapter(Context context, JSONObject data) {
        this.context = context;
        this.data = data;
        try {
            // If this key is missing, the exception is only logged and categories stays empty.
            categories = data.getJSONArray("template_category");
            Log.d("categories", String.valueOf(categories.length()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            JSONObject category = categories.getJSONObject(position);
            holder.tvCategoryName.setText(category.getString("category_name"));

            if (category.has("desc")) {
                holder.tvCategory_Desc.setText(category.getString("desc"));
                holder.tvCategory_Desc.setVisibility(View.VISIBLE);
            } else
                holder.tvCategory_Desc.setVisibility(View.GONE);
            // A missing "isSet" counts as false.
            if (category.has("isSet") && category.getBoolean("isSet"))
                holder.ivSet.setVisibility(View.VISIBLE);
            else
                holder.ivSet.setVisibility(View.GONE);

            // "image" must exist, or getString throws and the rest of the binding is skipped. An
            // empty string skips loading and shows the placeholder.
            if (!category.getString("image").isEmpty()) {
                Picasso.with(context)
                        .load(category.getString("image"))
                        .placeholder(R.drawable.ic_category)
                        .error(R.drawable.ic_category)
                        .into(holder.ivImage);
            } else {
                // A recycled row may still have a load pending for an earlier category that would
                // replace the placeholder.
                Picasso.with(context).cancelRequest(holder.ivImage);
                holder.ivImage.setImageResource(R.drawable.ic_category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return categories.length();
    }

    public void setAsRead() {
        try {
            // Changes the shared JSON, so the row stays marked when rebound and later taps on it
            // do nothing.
            categories.getJSONObject(current).put("isSet", true);
            notifyItemChanged(current);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the "category" of each entry in "template_item" to the given id. For ids "3","5","3"
     * and category "3", it returns the first and third entries in their order. It throws if
     * "template_item" is missing.
     */
    private JSONArray getCategoryItems(String category) throws JSONException {
        JSONArray array = new JSONArray();
        JSONArray items = data.getJSONArray("template_item");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("category").equals(category)) {
                array.put(items.getJSONObject(i));
            }
        }
        return array;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName, tvCategory_Desc;
        ImageView ivImage, ivSet;

        ViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tv_name);
            tvCategory_Desc = itemView.findViewById(R.id.tv_desc);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivSet = itemView.findViewById(R.id.iv_set);

            itemView.setOnClickListener(v -> {
                try {
                    // If the row is no longer in the adapter, the position is -1, getJSONObject
                    // throws and the tap is ignored.
                    JSONObject category = categories.getJSONObject(getAdapterPosition());
                    if (!category.has("isSet")) {
                        Intent intent = new Intent(context, CategoryTemplateActivity.class);
                        intent.putExtra("category_name", category.getString("category_name"));
                        // Overwrites the previous tap's list, so only this category's items go
                        // along.
                        data.put("category_items", getCategoryItems(category.getString("id")));
                        intent.putExtra("data", data.toString());
                        ((Activity) context).startActivityForResult(intent, 1);
                        // Request code 1 matches case 1 in
                        // TemplateCategoriesActivity.onActivityResult, and the result always
                        // arrives after this line, so setAsRead sees this position.
                        current = getAdapterPosition();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
