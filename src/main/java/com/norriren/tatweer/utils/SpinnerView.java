package com.norriren.tatweer.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norriren.tatweer.R;

import java.util.ArrayList;

public class SpinnerView extends RelativeLayout {

    private Context context;
    private Spinner spinner;
    private String label;
    private ArrayList<String> values = new ArrayList<>();

    public SpinnerView(Context context, String info_id, String hideIcon, String label) {
        super(context);
        this.context = context;
        this.label = label;

        inflate(context, R.layout.item_spinner, this);

        TextView tvLabel = findViewById(R.id.tv_label);
        tvLabel.setText(label);
        spinner = findViewById(R.id.spinner);

        ImageView iv_info = findViewById(R.id.iv_info);
        iv_info.setOnClickListener(v -> DialogUtils.showHintDialog(context, info_id));
        if (hideIcon.equals("1"))
            iv_info.setVisibility(GONE);
    }

    /**
     * texts are shown and values are sent; entry k of one matches entry k of the other. Both start
     * with the blank entry "".
     */
    public void setSpinnerItems(ArrayList<String> texts, ArrayList<String> values) {
        this.values = values;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, texts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * True while the blank first entry is selected.
     */
    public boolean isEmpty() {
        return spinner.getSelectedItemPosition() <= 0;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The value of the chosen entry.
     */
    public String getSelectedItem() {
        return values.get(spinner.getSelectedItemPosition());
    }
}
