/*
 * Sends encrypted POST requests to a server endpoint and passes the decrypted replies to
 * listeners. Each start method builds a query-style parameter string from name/value pairs and
 * URL-encodes it. It then encrypts that string and the controller name with the aes object as the
 * "php" and "vars" fields, and executes the request on the instance's single DefaultHttpClient,
 * either as a URL-encoded form or as a multipart body with files. The reply is read, decrypted and
 * parsed as JSON: a failing "result" goes to the error listener or a toast, timeouts and a missing
 * network go to the network-fail listener, and anything else reaches the response or byte
 * listener. Listeners should be set before a start method runs, httpPost and httpResponse are
 * overwritten by every call, and close ends the instance's use.
 */
package apps.yeslink.hkcmi.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, with protected start methods, so requests are started from subclasses. Each start
 * method runs its request synchronously on the calling thread; only the toasts are moved to the UI
 * thread through the Activity behind context.
 */
public abstract class HttpManager extends BaseHttpService {

    /**
     * The request built by the latest start method. abort works on this reference, so with two
     * requests running at once on one instance only the newer one can be aborted.
     */
    private HttpPost httpPost;
    /**
     * Parameter object shared with httpClient, so timeout values written into it by setTimeoutSec
     * reach later requests on the same client.
     */
    private HttpParams httpParameters;
    /**
     * Response of the latest request, stored right after execute and read at once by the same
     * start method; close clears it.
     */
    private HttpResponse httpResponse;
    /**
     * Created once in the constructor and reused by every start method; close shuts its connection
     * manager down and nothing rebuilds it.
     */
    private DefaultHttpClient httpClient;
    /**
     * Each instance reports its errors to its own listener.
     */
    private HttpServiceListener.OnHttpErrorListener onHttpErrorListener;
    /**
     * Receives the decrypted reply text from every start method except startConnectionZip, and
     * only when the reply passed the result check or was not a JSON object at all. If it is null,
     * a successful reply is dropped after the checks.
     */
    private HttpServiceListener.OnHttpResponseListener myListener;
    /**
     * Receives the decrypted reply as bytes; startConnectionZip is the one method that delivers to
     * it.
     */
    private HttpServiceListener.OnHttpByteResponseListener myByteListener;


    /**
     * Handed to the multipart entity wrapper in each multipart start method; the form-encoded
     * methods never pass it on.
     */
    private HttpServiceListener.OnHttpProgressListener onHttpProgressListener;

    /**
     * Builds one client per instance, with the timeouts set at construction.
     */
    public HttpManager(Context context, ArrayList<BasicNameValuePair> nvps){
        // The superclass keeps context and the defaults read below; context, timeoutSec, aes and
        // onNetworkFailListener are inherited fields used throughout this class.
        super(context, nvps);
        // The parameters come from a throwaway client's defaults, so the new client keeps those
        // defaults and changes only the two timeouts.
        httpParameters = new DefaultHttpClient().getParams();
        // HttpConnectionParams timeouts are in milliseconds, and timeoutSec is passed unchanged as
        // both the connect and the read timeout. setTimeoutSec writes a new value to the same
        // parameters, which the client reads.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSec);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSec);
        httpClient = new DefaultHttpClient(httpParameters);
        // aes is created here only if none is set yet. Every start method uses it to encrypt the
        // request and decrypt the reply, so it must be non-null before any request.
        if(aes == null) {
            aes = new AES();
        }
    }

    /**
     * Returns the value last stored, which the timeout calls below treat as milliseconds.
     */
    public int gettimeoutSec(){
        return timeoutSec;
    }
    /**
     * Writes to the parameter object the client already holds, so a call such as
     * setTimeoutSec(30000) gives later requests a 30 second connect limit and a 30 second read
     * limit.
     */
    public void setTimeoutSec(int timeSec){
        this.timeoutSec = timeSec;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSec);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSec);
    }

    /**
     * Form request that appends one JSON array under arrayName. The other form methods share the
     * same steps: check the network, build and encode the parameter string, encrypt, post,
     * decrypt, check the result, then hand the reply to myListener. For nvps [a=1, b="x y"] and
     * arrayName "items", the string becomes a=1&b=x+y&items=[...] before the second encoding.
     */
    protected void startConnection(String link, String controller, ArrayList<BasicNameValuePair> nvps, JSONArray ja,String arrayName, int relatedId){
        String poststring = "";
        Log.i(controller, "Requested Para : " + nvps.toString());
        // With no network the request is never built. The network-fail listener gets the
        // controller, or, when there is no listener, a toast is shown on the UI thread, which
        // needs context to be an Activity.
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null){
                onNetworkFailListener.onNoNetwork(controller);
            }else{
                showToast(context, context.getResources().getString(R.string.no_network_connection));
            }
            return;
        }
        // Only the values are URL-encoded here; the names go in as given. A pair whose encoding
        // throws is left out and the loop goes on.
        for(int i = 0; i < nvps.size(); i++){
            try {
                poststring += nvps.get(i).getName() + "=" + URLEncoder.encode(nvps.get(i).getValue(), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing "&" left by the loop. With empty nvps the string stays empty, and the
        // JSON array is then appended with a leading "&".
        if(poststring.length() >= 1) {
            poststring = poststring.substring(0, poststring.length() - 1);
        }
        // The array's JSON text goes in unencoded at this point; it is encoded together with
        // everything else in the next step.
        poststring = (poststring+"&"+arrayName+"="+ja.toString());
        Log.i(controller, "HttpManager.postString=" + poststring);
        // A new HttpPost replaces the field, so from here on abort targets this request.
        httpPost = new HttpPost(link);
        String strResult = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            // Encodes the whole string once more, so values already encoded in the loop are
            // encoded twice. For example, a space becomes "+" in the loop and "%2B" here.
            String encryptPoststring = URLEncoder.encode(poststring, "UTF-8");
            // The server receives only two fields: "php" with the encrypted controller name and
            // "vars" with the encrypted parameter string, both sent as a UTF-8 form body.
            nameValuePairs.add(new BasicNameValuePair("php", aes.encrypt(controller.getBytes("UTF-8"))));
            nameValuePairs.add(new BasicNameValuePair("vars", aes.encrypt(encryptPoststring.getBytes("UTF-8"))));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            try{
                // Timeouts are caught apart from other failures so that they go to the
                // network-fail listener with relatedId instead of to the error listener or a
                // toast. When there is no such listener, a timeout ends the call silently.
                httpResponse = httpClient.execute(httpPost);
            }catch(ConnectTimeoutException e){
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketTimeoutException se){
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketException se){
                // A SocketException, such as a refused or reset connection, goes on to the error
                // listener below.
                Log.i(controller, se.getMessage());
                throw se;
            }
            // The whole body is read as UTF-8 text and then decrypted; a decryption failure lands
            // in the catch below like any network error.
            strResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
            Log.i(controller, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(controller, "After decrypt : " + strResult);
        } catch (Exception e) {
            // Builds "message : cause" text; for an exception with no cause, the text ends in " :
            // null".
            String str = e.getMessage()+" : "+e.getCause();
            Log.i("Exception "+controller,str);
            // A true return from the error listener suppresses the toast. With no listener, or a
            // false return, a generic toast is shown instead.
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, str)){

                defaultDisplayErrorMessage("httpManager error");
            }
            return;
        }

        try {
            JSONObject jo = new JSONObject(strResult);
            // A missing or non-numeric "result" reads as -1 and so counts as a failure.
            int resultCode = jo.optInt("result", -1);
            // Form requests accept 0 or any code from 1000 up. Result 0 or 1005 falls through to
            // myListener, while result 5 or -1 goes to the error branch.
            if(resultCode >= 1000 || resultCode == 0){

            }else{
                String errorMessage = "";
                // display_message is preferred over result_message; if both are empty, the fixed
                // text "error_json" is shown.
                if (jo.optString("display_message").length() == 0) {
                    errorMessage=jo.optString("result_message");
                } else {
                    errorMessage=jo.optString("display_message");
                }
                if(errorMessage.length() == 0){
                    errorMessage = "error_json";
                }
                // The listener is given the whole decrypted reply rather than the chosen message,
                // so it can read other fields itself; only the toast uses the message.
                if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                    defaultDisplayErrorMessage(errorMessage);
                }
                return;
            }
        } catch (JSONException e) {
        }
        // A reply that is not a JSON object fails the parse above, skips the result check, and is
        // passed on here as a success.
        if(myListener != null){
            Log.i(controller, strResult);
            myListener.onHttpResponse(strResult,controller);
        }
    }
    /**
     * Same form flow as the first startConnection, with only the nvps pairs in the parameter
     * string and no JSON array appended. Its reply goes to myListener as text, not to the byte
     * listener.
     */
    protected void startConnectionForDownloadFile(String link, String controller, ArrayList<BasicNameValuePair> nvps, int relatedId){
        String poststring = "",errorMessage="";
        Log.i(controller, "Requested Para : " + nvps.toString());
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null){
                onNetworkFailListener.onNoNetwork(controller);
            }else{
                showToast(context, context.getResources().getString(R.string.no_network_connection));
            }
            return;
        }
        for(int i = 0; i < nvps.size(); i++){
            try {
                poststring += nvps.get(i).getName() + "=" + URLEncoder.encode(nvps.get(i).getValue(), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(poststring.length() >= 1) {
            poststring = poststring.substring(0, poststring.length() - 1);
        }
        Log.i(controller, "HttpManager.postString=" + poststring);
        // The new request replaces httpPost, so an abort now reaches this download rather than any
        // earlier request.
        httpPost = new HttpPost(link);
        String strResult = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            String encryptPoststring = URLEncoder.encode(poststring, "UTF-8");
            nameValuePairs.add(new BasicNameValuePair("php", aes.encrypt(controller.getBytes("UTF-8"))));
            nameValuePairs.add(new BasicNameValuePair("vars", aes.encrypt(encryptPoststring.getBytes("UTF-8"))));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            try{
                httpResponse = httpClient.execute(httpPost);
            }catch(ConnectTimeoutException e){
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketTimeoutException se){
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketException se){
                Log.i(controller, se.getMessage());
                throw se;
            }
            strResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
            Log.i(controller, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(controller, "After decrypt : " + strResult);
        } catch (Exception e) {
            String str = e.getMessage()+" : "+e.getCause();
            Log.i("Exception "+controller,str);
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, str)){

                defaultDisplayErrorMessage("httpManager error");
            }
            return;
        }

        try {
            JSONObject jo = new JSONObject(strResult);
            int resultCode = jo.optInt("result", -1);
            // Same success rule as the other form requests: 0, or any code of 1000 and above.
            if(resultCode >= 1000 || resultCode == 0){

            }else{
                if (jo.optString("display_message").length() == 0) {
                    errorMessage=jo.optString("result_message");
                } else {
                    errorMessage=jo.optString("display_message");
                }
                if(errorMessage.length() == 0){
                    errorMessage = "error_json";
                }
                // As in the other form methods, the error listener sees the decrypted reply, while
                // the toast shows display_message, result_message or "error_json".
                if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                    defaultDisplayErrorMessage(errorMessage);
                }
                return;
            }
        } catch (JSONException e) {
        }
        if(myListener != null){
            Log.i(controller, strResult);
            myListener.onHttpResponse(strResult,controller);
        }
    }
    /**
     * Form request carrying two JSON arrays, placed according to the controller name, with
     * vas_list always added last. For controller "prepareForPayment.php" and productList [p], the
     * string ends in &product_list=[]&box_action_list=[p]&vas_list=[...]; for any other controller
     * it ends in &product_list=[p]&vas_list=[...].
     */
    protected void startConnection(String link, String controller, ArrayList<BasicNameValuePair> nvps, JSONArray productList, JSONArray VasList, String displayMessage, int relatedId){
        String poststring = "",errorMessage="";
        Log.i(controller, "Requested Para : " + nvps.toString());
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null){
                onNetworkFailListener.onNoNetwork(controller);
            }else{
                showToast(context, context.getResources().getString(R.string.no_network_connection));
            }
            return;
        }
        for(int i = 0; i < nvps.size(); i++){
            try {
                poststring += nvps.get(i).getName() + "=" + URLEncoder.encode(nvps.get(i).getValue(), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(poststring.length() >= 1) {
            poststring = poststring.substring(0, poststring.length() - 1);
        }
        // Always empty, so its text in the string is "[]".
        JSONArray boxActionList = new JSONArray();
        // Exact, case-sensitive match on the controller name, including the ".php" ending.
        if (controller.equals("prepareForPayment.php")){
            poststring = (poststring + "&product_list=" + boxActionList);
            poststring = (poststring + "&box_action_list=" + productList.toString());
        } else {
            poststring = (poststring + "&product_list=" + productList.toString());
        }

        // productList and VasList are read before the try block, so a null one throws to the
        // caller instead of reaching the error listener.
        poststring = (poststring + "&vas_list=" + VasList.toString());
        Log.i(controller, "HttpManager.postString=" + poststring);
        httpPost = new HttpPost(link);
        String strResult = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            // The arrays' JSON text is encoded here along with the rest of the string, in the same
            // pass that encodes the values a second time.
            String encryptPoststring = URLEncoder.encode(poststring, "UTF-8");
            nameValuePairs.add(new BasicNameValuePair("php", aes.encrypt(controller.getBytes("UTF-8"))));
            nameValuePairs.add(new BasicNameValuePair("vars", aes.encrypt(encryptPoststring.getBytes("UTF-8"))));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            try{
                httpResponse = httpClient.execute(httpPost);
            }catch(ConnectTimeoutException e){
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketTimeoutException se){
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketException se){
                Log.i(controller, se.getMessage());
                throw se;
            }
            strResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
            Log.i(controller, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(controller, "After decrypt : " + strResult);
        } catch (Exception e) {
            String str = e.getMessage()+" : "+e.getCause();
            Log.i("Exception "+controller,str);
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, str)){

                defaultDisplayErrorMessage("httpManager error");
            }
            return;
        }

        try {
            JSONObject jo = new JSONObject(strResult);
            int resultCode = jo.optInt("result", -1);
            // Success again means 0 or 1000 and above; the error branch returns before myListener
            // is reached.
            if(resultCode >= 1000 || resultCode == 0){

            }else{
                if (jo.optString("display_message").length() == 0) {
                    errorMessage=jo.optString("result_message");
                } else {
                    errorMessage=jo.optString("display_message");
                }
                if(errorMessage.length() == 0){
                    errorMessage = "error_json";
                }
                if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                    defaultDisplayErrorMessage(errorMessage);
                }
                return;
            }
        } catch (JSONException e) {
        }
        if(myListener != null){
            Log.i(controller, strResult);
            myListener.onHttpResponse(strResult,controller);
        }
    }

    /**
     * Another form request, sent as a URL-encoded body holding only the php and vars fields built
     * from nvps, with the same checks and listeners as the other form methods.
     */
    protected void startConnection(String link, String controller, ArrayList<BasicNameValuePair> nvps, int relatedId, ArrayList<String> lst, ArrayList<File> files){
        String errorMessage = "", poststring = "";
        Log.i(controller, "Requested Para : " + nvps.toString());
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null){
                onNetworkFailListener.onNoNetwork(controller);
            }else{
                showToast(context, context.getResources().getString(R.string.no_network_connection));
            }
            return;
        }
        for(int i = 0; i < nvps.size(); i++){
            try {
                poststring += nvps.get(i).getName() + "=" + URLEncoder.encode(nvps.get(i).getValue(), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(poststring.length() >= 1) {
            poststring = poststring.substring(0, poststring.length() - 1);
        }
        // Logs the target link as well as the parameter string, which the other form methods do
        // not do.
        Log.i(controller, "HttpManager.postLink=" + link);
        Log.i(controller, "HttpManager.poststring=" + poststring);
        httpPost = new HttpPost(link);
        String strResult = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            Log.i("", "HttpManager.1");
            String encryptPoststring = URLEncoder.encode(poststring, "UTF-8");
            nameValuePairs.add(new BasicNameValuePair("php", aes.encrypt(controller.getBytes("UTF-8"))));
            nameValuePairs.add(new BasicNameValuePair("vars", aes.encrypt(encryptPoststring.getBytes("UTF-8"))));
            Log.i("", "HttpManager.2");
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            try{
                httpResponse = httpClient.execute(httpPost);
            }catch(ConnectTimeoutException e){
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }Log.i("", "HttpManager.3");
                return;
            }catch(SocketTimeoutException se){
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);

                }Log.i("", "HttpManager.4");
                return;
            }catch(SocketException se){
                Log.i(controller, se.getMessage());
                Log.i("", "HttpManager.5");
                throw se;
            }
            Log.i("", "HttpManager.6");
            strResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
            Log.i(controller, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(controller, "After decrypt : " + strResult);
        } catch (Exception e) {
            String str = e.getMessage()+" : "+e.getCause();
            Log.i("Exception "+controller,str);
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, str)){

                defaultDisplayErrorMessage("httpManager error");
            }
            return;
        }

        try {
            JSONObject jo = new JSONObject(strResult);
            int resultCode = jo.optInt("result", -1);
            // Same success rule as the other form requests: 0 or 1000 and above pass, anything
            // else is reported.
            if(resultCode >= 1000 || resultCode == 0){

            }else{
                if (jo.optString("display_message").length() == 0) {
                    errorMessage=jo.optString("result_message");
                } else {
                    errorMessage=jo.optString("display_message");
                }
                if(errorMessage.length() == 0){
                    errorMessage = "error_json";
                }
                if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                    defaultDisplayErrorMessage(errorMessage);
                }
                return;
            }
        } catch (JSONException e) {
        }
        if(myListener != null){
            Log.i(controller, strResult);
            myListener.onHttpResponse(strResult,controller);
        }
    }
    /**
     * Multipart upload. Each file in files goes out as a "file[]" part beside the php and vars
     * text fields, and three JSON arrays are added to the parameter string as loading_file_name,
     * unloading_file_name and signature_file_name. Unlike the form methods it shows no toast when
     * offline, and only result 0 counts as success.
     */
    protected void startConnectionImage(String link, String controller, ArrayList<BasicNameValuePair> nvps, ArrayList<File> files, JSONArray ja, ArrayList<File> loadFiles, JSONArray loadList, ArrayList<File> sigFiles, JSONArray sigList, int relatedId){
        // Without a network-fail listener the call returns silently.
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null){
                onNetworkFailListener.onNoNetwork(controller);
            }
            return;
        }
        Log.i("setting", "setting.8");

        String poststring = "";
        for(int i = 0; i < nvps.size(); i++){
            try {
                poststring += nvps.get(i).getName() + "=" + URLEncoder.encode(nvps.get(i).getValue(), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(poststring.length() >= 1) {
            poststring = poststring.substring(0, poststring.length() - 1);
        }
        Log.i("", "httpmanager.ja=" + ja);
        Log.i("", "httpmanager.ja2=" + loadList);
        Log.i("", "httpmanager.ja3=" + sigList);
        // ja, loadList and sigList are read before the try block, so none of them may be null.
        poststring = poststring + "&loading_file_name=" + ja.toString();
        poststring = poststring + "&unloading_file_name=" + loadList.toString();
        poststring = poststring + "&signature_file_name=" + sigList.toString();
        Log.i("", "httpmanager.postString=" + poststring);

        httpPost = new HttpPost(link);
        String strResult = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Log.i("", "httpmanager.1");
        try {
            String encryptPoststring = URLEncoder.encode(poststring, "UTF-8");
            nameValuePairs.add(new BasicNameValuePair("php", aes.encrypt(controller.getBytes("UTF-8"))));
            nameValuePairs.add(new BasicNameValuePair("vars", aes.encrypt(encryptPoststring.getBytes("UTF-8"))));

            MultipartEntityBuilder eb = MultipartEntityBuilder.create();
            eb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // A null list adds no file parts, and so does an empty list, leaving just the two text
            // fields.
            if(files != null) {
                for (File file : files) {
                    FileBody fb = new FileBody(file);
                    eb.addPart("file[]", fb);
                }
            }
            Log.i("", "httpmanager.2");

            // The encrypted php and vars values go in as plain text parts after the files.
            for(NameValuePair nvp : nameValuePairs){
                eb.addTextBody(nvp.getName(), nvp.getValue());
            }
            Log.i("", "httpmanager.3");
            // The built entity is wrapped and given the progress listener before it is set on the
            // request, so the wrapper is the entity the client writes out.
            CustomMultiPartEntityBuilder cb = new CustomMultiPartEntityBuilder(eb.build());
            cb.setOnHttpProgressListener(onHttpProgressListener);
            httpPost.setEntity(cb);

            Log.i("", "httpmanager.4");
            try{

                Log.i("", "httpmanager.5");
                httpResponse = httpClient.execute(httpPost);
            }catch(ConnectTimeoutException e){
                Log.i("", "httpmanager.6.e="+e);
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketTimeoutException se){

                Log.i("", "httpmanager.7.e="+se);
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketException se){
                Log.i("", "httpmanager.8.se="+se);
                throw se;
            }
            strResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
            Log.i(controller, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(controller, "After decrypt : " + strResult);
        } catch (Exception e) {
            Log.i("", "httpmanager.9.e");
            // Any failure goes to the error listener as "message : cause" text, as in the form
            // requests.
            strResult = e.getMessage()+" : "+e.getCause();
            // Here the error listener gets the "message : cause" text held in strResult.
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                defaultDisplayErrorMessage("httpManager error");
            }
            return;
        }

        try {
            Log.i("", "httpmanager.10.strResult="+ strResult);
            JSONObject jo = new JSONObject(strResult);
            int resultCode = jo.optInt("result", -1);
            // Multipart requests accept only result 0, so a code such as 1000, which the form
            // methods accept, counts as a failure here.
            if(resultCode == 0){

            }else{
                String errorMessage = "";
                if (jo.optString("display_message").length() == 0) {
                    errorMessage=jo.optString("result_message");
                } else {
                    errorMessage=jo.optString("display_message");
                }
                Log.i("", "GiveComment.got resultcode");
                // An empty message is not replaced with "error_json" here; it is only logged and
                // then passed to the toast as it is.
                if(errorMessage.length() == 0){
                    Log.i("", "errorMessage==0");
                }
                // The listener receives the whole decrypted reply, while the toast shows the
                // chosen message.
                if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                    defaultDisplayErrorMessage(errorMessage);
                }
                Log.i("", "httpmanager.11");
                return;
            }
        } catch (JSONException e) {
        }
        if(myListener != null){
            Log.i("", "httpmanager.12");
            myListener.onHttpResponse(strResult,controller);
        }
    }

    /**
     * Multipart upload whose reply is handled as bytes: the body is buffered in full, decrypted
     * with decrypt_byte and given to myByteListener. Each file becomes a "profile_pic" part when
     * the controller is exactly "updateUserProfile", and a "content" part otherwise. A non-null ja
     * is added as image_caption.
     */
    protected void startConnectionZip(String link, String controller, ArrayList<BasicNameValuePair> nvps, ArrayList<File> files, JSONArray ja, int relatedId){
        // 5 * 1024 = 5,120 bytes. The buffer is replaced once the response body is read; a step
        // that fails before that goes to the error listener instead.
        byte[] bytArr = new byte[5 * 1024];
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null){
                onNetworkFailListener.onNoNetwork(controller);
            }
            return;
        }
        Log.i("setting", "setting.8");
        String poststring = "";
        for(int i = 0; i < nvps.size(); i++){
            try {
                poststring += nvps.get(i).getName() + "=" + URLEncoder.encode(nvps.get(i).getValue(), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(poststring.length() >= 1) {
            poststring = poststring.substring(0, poststring.length() - 1);
        }
        // A null ja leaves image_caption out of the string entirely.
        if(ja!=null) {
            poststring = poststring + "&image_caption=" + ja.toString();
        }
        Log.i("postString", controller + ".postString=" + poststring);
        httpPost = new HttpPost(link);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Log.i("", "httpmanager.1");
        try {
            String encryptPoststring = URLEncoder.encode(poststring, "UTF-8");
            nameValuePairs.add(new BasicNameValuePair("php", aes.encrypt(controller.getBytes("UTF-8"))));
            nameValuePairs.add(new BasicNameValuePair("vars", aes.encrypt(encryptPoststring.getBytes("UTF-8"))));

            MultipartEntityBuilder eb = MultipartEntityBuilder.create();
            eb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            if(files != null) {
                for (File file : files) {
                    FileBody fb = new FileBody(file);
                    // Exact match on "updateUserProfile"; the other one-list image upload tests
                    // "updateProfile" instead.
                    if(controller.equals("updateUserProfile")){
                        eb.addPart("profile_pic", fb);
                    }else{
                        eb.addPart("content", fb);
                    }

                }
            }
            Log.i("", "httpmanager.2");
            for(NameValuePair nvp : nameValuePairs){
                eb.addTextBody(nvp.getName(), nvp.getValue());
            }
            Log.i("", "httpmanager.3");
            CustomMultiPartEntityBuilder cb = new CustomMultiPartEntityBuilder(eb.build());
            cb.setOnHttpProgressListener(onHttpProgressListener);
            httpPost.setEntity(cb);

            Log.i("", "httpmanager.4");
            try{

                Log.i("", "httpmanager.5");
                httpResponse = httpClient.execute(httpPost);
            }catch(ConnectTimeoutException e){
                Log.i("", "httpmanager.6.e="+e);
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketTimeoutException se){
                Log.i("", "httpmanager.7.e="+se);
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketException se){
                Log.i("", "httpmanager.8.se="+se);
                throw se;
            }

            // writeTo copies the whole body into memory before decryption.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            httpResponse.getEntity().writeTo(outStream);
            bytArr = outStream.toByteArray();

            Log.i(controller, "Before decrypt : " + bytArr);
            // If decryption throws, the error listener is told and nothing is passed on.
            bytArr = aes.decrypt_byte(bytArr);
            Log.i(controller, "After decrypt : " + bytArr);
        } catch (Exception e) {
            Log.i(controller, "httpmanager.9.e");
            // Any exception from encryption, building, sending, reading or decrypting ends here,
            // and the listener gets the "message : cause" text.
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, e.getMessage()+" : "+e.getCause())){
                defaultDisplayErrorMessage("httpManager error");
            }
            return;
        }

        try {
            // new String(bytArr) below decodes with the platform's default charset, not an
            // explicit UTF-8.
            Log.i("", "httpmanager.10.strResult="+ bytArr);
            // A JSON reply is checked for its result; any other body fails the parse and its
            // bytes go straight to myByteListener.
            JSONObject jo = new JSONObject(new String(bytArr));
            int resultCode = jo.optInt("result", -1);
            // Only result 0 passes; any other code, or a missing one read as -1, goes to the error
            // branch.
            if(resultCode == 0){

            }else{
                String errorMessage = "";
                if (jo.optString("display_message").length() == 0) {
                    errorMessage=jo.optString("result_message");
                } else {
                    errorMessage=jo.optString("display_message");
                }
                Log.i("", "GiveComment.got resultcode");
                if(errorMessage.length() == 0){
                    Log.i("", "errorMessage==0");
                }
                // The error listener gets the decrypted bytes decoded as text.
                if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, new String(bytArr))){
                    defaultDisplayErrorMessage(errorMessage);
                }
                Log.i("", "httpmanager.11");
                return;
            }
        } catch (JSONException e) {
        }
        // myListener is never called by this method; a successful or non-JSON reply reaches only
        // the byte listener.
        if(myByteListener != null){
            Log.i("", "httpmanager.12");
            myByteListener.OnHttpByteResponse(bytArr, controller);
        }
    }
    /**
     * Multipart upload of files with optional captions, like startConnectionZip but with a text
     * reply for myListener. Here the "profile_pic" part name is chosen by the controller
     * "updateProfile" rather than "updateUserProfile".
     */
    protected void startConnectionImage(String link, String controller, ArrayList<BasicNameValuePair> nvps, ArrayList<File> files, JSONArray ja, int relatedId){
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null){
                onNetworkFailListener.onNoNetwork(controller);
            }
            return;
        }
        Log.i("setting", "setting.8");
        String poststring = "";
        for(int i = 0; i < nvps.size(); i++){
            try {
                poststring += nvps.get(i).getName() + "=" + URLEncoder.encode(nvps.get(i).getValue(), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(poststring.length() >= 1) {
            poststring = poststring.substring(0, poststring.length() - 1);
        }
        if(ja!=null) {
            poststring = poststring + "&image_caption=" + ja.toString();
        }
        Log.i("postString", controller + ".postString=" + poststring);
        httpPost = new HttpPost(link);
        String strResult = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Log.i("", "httpmanager.1");
        try {
            String encryptPoststring = URLEncoder.encode(poststring, "UTF-8");
            nameValuePairs.add(new BasicNameValuePair("php", aes.encrypt(controller.getBytes("UTF-8"))));
            nameValuePairs.add(new BasicNameValuePair("vars", aes.encrypt(encryptPoststring.getBytes("UTF-8"))));

            MultipartEntityBuilder eb = MultipartEntityBuilder.create();

            eb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            if(files != null) {

                for (File file : files) {
                    FileBody fb = new FileBody(file);
                    // Every file in the list gets the same part name, so several files for
                    // "updateProfile" all go out as "profile_pic".
                    if(controller.equals("updateProfile")){
                        eb.addPart("profile_pic", fb);
                    }else{
                        eb.addPart("content", fb);
                    }

                }
            }
            Log.i("", "httpmanager.2");
            for(NameValuePair nvp : nameValuePairs){
                eb.addTextBody(nvp.getName(), nvp.getValue());
            }
            Log.i("", "httpmanager.3");
            CustomMultiPartEntityBuilder cb = new CustomMultiPartEntityBuilder(eb.build());

            cb.setOnHttpProgressListener(onHttpProgressListener);

            httpPost.setEntity(cb);

            Log.i("", "httpmanager.4");
            try{

                Log.i("", "httpmanager.5");
                httpResponse = httpClient.execute(httpPost);
            }catch(ConnectTimeoutException e){
                Log.i("", "httpmanager.6.e="+e);
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketTimeoutException se){
                Log.i("", "httpmanager.7.e="+se);
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketException se){
                Log.i("", "httpmanager.8.se="+se);
                throw se;
            }
            strResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
            Log.i(controller, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(controller, "After decrypt : " + strResult);
            // log the response in chunks of 4000 characters
            int a=strResult.length();
            int n= (a/4000);
            // With a 9000-character reply n is 2: pass 0 logs characters 0 to 4000, pass 1 logs
            // 4000 to 8000, and pass 2 logs from 8000 to the end. For a length of exactly 8000,
            // pass 1 already reaches the end and pass 2 logs an empty tail.
            for(int i=0;i<=n;i=i+1) {
                if ((4000* (1 + i)) >= strResult.length()) {
                    Log.i(controller, "After decrypt " + i + " of " + n + ":" + strResult.substring(4000 * (i)));

                } else {
                    Log.i(controller, "After decrypt " + i + " of " + n + ":" + strResult.substring(4000 * (i), 4000 * (1 + i)));
                }
            }
        } catch (Exception e) {
            Log.i(controller, "httpmanager.9.e");
            // Failures from building, sending, reading, decrypting or the chunked logging all end
            // here with "message : cause" text.
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, e.getMessage()+" : "+e.getCause())){
                defaultDisplayErrorMessage("httpManager error");
            }
            return;
        }

        try {
            Log.i("", "httpmanager.10.strResult="+ strResult);
            JSONObject jo = new JSONObject(strResult);
            int resultCode = jo.optInt("result", -1);
            // Only result 0 passes; the error branch returns before myListener is called.
            if(resultCode == 0){

            }else{
                String errorMessage = "";
                if (jo.optString("display_message").length() == 0) {
                    errorMessage=jo.optString("result_message");
                } else {
                    errorMessage=jo.optString("display_message");
                }
                Log.i("", "GiveComment.got resultcode");
                if(errorMessage.length() == 0){
                    Log.i("", "errorMessage==0");
                }
                if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                    defaultDisplayErrorMessage(errorMessage);
                }
                Log.i("", "httpmanager.11");
                return;
            }
        } catch (JSONException e) {
        }
        if(myListener != null){
            Log.i("", "httpmanager.12");
            myListener.onHttpResponse(strResult,controller);
        }
    }

    /**
     * Multipart upload of up to six file lists, each under its own array-style part name: file[],
     * attachment[], voice[], video[], video_thumbnail[] and introduction_image[]. Parts are added
     * in that order, null lists are skipped, and the php and vars text fields follow the files.
     */
    protected void startConnectionImage(String link, String controller, ArrayList<BasicNameValuePair> nvps, ArrayList<File> files, ArrayList<File> vaFiles, ArrayList<File> vFiles, ArrayList<File> videoFiles, ArrayList<File> videoThumbnail, ArrayList<File> introImgFiles, int relatedId){
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null){
                onNetworkFailListener.onNoNetwork(controller);
            }
            return;
        }
        Log.i("setting", "setting.8");
        String poststring = "";
        for(int i = 0; i < nvps.size(); i++){
            try {
                poststring += nvps.get(i).getName() + "=" + URLEncoder.encode(nvps.get(i).getValue(), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(poststring.length() >= 1) {
            poststring = poststring.substring(0, poststring.length() - 1);
        }
        Log.i("", "startConnectionImage.httpmanager.postString=" + poststring);
        httpPost = new HttpPost(link);
        String strResult = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Log.i("", "httpmanager.1");
        try {
            String encryptPoststring = URLEncoder.encode(poststring, "UTF-8");
            nameValuePairs.add(new BasicNameValuePair("php", aes.encrypt(controller.getBytes("UTF-8"))));
            nameValuePairs.add(new BasicNameValuePair("vars", aes.encrypt(encryptPoststring.getBytes("UTF-8"))));

            MultipartEntityBuilder eb = MultipartEntityBuilder.create();
            eb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Sets UTF-8 as the builder's charset, which the earlier multipart methods in this
            // class leave unset.
            eb.setCharset(Charset.forName("UTF-8"));
            if(files != null) {
                for (File file : files) {
                    FileBody fb = new FileBody(file);
                    eb.addPart("file[]", fb);
                }
            }
            if(vaFiles != null) {
                for (File file : vaFiles) {
                    FileBody fb = new FileBody(file);
                    eb.addPart("attachment[]", fb);
                }
            }
            if(vFiles != null) {
                for (File file : vFiles) {
                    FileBody fb = new FileBody(file);
                    eb.addPart("voice[]", fb);
                }
            }
            if(videoFiles != null) {
                for (File file : videoFiles) {
                    FileBody fb = new FileBody(file);
                    eb.addPart("video[]", fb);
                }
            }
            if(videoThumbnail != null) {
                for (File file : videoThumbnail) {
                    FileBody fb = new FileBody(file);
                    eb.addPart("video_thumbnail[]", fb);
                }
            }
            if(introImgFiles != null) {
                for (File file : introImgFiles) {
                    FileBody fb = new FileBody(file);
                    eb.addPart("introduction_image[]", fb);
                }
            }
            Log.i("", "httpmanager.2");
            for(NameValuePair nvp : nameValuePairs){
                eb.addTextBody(nvp.getName(), nvp.getValue());
            }
            Log.i("", "httpmanager.3");
            CustomMultiPartEntityBuilder cb = new CustomMultiPartEntityBuilder(eb.build());
            cb.setOnHttpProgressListener(onHttpProgressListener);
            httpPost.setEntity(cb);

            Log.i("", "httpmanager.4");
            try{

                Log.i("", "httpmanager.5");
                httpResponse = httpClient.execute(httpPost);
            }catch(ConnectTimeoutException e){
                Log.i("", "httpmanager.6.e="+e);
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketTimeoutException se){
                Log.i("", "httpmanager.7.e="+se);
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, relatedId);
                }
                return;
            }catch(SocketException se){
                Log.i("", "httpmanager.8.se="+se);
                throw se;
            }
            strResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
            Log.i(controller, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(controller, "After decrypt : " + strResult);
        } catch (Exception e) {
            Log.i("", "httpmanager.9.e");
            strResult = e.getMessage()+" : "+e.getCause();
            // The error listener gets the "message : cause" text, and the toast shows the generic
            // message.
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                defaultDisplayErrorMessage("httpManager error");
            }
            return;
        }

        try {
            Log.i("", "httpmanager.10.strResult="+ strResult);
            JSONObject jo = new JSONObject(strResult);
            int resultCode = jo.optInt("result", -1);
            // Only result 0 passes, as in the other multipart methods.
            if(resultCode == 0){

            }else{
                String errorMessage = "";
                if (jo.optString("display_message").length() == 0) {
                    errorMessage=jo.optString("result_message");
                } else {
                    errorMessage=jo.optString("display_message");
                }
                Log.i("", "GiveComment.got resultcode");
                if(errorMessage.length() == 0){
                    Log.i("", "errorMessage==0");
                }
                if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                    defaultDisplayErrorMessage(errorMessage);
                }
                Log.i("", "httpmanager.11");
                return;
            }
        } catch (JSONException e) {
        }
        if(myListener != null){
            Log.i("", "httpmanager.12");
            myListener.onHttpResponse(strResult,controller);
        }
    }


    /**
     * Multipart request with no files, only the php and vars text fields. The network callbacks
     * receive uid, token and fileSize instead of a relatedId, while the error and response paths
     * are the same as in the other multipart methods.
     */
    protected void startConnectionImage(String link, String controller, ArrayList<BasicNameValuePair> nvps, String uid, String token, long fileSize){
        if(!AppManager.checkNetwork(context)){
            if(onNetworkFailListener != null){
                // The four-argument onNoNetwork is used here, so the listener gets the same values
                // the caller passed in.
                onNetworkFailListener.onNoNetwork(controller, uid, token, fileSize);
            }
            return;
        }
        Log.i("setting", "setting.8");
        String poststring = "";
        for(int i = 0; i < nvps.size(); i++){
            try {
                poststring += nvps.get(i).getName() + "=" + URLEncoder.encode(nvps.get(i).getValue(), "utf-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(poststring.length() >= 1) {
            poststring = poststring.substring(0, poststring.length() - 1);
        }
        Log.i("", "startConnectionImage.httpmanager.postString=" + poststring);
        httpPost = new HttpPost(link);
        String strResult = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Log.i("", "httpmanager.1");
        try {
            String encryptPoststring = URLEncoder.encode(poststring, "UTF-8");
            nameValuePairs.add(new BasicNameValuePair("php", aes.encrypt(controller.getBytes("UTF-8"))));
            nameValuePairs.add(new BasicNameValuePair("vars", aes.encrypt(encryptPoststring.getBytes("UTF-8"))));

            MultipartEntityBuilder eb = MultipartEntityBuilder.create();
            eb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            eb.setCharset(Charset.forName("UTF-8"));

            Log.i("", "httpmanager.2");
            for(NameValuePair nvp : nameValuePairs){
                eb.addTextBody(nvp.getName(), nvp.getValue());
            }
            Log.i("", "httpmanager.3");
            CustomMultiPartEntityBuilder cb = new CustomMultiPartEntityBuilder(eb.build());
            cb.setOnHttpProgressListener(onHttpProgressListener);
            httpPost.setEntity(cb);

            Log.i("", "httpmanager.4");
            try{

                Log.i("", "httpmanager.5");
                httpResponse = httpClient.execute(httpPost);
            }catch(ConnectTimeoutException e){
                Log.i("", "httpmanager.6.e="+e);
                if(onNetworkFailListener != null){
                    // Both timeout kinds report uid, token and fileSize in place of relatedId.
                    onNetworkFailListener.onHttpTimeout(controller, uid, token, fileSize);
                }
                return;
            }catch(SocketTimeoutException se){
                Log.i("", "httpmanager.7.e="+se);
                if(onNetworkFailListener != null){
                    onNetworkFailListener.onHttpTimeout(controller, uid, token, fileSize);
                }
                return;
            }catch(SocketException se){
                Log.i("", "httpmanager.8.se="+se);
                throw se;
            }
            strResult = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
            Log.i(controller, "Before decrypt : " + strResult);
            strResult = aes.decrypt(strResult);
            Log.i(controller, "After decrypt : " + strResult);
        } catch (Exception e) {
            Log.i("", "httpmanager.9.e");
            strResult = e.getMessage()+" : "+e.getCause();
            if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                defaultDisplayErrorMessage("httpManager error");
            }
            return;
        }

        try {
            Log.i("", "httpmanager.10.strResult="+ strResult);
            JSONObject jo = new JSONObject(strResult);
            int resultCode = jo.optInt("result", -1);
            // Only result 0 passes; a reply without "result" reads as -1 and goes to the error
            // branch.
            if(resultCode == 0){

            }else{
                String errorMessage = "";
                if (jo.optString("display_message").length() == 0) {
                    errorMessage=jo.optString("result_message");
                } else {
                    errorMessage=jo.optString("display_message");
                }
                Log.i("", "GiveComment.got resultcode");
                if(errorMessage.length() == 0){
                    Log.i("", "errorMessage==0");
                }
                if(onHttpErrorListener == null || !onHttpErrorListener.onError(controller, -1, strResult)){
                    defaultDisplayErrorMessage(errorMessage);
                }
                Log.i("", "httpmanager.11");
                return;
            }
        } catch (JSONException e) {
        }
        if(myListener != null){
            Log.i("", "httpmanager.12");
            myListener.onHttpResponse(strResult,controller);
        }
    }

    /**
     * Posts the toast to the UI thread so it can be called from the thread that runs the request.
     * context must be an Activity, or the cast throws ClassCastException.
     */
    private void defaultDisplayErrorMessage(final String errorMessage) {

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The exact text "Product quantity out of stock" shows nothing; any other text,
                // including an empty one, is shown.
                if(!errorMessage.equals("Product quantity out of stock")){
                    Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
                    // Relies on the toast's default view being a LinearLayout whose first child is
                    // the message TextView.
                    LinearLayout linearLayout = (LinearLayout) toast.getView();
                    View child = linearLayout.getChildAt(0);
                    // setTextSize with a single float uses scaled pixels, so the message is drawn
                    // at 30sp.
                    TextView messageTextView = (TextView) child;
                    //set text size
                    messageTextView.setTextSize(30);
                    toast.show();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. One instance holds one response listener, so every
     * controller's reply reaches the same object, which tells them apart by the controller
     * argument.
     */
    @Override
    public void setOnHttpResponseListener(HttpServiceListener.OnHttpResponseListener listener){
        this.myListener = listener;
    }
    /**
     * Only startConnectionZip delivers to this listener.
     */
    @Override
    public void setOnHttpByteResponseListener(HttpServiceListener.OnHttpByteResponseListener listener){
        this.myByteListener = listener;
    }

    /**
     * Read when a multipart request is built, so it applies to multipart requests started after
     * this call.
     */
    public void setOnHttpProgressListener(HttpServiceListener.OnHttpProgressListener listener){
        this.onHttpProgressListener = listener;
    }

    /**
     * The listener's boolean return decides whether the default toast still appears: true
     * suppresses it.
     */
    public void setOnHttpErrorListener(HttpServiceListener.OnHttpErrorListener listener){
        this.onHttpErrorListener = listener;
    }

    /**
     * Shuts the client's connections down and drops references. myByteListener, the progress
     * listener and the error listener stay set. context becomes null, so the instance should not
     * start requests afterwards.
     */
    public void close(){
        // The client is made only in the constructor, so once its manager is shut down this
        // instance cannot send again.
        httpClient.getConnectionManager().shutdown();
        if(httpPost != null){
            httpPost = null;
        }
        if(httpResponse != null){
            httpResponse = null;
        }
        if(context != null){
            context = null;
        }
        if(myListener != null){
            myListener = null;
        }
    }

    /**
     * Aborts only the request held in httpPost, which is the last one a start method built. The
     * blocked execute call then throws into that method's catch blocks.
     */
    public void abort(){
        if(httpPost != null){
            httpPost.abort();
        }
    }
    /**
     * Public, so code outside the start methods can post a plain toast; context must be an
     * Activity for the cast to work.
     */
    public void showToast(Context context, String message){
        ((Activity) context).runOnUiThread(new DisplayToast(message, context));
    }

    /**
     * Holds the text and context until the UI thread runs it. Unlike defaultDisplayErrorMessage,
     * it keeps the default toast text size and filters out no text.
     */
    private class DisplayToast implements Runnable{
        String mText;
        Context mContext;

        public DisplayToast(String text, Context context){
            mText = text;
            mContext = context;
        }

        @Override
        public void run(){
            Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
        }
    }
}
