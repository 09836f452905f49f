/*
 * Base activity that sends GeneralAPI requests and receives their results. Each request method
 * builds a GeneralAPI and registers this activity as its result, HTTP-error and network-failure
 * listener. It then posts HttpRequests.Requests.makeRequest to a Handler, so the call runs after
 * the current message finishes. Subclasses override the empty callbacks and match on requestID;
 * results a subclass does not override are dropped. It also offers a helper that shows a titled
 * list dialog.
 */
package apps.yeslink.hkcmi;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apps.yeslink.hkcmi.Adpater.MessageDialogListViewAdapter;
import apps.yeslink.hkcmi.api.GeneralAPI;
import apps.yeslink.hkcmi.api.HttpRequests;
import apps.yeslink.hkcmi.api.HttpServiceListener;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class BaseActivity extends AppCompatActivity implements GeneralAPI.GeneralAPICallBack, HttpServiceListener.OnHttpErrorListener, HttpServiceListener.OnNetworkFailListener {

    public BaseActivity() {
    }

    /**
     * Uses connection type 0. The requestID is handed back unchanged in the callback so a subclass
     * can tell its requests apart.
     */
    public void requestGeneralAPI(final Context context, final ArrayList<BasicNameValuePair> nameValuePairArrayList, final String requestID) {

        final GeneralAPI api = new GeneralAPI(context, nameValuePairArrayList, requestID);

        api.setConnection_type(0);

        api.setGeneralAPICallBack(this);

        api.setOnHttpErrorListener(this);

        api.setOnNetworkFailListener(this);

        // new Handler() binds to the calling thread's Looper, so these methods must be called from
        // a thread that has one, such as the UI thread. Called from onCreate, the request starts
        // only after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                HttpRequests.Requests.makeRequest(api);
            }
        });
    }

    public void requestGeneralZipAPI(final Context context, final ArrayList<BasicNameValuePair> nameValuePairArrayList, final String requestID) {

        final GeneralAPI api = new GeneralAPI(context, nameValuePairArrayList, requestID);
        // Same as requestGeneralAPI except that connection type 99 is set.
        api.setConnection_type(99);

        api.setGeneralAPICallBack(this);

        api.setOnHttpErrorListener(this);

        api.setOnNetworkFailListener(this);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                HttpRequests.Requests.makeRequest(api);
            }
        });
    }

    /**
     * Variant for requests carrying files and a JSON array. It sets no connection type, so
     * GeneralAPI keeps whatever value it starts with.
     */
    public void requestGeneralAPI(final Context context, final ArrayList<BasicNameValuePair> nameValuePairArrayList, final String requestID, final ArrayList<String> fileList, final JSONArray jsonArray) {

        final GeneralAPI api = new GeneralAPI(context, nameValuePairArrayList, requestID, fileList, jsonArray);

        api.setGeneralAPICallBack(this);

        api.setOnHttpErrorListener(this);

        api.setOnNetworkFailListener(this);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                HttpRequests.Requests.makeRequest(api);
            }
        });
    }

    @Override
    public void onGeneralAPICallBack(String response, String requestID) {

    }

    @Override
    public void onGeneralAPICallBack(String response, String requestID, Object object) {

    }

    @Override
    public void onGeneralAPICallBack(byte[] response, String requestID) {

    }

    @Override
    public void onNoNetwork(String requestID) {

    }

    @Override
    public void onNoNetwork(String requestID, String special_param1, String special_param2, long special_param3) {

    }

    @Override
    public void onHttpTimeout(String requestID, int code) {

    }

    @Override
    public void onHttpTimeout(String requestID, String special_param1, String special_param2, long special_param3) {

    }

    @Override
    public boolean onError(String requestID, int code, String message) {
        return false;
    }

    @Override
    public void onGeneralAPICallBack(String response, String requestID, String special_param1, String special_param2, long special_param3) {

    }

    /**
     * Builds a vertical layout with a title bar above a ListView of messageList, sends item clicks
     * to listener, and shows it as a light holo AlertDialog.
     */
    public AlertDialog MessageDialogListView(final Context context, final String title, final AdapterView.OnItemClickListener listener, final ArrayList<String> messageList) {
        // The one-element array lets the inner Runnable hand the created dialog back. It is filled
        // before the return only if runOnUiThread runs the block at once, which happens when this
        // is called on the UI thread.
        final AlertDialog theDialog[] = new AlertDialog[1];

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LinearLayout lyt = new LinearLayout(context);
                lyt.setOrientation(LinearLayout.VERTICAL);

                TextView titleTxt = new TextView(context);
                // The title height is 8% of the screen height, truncated: a screen height of 1920
                // gives (int) 153.6 = 153 pixels.
                titleTxt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppManager.screenSize.getScreenSizeY() * 0.08)));
                titleTxt.setTextColor(Color.BLACK);
                titleTxt.setBackgroundColor(getResources().getColor(R.color.White));
                titleTxt.setText(title);
                titleTxt.setTextSize(20);
                titleTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                lyt.addView(titleTxt);

                final ListView listView = new ListView(context);
                MessageDialogListViewAdapter messageDialogListViewAdapter = new MessageDialogListViewAdapter(context, messageList);

                listView.setAdapter(messageDialogListViewAdapter);

                listView.setOnItemClickListener(listener);

                lyt.addView(listView);

                AlertDialog.Builder builder = new AlertDialog
                        .Builder(context, AlertDialog.THEME_HOLO_LIGHT).setView(lyt);

                theDialog[0] = builder.create();
                theDialog[0].show();
            }
        });

        return theDialog[0];
    }

}
