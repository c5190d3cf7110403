package com.norriren.tatweer.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.remote.api.Response.Template;
import com.norriren.tatweer.ui.template.TemplateActivity;
import com.norriren.tatweer.ui.template_categories.TemplateCategoriesActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Template> templates;

    public TemplatesAdapter(Context context, ArrayList<Template> templates) {
        this.context = context;
        this.templates = templates;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_template, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Template template = templates.get(i);
        viewHolder.tvName.setText(template.getTemplate_name());
        if (!template.getIcon().isEmpty()) {
            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(Color.BLACK)
                    .borderWidthDp(0)
                    .cornerRadiusDp(10)
                    .oval(false)
                    .build();
            Picasso.with(context).load(template.getIcon()).transform(transformation).placeholder(R.drawable.color_primary_rounded_shape).error(R.drawable.color_primary_rounded_shape)
                    .into(viewHolder.ivImage);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.ivImage);
            viewHolder.ivImage.setImageResource(R.drawable.color_primary_rounded_shape);
        }
    }

    public void selectFirstForm() {
        Intent intent;
        Template template = templates.get(0);
        if (template.getIs_have_category().equals("0"))
            intent = new Intent(context, TemplateActivity.class);
        else
            intent = new Intent(context, TemplateCategoriesActivity.class);
        intent.putExtra("form_id", template.getId());
        intent.putExtra("form_name", template.getTemplate_name());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_form_logo);
            tvName = itemView.findViewById(R.id.tv_form_name);

            itemView.setOnClickListener(view -> {
                Intent intent;
                if (templates.get(getAdapterPosition()).getIs_have_category().equals("0"))
                    intent = new Intent(context, TemplateActivity.class);
                else
                    intent = new Intent(context, TemplateCategoriesActivity.class);
                intent.putExtra("form_id", templates.get(getAdapterPosition()).getId());
                intent.putExtra("form_name", templates.get(getAdapterPosition()).getTemplate_name());
                context.startActivity(intent);
            });
        }
    }
}
