/*
 * Loads and shows the invoices of one order, whose id comes from the order_id extra. The request
 * is made in onResume, so the invoices are fetched each time the activity comes to the foreground.
 * AppManager parses the getInvoice reply, then a new InvoiceAdapter is set on the list on the UI
 * thread.
 */
package apps.yeslink.hkcmi.Invoice;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.InvoiceAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.BaseActivity;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class InvoiceListActivity extends BaseActivity {
    // Private Objects
    private Context context = this;

    private RecyclerView invoice_list;
    private InvoiceAdapter invoiceAdapter;
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);

        // The order id arrives as an int extra and is kept as a string for the request; a missing
        // key gives getInt's default of 0, so order_id becomes "0".
        order_id = String.valueOf(getIntent().getExtras().getInt("order_id"));

        invoice_list = findViewById(R.id.invoice_list);
    }

    /**
     * Sends getInvoice with the single order_id parameter; onCreate must have run first so that
     * order_id is set.
     */
    private void doGetInvoice(){

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("order_id", order_id));
        }catch (Exception e){
        }

        requestGeneralAPI(context, params, "getInvoice");
    }

    private void doAddInvoice(){

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("order_id", order_id));
        }catch (Exception e){
        }

        requestGeneralAPI(context, params, "getInvoice");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume follows onCreate, so the first load happens here too, and returning from
        // another screen loads the invoices again.
        doGetInvoice();
    }

    @Override
    public void onGeneralAPICallBack(String response, String methodName) {
        super.onGeneralAPICallBack(response, methodName);
        System.out.println("response : " + response);

        if (methodName.equals("getInvoice")){

            // AppManager parses the reply before the runnable builds the adapter; the adapter
            // receives only the context, so no invoice data is passed to it here.
            AppManager.ManagerGetInvoice(response);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invoiceAdapter = new InvoiceAdapter(context);
                    invoice_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    invoice_list.setAdapter(invoiceAdapter);
                    invoiceAdapter.notifyDataSetChanged();
                }
            });

        }
    }
}
