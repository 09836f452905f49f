/*
 * Fetches the users who have ordered, using the orderedUsers request, and lists them through
 * InvoiceUserListAdapter. onCreate makes the request once; the reply is parsed by AppManager and
 * the list is rebuilt on the UI thread.
 */
package apps.yeslink.hkcmi.Invoice;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.InvoiceUserListAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.BaseActivity;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class InvoiceUserListAcitvity extends BaseActivity {

    RecyclerView invoice_user_recyclerview;
    Context context;
    InvoiceUserListAdapter invoiceUserListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_user_list);

        // context must be set before doGetUserListInvoice below, which passes it to
        // requestGeneralAPI.
        context = this;

        invoice_user_recyclerview = findViewById(R.id.invoice_user_recyclerview);

        doGetUserListInvoice();
    }

    private void doGetUserListInvoice(){

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        requestGeneralAPI(context, params, "orderedUsers");
    }

    @Override
    public void onGeneralAPICallBack(String response, String methodName) {
        super.onGeneralAPICallBack(response, methodName);
        System.out.println("Login response : " + response);

        // The superclass handler is called first for every reply, and only the orderedUsers reply
        // is handled here.
        if (methodName.equals("orderedUsers")){

            AppManager.ManagerGetInvoiceUser(response);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh adapter and layout manager are set on each reply; the adapter gets
                    // only the context, so the user data isn't handed to it here.
                    invoiceUserListAdapter = new InvoiceUserListAdapter(context);
                    invoice_user_recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    invoice_user_recyclerview.setAdapter(invoiceUserListAdapter);
                    invoiceUserListAdapter.notifyDataSetChanged();
                }
            });

        }
    }
}
