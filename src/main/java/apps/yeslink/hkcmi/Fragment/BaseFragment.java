/*
 * Gives fragments a shared way to send API requests and receive their replies, plus a helper that
 * shows a titled list dialog. Each request method builds a GeneralAPI and registers this fragment
 * to receive its replies, HTTP errors and no-network reports. It then posts the send through a
 * Handler on the calling thread. The reply and failure callbacks are empty here, so a subclass
 * overrides only the ones it needs and tells its requests apart by the handleFlag string it passed
 * in.
 */
package apps.yeslink.hkcmi.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apps.yeslink.hkcmi.Adpater.MessageDialogListViewAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.R;
import apps.yeslink.hkcmi.api.GeneralAPI;
import apps.yeslink.hkcmi.api.HttpRequests;
import apps.yeslink.hkcmi.api.HttpServiceListener;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class BaseFragment extends Fragment implements   GeneralAPI.GeneralAPICallBack,
        HttpServiceListener.OnHttpErrorListener, HttpServiceListener.OnNetworkFailListener {

    /**
     * Plain request with connection type 0; the result comes back through the callbacks below with
     * the same handleFlag. new Handler() binds to the calling thread's Looper, so this must be
     * called from a thread that has one, such as the UI thread. The send starts only after the
     * current message has finished.
     */
    public void requestGeneralAPI(Context c, ArrayList<BasicNameValuePair> params, String handleFlag) {
        final GeneralAPI generalAPI = new GeneralAPI(c, params, handleFlag);
        generalAPI.setConnection_type(0);
        generalAPI.setGeneralAPICallBack(this);
        generalAPI.setOnHttpErrorListener(this);
        generalAPI.setOnNetworkFailListener(this);
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                HttpRequests.Requests.makeRequest(generalAPI);
            }
        });
    }

    /**
     * Differs from the plain request only in the connection type set on the GeneralAPI; listener
     * registration and the posted send are the same.
     */
    public void requestGeneralZipAPI(Context c, ArrayList<BasicNameValuePair> params, String handleFlag) {
        final GeneralAPI generalAPI = new GeneralAPI(c, params, handleFlag);
        generalAPI.setConnection_type(99);
        generalAPI.setGeneralAPICallBack(this);
        generalAPI.setOnHttpErrorListener(this);
        generalAPI.setOnNetworkFailListener(this);
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                HttpRequests.Requests.makeRequest(generalAPI);
            }
        });
    }

    /**
     * Overload that also hands photo addresses and signature points to GeneralAPI; no connection
     * type is set, so the GeneralAPI keeps its own starting value.
     */
    public void requestGeneralAPI(Context c, ArrayList<BasicNameValuePair> params, String handleFlag, ArrayList<String> photosAddresses, JSONArray signaturePoints) {
        final GeneralAPI generalAPI = new GeneralAPI(c, params, handleFlag, photosAddresses, signaturePoints);
        generalAPI.setGeneralAPICallBack(this);
        generalAPI.setOnHttpErrorListener(this);
        generalAPI.setOnNetworkFailListener(this);
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                HttpRequests.Requests.makeRequest(generalAPI);
            }
        });
    }

    /**
     * Default no-op reply handlers; a subclass overrides the overloads it expects and compares
     * handleFlag to tell its requests apart.
     */
    @Override
    public void onGeneralAPICallBack(String response, String handleFlag) {

    }

    @Override
    public void onGeneralAPICallBack(String response, String handleFlag, Object object) {

    }

    @Override
    public void onGeneralAPICallBack(String response, String handleFlag, String special_param1, String special_param2, long special_param3) {

    }

    @Override
    public void onGeneralAPICallBack(byte[] response, String handleFlag) {

    }

    @Override
    public void onHttpTimeout(String apiTag, int code) {

    }

    @Override
    public void onHttpTimeout(String apiTag, String special_param1, String special_param2, long special_param3) {

    }

    /**
     * Returns false unless a subclass overrides it.
     */
    @Override
    public boolean onError(String apiTag, int code, String message) {
        return false;
    }

    @Override
    public void onNoNetwork(String apiTag) {

    }

    @Override
    public void onNoNetwork(String apiTag, String special_param1, String special_param2, long special_param3) {

    }

    /**
     * Builds a vertical layout holding a title bar and a ListView of the message strings, wraps it
     * in a Holo-light AlertDialog and shows it. Row taps go to listener. getActivity() must be
     * non-null, so call this only while the fragment is attached.
     */
    public AlertDialog MessageDialogListView(final Context context, final String title, final AdapterView.OnItemClickListener listener, final ArrayList<String> message) {
        // One-element array so the Runnable can hand the dialog back. runOnUiThread runs the block
        // at once when already on the UI thread, so the returned value then holds the shown
        // dialog. From any other thread the block is only posted, and the returned value is still
        // null.
        final AlertDialog[] dialog = new AlertDialog[1];
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout linearLO = new LinearLayout(context);
                linearLO.setOrientation(LinearLayout.VERTICAL);

                TextView dialog_title = new TextView(context);
                // Title height is 8% of the screen height, e.g. 0.08 × 1920 = 153.6, cast to 153
                // pixels.
                dialog_title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.08 * AppManager.screenSize.getScreenSizeY())));
                dialog_title.setTextColor(Color.BLACK);
                dialog_title.setBackgroundColor(BaseFragment.this.getResources().getColor(R.color.White));
                dialog_title.setText(title);
                dialog_title.setTextSize(20);
                dialog_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                linearLO.addView(dialog_title);

                ListView listContent = new ListView(context);
                listContent.setAdapter(new MessageDialogListViewAdapter(context, message));
                listContent.setOnItemClickListener(listener);
                linearLO.addView(listContent);
                // Setting Dialog View
                AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setView(linearLO);
                dialog[0] = builder.create();
                dialog[0].show();
            }
        });
        return dialog[0];
    }
}
