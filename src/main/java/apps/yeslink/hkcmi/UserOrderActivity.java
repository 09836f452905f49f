/*
 * Shows one order's details. onCreate reads order_id from the extras and requests "orderDetail".
 * Its reply is parsed into AppManager by ManagerGetUserOrders, and a HistoryAdapter in
 * "from_inbox" mode is then attached to the list. updateOrderStatus sends "updateOrderStatus",
 * whose reply is applied by ManagerUpdateOrder with the stored position before the list redraws.
 * historyAdapter is created only in the orderDetail branch, so that reply must be handled before a
 * status-update reply.
 */
package apps.yeslink.hkcmi;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.HistoryAdapter;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserOrderActivity extends BaseActivity {
    private String flag;
    RecyclerView history_recyclerview;
    Context context;
    HistoryAdapter historyAdapter;
    private int order_id,order_position;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        context = this;
        history_recyclerview = findViewById(R.id.history_recyclerview);
        // The activity needs an extras bundle; a missing order_id becomes 0 and is still
        // requested.
        order_id = getIntent().getExtras().getInt("order_id", 0);
        doGetOrderDetail();


    }
    private void doGetOrderDetail() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        } catch (Exception e) {
        }

        requestGeneralAPI(context, params, "orderDetail");
    }
    /**
     * Only the most recent call's position is kept; ManagerUpdateOrder prefers the entry with the
     * reply's order id.
     */
    public void updateOrderStatus(String order_id, String status, int position) {
        // Kept in a field because the reply arrives later in onGeneralAPICallBack, which has no
        // other way to know the row.
        this.order_position = position;
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("order_id", order_id));
            params.add(new BasicNameValuePair("status", status));
        } catch (Exception e) {
        }
        requestGeneralAPI(context, params, "updateOrderStatus");
    }
    @Override
    public void onGeneralAPICallBack(String response, String flag) {
        super.onGeneralAPICallBack(response, flag);
        System.out.println("Login response : " + response);
        if (flag.equals("orderDetail")) {
            AppManager.ManagerGetUserOrders(response);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    historyAdapter = new HistoryAdapter(context, "from_inbox");
                    history_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    history_recyclerview.setAdapter(historyAdapter);
                    // The divider takes the vertical orientation of a fresh layout manager,
                    // matching the one set above.
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(history_recyclerview.getContext(), new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).getOrientation());
                    history_recyclerview.addItemDecoration(dividerItemDecoration);
                    historyAdapter.notifyDataSetChanged();
                }
            });
        } else if (flag.equals("updateOrderStatus")) {
            // Applies the reply to the order data at the stored position, and then the adapter
            // redraws from that data.
            AppManager.ManagerUpdateOrder(response,order_position);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    historyAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
