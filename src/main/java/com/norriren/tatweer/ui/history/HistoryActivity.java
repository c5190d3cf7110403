/*
 * Shows the signed-in user's stored orders in a list and lets the user delete, restore or rate
 * them. onCreate reads the user from preferences and binds a HistoryAdapter to the
 * OrderViewModel's LiveData for that user id. It also attaches a swipe handler that deletes
 * through the same view model. Tapping a row opens FeedbackActivity for that order, and pausing
 * the screen marks the user's orders as read.
 */
package com.norriren.tatweer.ui.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.database.Order_table;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.databinding.ActivityHistoryBinding;
import com.norriren.tatweer.ui.feedback.FeedbackActivity;

public class HistoryActivity extends AppCompatActivity implements HistoryAdapter.OnItemClickListener {

    ActivityHistoryBinding binding;
    OrderViewModel orderViewModel;
    MyPreferences preferences;
    User user;
    /**
     * Most recently swiped order, kept so the snackbar's undo action can insert it back.
     */
    Order_table deleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_history);

        binding.btnBack.setOnClickListener(view -> onBackPressed());

        preferences = new MyPreferences(this);
        // The user's data id parsed here keys every order query and the read update below.
        user = new Gson().fromJson(preferences.getPreference("user"), User.class);

        // recyclerview
        binding.rvHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rvHistory.setHasFixedSize(true);
        HistoryAdapter adapter = new HistoryAdapter();
        adapter.setOnItemClickListener(this);
        binding.rvHistory.setAdapter(adapter);

        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        // The observer fires on each change to this user's rows, so deletes and undo inserts
        // refresh the list and the empty-state view without extra calls.
        orderViewModel.getAllOrdersByUserId(user.getData().getId()).observe(this, orders -> {
            adapter.submitList(orders);

            // A null or empty list swaps the list for the "no orders" text.
            if (orders == null || orders.size() == 0) {
                binding.tvNoOrders.setVisibility(View.VISIBLE);
                binding.rvHistory.setVisibility(View.GONE);
            } else {
                binding.tvNoOrders.setVisibility(View.GONE);
                binding.rvHistory.setVisibility(View.VISIBLE);
            }

        });

        // swipe to delete
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // Drag directions are 0 and this returns false, so rows cannot be reordered; only left
            // and right swipes act.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read at swipe time; the row is removed from the database, and
                // the observer above then drops it from the list.
                deleted = adapter.getOrderAt(viewHolder.getAdapterPosition());
                orderViewModel.delete(deleted);

                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), R.string.order_deleted
                                , Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // Undo reinserts the same entity object, so the restored row keeps the fields it
                // had when swiped.
                snackbar.setAction(getString(R.string.undo), v -> {
                    orderViewModel.insert(deleted);
                });
                snackbar.show();
            }
        }).attachToRecyclerView(binding.rvHistory);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause marks every order of this user as read, including ones that arrived while the
        // screen was open.
        orderViewModel.setAsReadByUserId(user.getData().getId());
    }

    @Override
    public void onItemClick(Order_table model) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        // The key must match the "order_id" extra that FeedbackActivity reads.
        intent.putExtra("order_id", model.getOrder_id());
        startActivity(intent);
    }

}
