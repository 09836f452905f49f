/*
 * Shows the user's usual addresses in a vertical list. Members whose membership type id is "2" get
 * the adapter straight away with no request. Everyone else first sends a "getUsualAddress"
 * request, and the adapter is built only after its response has been passed to
 * AppManager.ManagerGetAddress. The add button is hidden in both paths.
 */
package apps.yeslink.hkcmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.UsualAddressAdapter;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class AddUsualAddressActivity extends BaseActivity {
    private Context context;
    private Activity mActivity;
    private RecyclerView address_recyclerview;
    private ImageButton add_address_btn;
    private UsualAddressAdapter addressAdapter;
    public RelativeLayout loading;
    private Dialog bottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usual_address);
        context = this;
        mActivity = this;

        address_recyclerview = findViewById(R.id.address_recyclerview);
        add_address_btn = findViewById(R.id.add_address_btn);

        add_address_btn.setVisibility(View.GONE);
        loading = findViewById(R.id.loading);

        // equals is called on membership_type_id, so AppManager.user and that field must be set
        // before this screen opens.
        if(!AppManager.user.membership_type_id.equals("2"))
        {
            getAddress();
        } else{

            addressAdapter = new UsualAddressAdapter(context, mActivity);

            address_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            address_recyclerview.setAdapter(addressAdapter);
        }


    }

    private void getAddress()
    {
        ArrayList<BasicNameValuePair> nameValuePairArrayList = new ArrayList<>();
        requestGeneralAPI(context, nameValuePairArrayList, "getUsualAddress");

    }

    /**
     * The requestID compared here must match the string sent in getAddress; responses with any
     * other ID are ignored.
     */
    @Override
    public void onGeneralAPICallBack(String response, String requestID) {
        if(requestID.equals("getUsualAddress"))
        {
            AppManager.ManagerGetAddress(response);

            // The adapter is built and attached inside runOnUiThread so the view changes happen on
            // the UI thread, whichever thread delivers the callback.
            runOnUiThread(() -> {
                addressAdapter = new UsualAddressAdapter(context, mActivity);

                address_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                address_recyclerview.setAdapter(addressAdapter);
            });

        }
    }
}
