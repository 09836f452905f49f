/*
 * Loads the user's order history from the server, shows it in a RecyclerView, and sends order
 * status changes. onCreate reads the "flag" extra and, for membership type id "2" outside the
 * invoice list, the "user_info_id" extra; doGetHistorys then sends "orderHistories" through
 * requestGeneralAPI. Replies come back in onGeneralAPICallBack and are told apart by API name. A
 * history reply is parsed by ManagerGetOrders and then bound to a new HistoryAdapter on the UI
 * thread. A status reply goes to ManagerUpdateOrder with the stored row position. Only the history
 * reply creates historyAdapter, so that reply must arrive before the status refresh can use it.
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

public class HistoryActivity extends BaseActivity {
    Context context;
    HistoryAdapter historyAdapter;
    RecyclerView history_recyclerview;

    private int order_position;

    private String flag;

    private int user_info_id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        context = this;

        history_recyclerview = findViewById(R.id.history_recyclerview);

        // Defaults to "" when the extra is absent, so the "invoice_list" comparisons below see an
        // empty flag rather than null.
        flag = getIntent().getExtras().getString("flag", "");

        // This must be the same test as in doGetHistorys. When it is false, user_info_id stays 0
        // but is never sent.
        if (AppManager.user.membership_type_id.equals("2") && !flag.equals("invoice_list")){
            user_info_id  = getIntent().getExtras().getInt("user_info_id", 0);
        }


        doGetHistorys();
    }

    private void doGetHistorys() {
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

        try {

            // Adds user_info_id only under the same condition in which onCreate read it.
            if (AppManager.user.membership_type_id.equals("2") && !flag.equals("invoice_list")){
                nameValuePairs.add(new BasicNameValuePair("user_info_id", String.valueOf(user_info_id)));
            }

        } catch (Exception e) {
        }

        // The reply arrives in onGeneralAPICallBack under apiName "orderHistories".
        this.requestGeneralAPI(context, nameValuePairs, "orderHistories");

    }

    /**
     * Sends order_id and status as "updateOrderStatus"; the row position is not sent and only
     * comes back into play in the callback.
     */
    public void updateOrderStatus(String order_id, String status, int position){
        // Kept in a field so that the response callback can pass it to ManagerUpdateOrder, which
        // prefers the entry with the reply's order id.
        order_position = position;
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

        try {
            nameValuePairs.add(new BasicNameValuePair("order_id", order_id));
            nameValuePairs.add(new BasicNameValuePair("status", status));

        } catch (Exception e) {
        }

        this.requestGeneralAPI(context, nameValuePairs, "updateOrderStatus");
    }

    @Override
    public void onGeneralAPICallBack(String response, final String apiName) {
        super.onGeneralAPICallBack(response, apiName);
        System.out.println("Login response : " + response);

        // UI work is posted with runOnUiThread because this callback is not assumed to run on the
        // main thread.
        if(apiName.equals("orderHistories")){
            // ManagerGetOrders runs before the Runnable is posted, so the stored orders are
            // already parsed when the adapter is built.
            AppManager.ManagerGetOrders(response);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh adapter in "normal" mode is created and attached each time a history
                    // reply arrives.
                    historyAdapter = new HistoryAdapter(context, "normal");
                    history_recyclerview.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL, false));
                    history_recyclerview.setAdapter(historyAdapter);

                    DividerItemDecoration itemDecoration = new DividerItemDecoration(history_recyclerview.getContext(),
                            new LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                                    .getOrientation());
                    history_recyclerview.addItemDecoration(itemDecoration);

                    historyAdapter.notifyDataSetChanged();
                }
            });

        }else if(apiName.equals("updateOrderStatus")){
            AppManager.ManagerUpdateOrder(response, order_position);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        // Redraws the rows after ManagerUpdateOrder has changed the stored order
                        // data.
                        historyAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
