/*
 * Renders order rows in a RecyclerView and diffs each new list the activity submits. ListAdapter
 * compares old and new lists with the callback below, so only changed rows are rebound, and each
 * holder forwards clicks to the registered OnItemClickListener with the order at its current
 * position.
 */
package com.norriren.tatweer.ui.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.database.Order_table;
import com.norriren.tatweer.utils.TextUtils;

public class HistoryAdapter extends ListAdapter<Order_table, HistoryAdapter.OrderHolder> {

    private OnItemClickListener listener;
    /**
     * Rows match by getId, and a matched row is redrawn only when its type, value or date differs;
     * changes to other fields do not trigger a rebind.
     */
    private static DiffUtil.ItemCallback<Order_table> diffCallback = new DiffUtil.ItemCallback<Order_table>() {
        @Override
        public boolean areItemsTheSame(@NonNull Order_table oldItem, @NonNull Order_table newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Order_table oldItem, @NonNull Order_table newItem) {
            return oldItem.getType().equals(newItem.getType()) &&
                    oldItem.getValue().equals(newItem.getValue()) &&
                    oldItem.getDate().equals(newItem.getDate());
        }
    };

    public HistoryAdapter() {
        super(diffCallback);
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
        Order_table order = getItem(position);

        holder.tvTitle.setText(order.getType());
        holder.tvDescription.setText(order.getValue());
        holder.tvDate.setText(TextUtils.getDurationTime(order.getDate()));
    }

    /**
     * Exposes the current list item so the swipe handler in HistoryActivity can find which order
     * was swiped.
     */
    public Order_table getOrderAt(int position) {
        return getItem(position);
    }

    class OrderHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvDescription;
        private TextView tvDate;

        OrderHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvDate = itemView.findViewById(R.id.tv_date);

            itemView.setOnClickListener(v -> {
                // The position is NO_POSITION while the row is being removed or not yet laid out,
                // so such clicks are ignored instead of reading a bad index; a click with no
                // listener set is also dropped.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getItem(getAdapterPosition()));
                }
            });

        }
    }

    /**
     * Implemented by HistoryActivity to open the feedback screen for the tapped order.
     */
    public interface OnItemClickListener {
        void onItemClick(Order_table order);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
