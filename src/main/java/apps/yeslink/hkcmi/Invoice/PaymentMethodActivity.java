/*
 * Edits one invoice's payment method, status, amount, remark and free-text method, then sends them
 * with the updateInvoice request. onCreate reads the invoice id, method id, status and list
 * position from the intent. It fills the fields from the invoice at that position in
 * AppManager.invoiceArrayList. It builds one spinner from AppManager.paymentMethodsArrayList and
 * one from three fixed statuses. The spinner listeners store the chosen positions, which the
 * update button and doUpdateInvoice read to build the request. The reply is handed to AppManager
 * with the invoice position, and then the screen closes.
 */
package apps.yeslink.hkcmi.Invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.BaseActivity;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PaymentMethodActivity extends BaseActivity {

    EditText payment_other;
    EditText amount;
    EditText remark;
    Spinner payment_method_select;
    Spinner payment_status_select;
    Button update_btn;
    Context context;
    RelativeLayout loading;
    RelativeLayout payment_other_layout;

    int invoice_id;
    private String order_status;
    /**
     * Index in paymentMethodsArrayList whose id equals payment_method_id; it stays 0 when none
     * match, so the first method is preselected.
     */
    private int order_payment_method_position;
    private int payment_method_id;
    /**
     * Index into AppManager.invoiceArrayList of the invoice being edited; it supplies the initial
     * field values and is passed to AppManager with the updateInvoice reply.
     */
    private int invoice_position;
    /**
     * Set by doUpdateInvoice from the status spinner position just before it is sent.
     */
    String status;

    /**
     * One-element holders written by the spinner listeners and read by the update button and
     * doUpdateInvoice; both start at 0, the first entry.
     */
    final int payment_method_position[] = new int[1];
    final int payment_status_position[] = new int[1];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentmethod);

        context = this;

        payment_method_select = findViewById(R.id.payment_method_select);
        payment_status_select = findViewById(R.id.payment_status_select);
        payment_other_layout = findViewById(R.id.payment_other_layout);
        update_btn = findViewById(R.id.update_btn);
        amount = findViewById(R.id.amount);
        remark = findViewById(R.id.remark);
        loading = findViewById(R.id.loading);
        payment_other = findViewById(R.id.payment_other);

        // Missing extras fall back to invoice 0, method 0, status pending and position 0.
        invoice_id = getIntent().getExtras().getInt("invoice_id", 0);
        payment_method_id = getIntent().getExtras().getInt("payment_method_id", 0);
        order_status = getIntent().getExtras().getString("status", "pending");
        invoice_position = getIntent().getExtras().getInt("invoice_position", 0);

        // Only method id 3 needs the free-text payment_other field, so its layout is shown just
        // for that id; the method spinner's listener keeps it in step when the selection changes.
        if (payment_method_id == 3){
            payment_other_layout.setVisibility(View.VISIBLE);

        }else{
            payment_other_layout.setVisibility(View.GONE);
        }

        // A stored non-empty free-text method is put back in the field so it can be edited.
        if (!AppManager.invoiceArrayList.get(invoice_position).getPayment_method_other().equals("")){
            payment_other.setText(AppManager.invoiceArrayList.get(invoice_position).getPayment_method_other());
        }

        remark.setText(AppManager.invoiceArrayList.get(invoice_position).getRemark());
        amount.setText(String.valueOf(AppManager.invoiceArrayList.get(invoice_position).getAmount()));

        // Builds the spinner labels in list order and remembers the index of the invoice's current
        // method. For example, methods with ids 1, 2 and 3 and payment_method_id 3 give index 2.
        // If several entries match, the last wins.
        String[] order_payment_methods = new String[AppManager.paymentMethodsArrayList.size()];
        for (int i = 0; i < AppManager.paymentMethodsArrayList.size(); i++){
            order_payment_methods[i] = AppManager.paymentMethodsArrayList.get(i).getName();

            if (AppManager.paymentMethodsArrayList.get(i).getPayment_method_id() == payment_method_id){
                order_payment_method_position = i;
            }
        }

        List paymentMethod = new ArrayList(Arrays.asList(order_payment_methods));
        ArrayAdapter methodAdapter =new ArrayAdapter(context, R.layout.payment_spinner_item, paymentMethod);
        methodAdapter.setDropDownViewResource(R.layout.payment_spinner_item);
        payment_method_select.setAdapter(methodAdapter);
        payment_method_select.setSelection(order_payment_method_position);

        payment_method_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position equals the index in paymentMethodsArrayList because the
                // labels were built in that order.
                payment_method_position[0] = position;

                // The other field follows the method id of the selected entry, as the submit
                // checks do.
                if(AppManager.paymentMethodsArrayList.get(position).getPayment_method_id() == 3){
                    payment_other_layout.setVisibility(View.VISIBLE);
                }else{
                    payment_other_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The order Pending, Cancelled, Paid must match the preselection below and the switch in
        // doUpdateInvoice, which map positions 0, 1 and 2 to the lowercase status strings.
        List status = new ArrayList();
        status.add("Pending");
        status.add("Cancelled");
        status.add("Paid");
        ArrayAdapter paymentStatus=new ArrayAdapter(this, R.layout.payment_spinner_item, status);
        paymentStatus.setDropDownViewResource(R.layout.payment_spinner_item);
        payment_status_select.setAdapter(paymentStatus);


        // A status other than these three sets no selection, leaving the spinner on its first
        // entry.
        if (order_status.equals("pending")){
            payment_status_select.setSelection(0);
        }else if (order_status.equals("cancelled")){
            payment_status_select.setSelection(1);
        }else if (order_status.equals("paid")){
            payment_status_select.setSelection(2);
        }

        payment_status_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                payment_status_position[0] = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Method id 3 needs non-empty free text before anything is sent; otherwise a toast
                // asks for it. The loading overlay is shown before the request and hidden only in
                // the updateInvoice reply handler.
                if(AppManager.paymentMethodsArrayList.get(payment_method_position[0]).getPayment_method_id() == 3){

                    if (!payment_other.getText().toString().equals("")){

                        loading.setVisibility(View.VISIBLE);
                        doUpdateInvoice();
                    }else{
                        Toast.makeText(context, "Please Input the payment method", Toast.LENGTH_LONG).show();
                    }
                }else{
                    loading.setVisibility(View.VISIBLE);
                    doUpdateInvoice();
                }
            }
        });
    }

    private void doUpdateInvoice(){

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {

            params.add(new BasicNameValuePair("invoice_id", String.valueOf(invoice_id)));
            // Maps the status spinner position to the string sent; for example, choosing Paid at
            // position 2 sends status=paid.
            switch (payment_status_position[0]) {
                case 0:
                    status = "pending";
                    break;

                case 1:
                    status = "cancelled";
                    break;

                case 2:
                    status = "paid";
                    break;
            }
            params.add(new BasicNameValuePair("status", status));
            params.add(new BasicNameValuePair("amount", String.valueOf(amount.getText().toString())));
            // remark is left out when empty, and payment_method_other is added only for method id
            // 3, so text left in that field after switching to another method is not sent.
            if (!remark.getText().toString().equals("")){
                params.add(new BasicNameValuePair("remark", String.valueOf(remark.getText())));
            }

            if (AppManager.paymentMethodsArrayList.get(payment_method_position[0]).getPayment_method_id() == 3) {
                params.add(new BasicNameValuePair("payment_method_other", payment_other.getText().toString()));
            }

            // The method id sent comes from the selected spinner entry, not from the intent extra.
            params.add(new BasicNameValuePair("payment_method_id", String.valueOf(AppManager.paymentMethodsArrayList.get(payment_method_position[0]).getPayment_method_id())));

        }catch (Exception e){
        }

        requestGeneralAPI(context, params, "updateInvoice");
    }

    @Override
    public void onGeneralAPICallBack(String response, String methodName) {
        super.onGeneralAPICallBack(response, methodName);
        System.out.println("Login response : " + response);

        if (methodName.equals("updateInvoice")){
            // AppManager gets the reply together with invoice_position, the same index the fields
            // were loaded from; then the UI thread hides the overlay, shows the success toast and
            // closes the screen.
            AppManager.ManagerUpdateInvoice(response, invoice_position);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.update_success, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }
}
