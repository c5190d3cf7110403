/*
 * Exposes order reads and writes to activities by passing each call to one OrderRepository built
 * from the application. Because it is an AndroidViewModel obtained through ViewModelProviders, the
 * same instance and repository survive configuration changes of the owning activity.
 */
package com.norriren.tatweer.ui.history;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.norriren.tatweer.data.local.database.Order_table;

import java.util.List;

public class OrderViewModel extends AndroidViewModel {

    private OrderRepository repository;
    private LiveData<List<Order_table>> allOrders;

    public OrderViewModel(@NonNull Application application) {
        super(application);
        repository = new OrderRepository(application);
        // Cached once here; getAllOrdersByUserId instead asks the repository for fresh LiveData on
        // every call.
        allOrders = repository.getAllOrders();
    }

    public void insert(Order_table order) {
        repository.insert(order);
    }

    public void update(Order_table order) {
        repository.update(order);
    }

    public void delete(Order_table order) {
        repository.delete(order);
    }

    public void deleteAllOrders() {
        repository.deleteAllOrders();
    }

    public void setAsRead() {
        repository.setAsRead();
    }

    public void setAsReadByUserId(String id) {
        repository.setAsReadByUserId(id);
    }

    public LiveData<List<Order_table>> getAllOrders() {
        return allOrders;
    }

    public LiveData<List<Order_table>> getAllOrdersByUserId(String userID) {
        return repository.getAllOrdersByUserId(userID);
    }

}
