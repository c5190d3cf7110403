/*
 * Sits between the view model and the OrderDao taken from the Database singleton. Each write runs
 * through its own AsyncTask, so the DAO call happens on a background thread and the method returns
 * before the write finishes. Reads return LiveData from the DAO, which the caller observes for
 * results. Only the all-orders stream is fetched once and cached; the per-user and unread-count
 * queries create new LiveData on each call.
 */
package com.norriren.tatweer.ui.history;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.norriren.tatweer.data.local.database.Database;
import com.norriren.tatweer.data.local.database.OrderDao;
import com.norriren.tatweer.data.local.database.Order_table;

import java.util.List;

public class OrderRepository {
    private OrderDao orderDao;
    private LiveData<List<Order_table>> allOrders;

    public OrderRepository(Application application) {
        Database database = Database.getInstance(application);
        orderDao = database.orderDao();
        // Fetched once in the constructor, so repeated getAllOrders calls share one LiveData.
        allOrders = orderDao.getAllOrders();
    }

    /**
     * No callback reports completion or failure of the write to the caller.
     */
    public void insert(Order_table order) {
        new InsertOrderAsyncTask(orderDao).execute(order);
    }

    void update(Order_table order) {
        new UpdateOrderAsyncTask(orderDao).execute(order);
    }

    void delete(Order_table order) {
        new DeleteOrderAsyncTask(orderDao).execute(order);
    }

    public void deleteAllOrders() {
        new DeleteAllOrdersAsyncTask(orderDao).execute();
    }

    void setAsRead() {
        new SetAsReadAsyncTask(orderDao).execute();
    }

    void setAsReadByUserId(String id) {
        new SetAsReadByUserIdAsyncTask(orderDao).execute(id);
    }

    LiveData<List<Order_table>> getAllOrders() {
        return allOrders;
    }

    LiveData<List<Order_table>> getAllOrdersByUserId(String userID) {
        // Each call returns a new LiveData from the DAO, so callers should keep and observe the
        // one they receive.
        return orderDao.getAllOrdersByUserId(userID);
    }

    public LiveData<Integer> getUnReadCountLive() {
        // Passes false as the read-flag argument to the DAO count query.
        return orderDao.getNotReadOrdersCountLive(false);
    }

    public LiveData<Integer> getUnReadCountLiveByUserId(String userId) {
        return orderDao.getNotReadOrdersCountLiveByUserID(false, userId);
    }

    /**
     * Static, so the task holds only the DAO and no reference to the repository; only the first
     * varargs element is written, so extra orders passed to execute are ignored.
     */
    private static class InsertOrderAsyncTask extends AsyncTask<Order_table, Void, Void> {
        private OrderDao orderDao;

        private InsertOrderAsyncTask(OrderDao orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        protected Void doInBackground(Order_table... orders) {
            orderDao.insert(orders[0]);
            return null;
        }
    }

    private static class UpdateOrderAsyncTask extends AsyncTask<Order_table, Void, Void> {
        private OrderDao orderDao;

        private UpdateOrderAsyncTask(OrderDao orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        protected Void doInBackground(Order_table... orders) {
            orderDao.update(orders[0]);
            return null;
        }
    }

    private static class DeleteOrderAsyncTask extends AsyncTask<Order_table, Void, Void> {
        private OrderDao orderDao;

        private DeleteOrderAsyncTask(OrderDao orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        protected Void doInBackground(Order_table... orders) {
            orderDao.delete(orders[0]);
            return null;
        }
    }

    private static class DeleteAllOrdersAsyncTask extends AsyncTask<Void, Void, Void> {
        private OrderDao orderDao;

        private DeleteAllOrdersAsyncTask(OrderDao orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            orderDao.deleteAllOrders();
            return null;
        }
    }

    private static class SetAsReadAsyncTask extends AsyncTask<Void, Void, Void> {
        private OrderDao orderDao;

        private SetAsReadAsyncTask(OrderDao orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sets the read flag to true through setRead with no user id, unlike the per-user task
            // below.
            orderDao.setRead(true);
            return null;
        }
    }

    private static class SetAsReadByUserIdAsyncTask extends AsyncTask<String, Void, Void> {
        private OrderDao orderDao;

        private SetAsReadByUserIdAsyncTask(OrderDao orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        protected Void doInBackground(String... userIds) {
            // Only the first id is used; the update passes true together with that id.
            orderDao.setReadByUserId(true, userIds[0]);
            return null;
        }
    }
}
