package apps.yeslink.hkcmi.api;

import android.content.Context;

import apps.yeslink.hkcmi.AppManager;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Base of every request: holds the caller's context and parameters, the wire cipher and the
 * timeout, and adds the stored session (token and uuid) to the parameters so that the server knows
 * the caller.
 */
public abstract class BaseHttpService {
    protected Context context;
    protected ArrayList<BasicNameValuePair> postArrayList;
    /**
     * Connect and read timeout, in milliseconds.
     */
    protected int timeoutSec = 30000;
    protected AES aes;
    protected HttpServiceListener.OnNetworkFailListener onNetworkFailListener;

    public BaseHttpService(Context context, ArrayList<BasicNameValuePair> nvps) {
        this.context = context;
        this.postArrayList = new ArrayList<BasicNameValuePair>(nvps);
        if (AppManager.user != null && AppManager.user.token != null && !AppManager.user.token.equals("")) {
            postArrayList.add(new BasicNameValuePair("token", AppManager.user.token));
        }
        if (AppManager.uuid != null && !AppManager.uuid.equals("")) {
            postArrayList.add(new BasicNameValuePair("uuid", AppManager.uuid));
        }
    }

    public abstract void execute();

    protected abstract String getTAG();

    public abstract void setOnHttpResponseListener(HttpServiceListener.OnHttpResponseListener listener);

    public abstract void setOnHttpByteResponseListener(HttpServiceListener.OnHttpByteResponseListener listener);

    public void setOnNetworkFailListener(HttpServiceListener.OnNetworkFailListener listener) {
        this.onNetworkFailListener = listener;
    }
}
