/*
 * Lists, adds, edits and deletes the user's usual addresses through requestGeneralAPI inherited
 * from BaseActivity, with each request picked by its API name. Replies come back through
 * onGeneralAPICallBack. A getUsualAddress reply is handed to AppManager and a fresh AddressAdapter
 * is attached. Each add, set or delete reply hides the loading view and fetches the list again.
 * AddressAdapter calls setAddress and deleteAddress and shows the public loading view, so those
 * members are shared with the adapter.
 */
package apps.yeslink.hkcmi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.AddressAdapter;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UsualAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This activity itself, kept for requests, dialogs and the adapter.
     */
    private Context context;

    private RecyclerView address_recyclerview;
    private AddressAdapter addressAdapter;
    private ImageButton add_address_btn;
    private Dialog bottomDialog;
    /**
     * Public so AddressAdapter can show it before sending an edit.
     */
    public RelativeLayout loading;
    /**
     * The loading view inside the add dialog, separate from the screen's loading view.
     */
    private RelativeLayout dialog_loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usual_address);
        context = this;

        address_recyclerview = findViewById(R.id.address_recyclerview);
        add_address_btn = findViewById(R.id.add_address_btn);
        loading = findViewById(R.id.loading);
        add_address_btn.setOnClickListener(this);
        // The list has no adapter until the getUsualAddress reply arrives.
        getAddress();
    }

    private void getAddress(){
        ArrayList<BasicNameValuePair> nameValue = new ArrayList<>();
        // No parameters are sent; the API name alone selects the request.
        requestGeneralAPI(context,nameValue,"getUsualAddress");
    }

    public void setAddress(String user_usual_address_id, String address, String recipient_name, String contact){
        ArrayList<BasicNameValuePair> nameValue = new ArrayList<BasicNameValuePair>();
        try {
            nameValue.add(new BasicNameValuePair("user_usual_address_id", user_usual_address_id));
            nameValue.add(new BasicNameValuePair("address", address));
            nameValue.add(new BasicNameValuePair("recipient_name", recipient_name));
            nameValue.add(new BasicNameValuePair("contact", contact));
        } catch (Exception e) {
        }
        // The reply is handled in onGeneralAPICallBack under "setUsualAddress", which refetches
        // the list.
        requestGeneralAPI(context,nameValue,"setUsualAddress");
    }

    /**
     * Sends the same fields as setAddress but without an id.
     */
    private void addAddress(String address, String recipient_name, String contact){
        ArrayList<BasicNameValuePair> nameValue = new ArrayList<BasicNameValuePair>();
        try {
            nameValue.add(new BasicNameValuePair("address", address));
            nameValue.add(new BasicNameValuePair("recipient_name", recipient_name));
            nameValue.add(new BasicNameValuePair("contact", contact));
        } catch (Exception e) {
        }
        requestGeneralAPI(context,nameValue,"addUsualAddress");
    }

    public void deleteAddress(String user_usual_address_id){
        // Shown before the request and hidden in the deleteUsualAddress branch of the callback.
        loading.setVisibility(View.VISIBLE);
        ArrayList<BasicNameValuePair> nameValue = new ArrayList<BasicNameValuePair>();
        try {
            nameValue.add(new BasicNameValuePair("user_usual_address_id", user_usual_address_id));
        } catch (Exception e) {
        }
        requestGeneralAPI(context,nameValue,"deleteUsualAddress");
    }

    private void addAlert(){
        bottomDialog = new Dialog(context,R.style.BottomDialog);
        View contentView =  LayoutInflater.from(context).inflate(R.layout.dialog_add_usualaddress, null);
        bottomDialog.setContentView(contentView);


        final EditText recipient_name = contentView.findViewById(R.id.recipient_name);
        final EditText contact = contentView.findViewById(R.id.contact);
        EditText delivery_address = contentView.findViewById(R.id.delivery_address);
        TextView submitButton = contentView.findViewById(R.id.submit_btn);
        TextView cancelButton = contentView.findViewById(R.id.cancel_btn);
        // Reassigned each time the add dialog is built, so it always refers to the latest dialog's
        // view.
        dialog_loading = contentView.findViewById(R.id.loading);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recipient_name_str = recipient_name.getText().toString();
                String contact_str = contact.getText().toString();
                String delivery_address_str = delivery_address.getText().toString();
                // An empty address blocks the request and only logs; the other two fields may be
                // empty.
                if (!delivery_address_str.equals("")){
                    addAddress(delivery_address_str,recipient_name_str,contact_str);
                    // The dialog stays open here and is dismissed in the addUsualAddress branch of
                    // the callback.
                    dialog_loading.setVisibility(View.VISIBLE);
                } else {
                    Log.i("Add Address","False");
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        bottomDialog.show();
    }

    @Override
    public void onGeneralAPICallBack(String jsonString, String api_name) {
        // View work in each branch is posted with runOnUiThread so it runs on the main thread
        // whatever thread delivers the reply.
        if (api_name.equals("getUsualAddress")){
            // The reply goes to AppManager before the adapter is built, because the adapter reads
            // its rows from AppManager.usualAddressArrayList.
            AppManager.ManagerGetAddress(jsonString);
            runOnUiThread(() -> {
               // A new adapter and layout manager are attached on every fetch instead of notifying
               // the existing adapter.
               addressAdapter = new AddressAdapter(context);
               address_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
               address_recyclerview.setAdapter(addressAdapter);
            });
        } else if (api_name.equals("addUsualAddress")){
            runOnUiThread(() -> {
                // This is the add dialog opened by addAlert, closed only once the server has
                // replied.
                bottomDialog.dismiss();
                loading.setVisibility(View.GONE);
                // Refetches so the added entry appears in the list.
                getAddress();
            });
        } else if (api_name.equals("setUsualAddress")){
            runOnUiThread(() -> {
                loading.setVisibility(View.GONE);
                // The edited values appear only after this refetch.
                getAddress();
            });
        } else if (api_name.equals("deleteUsualAddress")){
            runOnUiThread(() -> {
                loading.setVisibility(View.GONE);
                getAddress();
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the add button is routed through this listener.
        if (id == R.id.add_address_btn) {
            addAlert();
        }
    }
}
