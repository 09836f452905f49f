/*
 * Shows one article as HTML in a WebView: onCreate reads the article hash and title from the
 * intent extras and requests "articleDetail", and the response body is loaded into web_news on the
 * UI thread with the app's asset folder as base URL. Link taps inside the page go to one of two
 * WebViewClient subclasses, chosen by SDK level, which share the same rules: share links open a
 * share chooser, "doc" links load in place with a download handler, pdf/jpeg and Google Forms
 * links open an external viewer, and anything else opens HyperLinkActivity. A loading overlay is
 * shown on each tap and hidden when a page finishes or the activity pauses. An "openChatroom"
 * reply opens InboxActivity for the returned chatroom.
 */
package apps.yeslink.hkcmi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import apps.yeslink.hkcmi.Inbox.InboxActivity;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the article hash; this screen reads it and also forwards it to
     * HyperLinkActivity.
     */
    public static final String NEWS_ID_HASH = "article_hash_id";
    Context context;
    RelativeLayout main, loading;
    int screen_height, screen_width;
    ImageView back_btn;
    WebView web_news;
    String article_hash_id, title;

    public NewsDetailActivity() {
        // The context is this activity itself, captured at construction and used for intents and
        // API requests.
        this.context = this;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);

        // The launching intent must carry extras; the hash and title keys themselves may be absent
        // and then stay null.
        article_hash_id = this.getIntent().getExtras().getString(NEWS_ID_HASH);
        title = this.getIntent().getExtras().getString("title");
        // Starts the article fetch; its reply is handled in onGeneralAPICallBack under the
        // "articleDetail" name.
        this.onGetNewsWebView(article_hash_id);

        this.back_btn = this.findViewById(R.id.back_btn);
        this.main = this.findViewById(R.id.main);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screen_height = metrics.heightPixels;
        this.screen_width = metrics.widthPixels;
        this.loading = this.findViewById(R.id.loading);

        this.web_news = findViewById(R.id.web_news);
        this.back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsDetailActivity.this.finish();
            }
        });
        // From Android O (API 26) the WebResourceRequest-based client is used and below it the
        // String-URL one; both route links the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            web_news.setWebViewClient(new CustomWebViewClient());
        }
        else {
            web_news.setWebViewClient(new oldWebViewClient());
        }
    }

    public void onGetNewsWebView(final String article_hash_id) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("article_hash_id", article_hash_id));
        } catch (Exception e) {

        }
        // The hash is the only parameter; the reply body is used as raw HTML, not parsed as JSON.
        requestGeneralAPI(context, params, "articleDetail");
    }

    @Override
    public void onGeneralAPICallBack(final String response, String api_name) {
        super.onGeneralAPICallBack(response, api_name);

        System.out.println("NewsDetail: " + response);

        if (api_name.equals("articleDetail")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUpWebViewDefaults(web_news);
                    // The response string is the page's HTML; the asset base URL makes relative
                    // references resolve against files bundled in the app's assets.
                    web_news.loadDataWithBaseURL("file:///android_asset/", response, "text/html", "UTF-8", "");
                }
            });
        }
        else if(api_name.equals("openChatroom")) {
            // Expects {"data":{"chatroom":{"chatroom_id":...}}}; a missing object throws
            // JSONException and nothing opens, while a missing chatroom_id becomes 0 through
            // optInt.
            try {
                JSONObject jObj = new JSONObject(response);
                JSONObject data = jObj.getJSONObject("data");
                JSONObject chatroom = data.getJSONObject("chatroom");

                final int chatroom_id = chatroom.optInt("chatroom_id");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, InboxActivity.class);
                        intent.putExtra("chatroom_id", chatroom_id);
                        startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the overlay so it is not still showing when the user returns from a screen that a
        // link tap opened.
        this.loading.setVisibility(View.GONE);
    }

    /**
     * Applies the WebView settings just before each article load: JavaScript, DOM storage and the
     * database are on, with the database kept in the app's private "databases" directory. File
     * access is allowed but file URLs are kept from reading other origins, and pages are fitted to
     * the screen width with zoom controls shown.
     */
    private void setUpWebViewDefaults(WebView webView) {

        WebSettings settings = webView.getSettings();

        // Enable Javascript
        settings.setJavaScriptEnabled(true);

        // Use WideViewport and Zoom out if there is no viewport defined
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Allow use of Local Storage
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);


        settings.setAllowFileAccess(true);

        // getDir creates the directory if it is missing, private to this app.
        String databasePath = webView.getContext().getDir("databases",
                android.content.Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Keep file URLs from accessing content of other origins
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        // Allow zoom-in and zoom-out
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(true);
        }
    }

    /**
     * Handles link taps on API 26 and up; the branches test substrings of the full URL in order
     * and the first match wins, e.g. a URL containing both "doc" and ".pdf" takes the "doc"
     * branch.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The overlay is shown for every tapped link, including those that leave this screen;
            // onPageFinished or onPause hides it.
            loading.setVisibility(View.VISIBLE);

            Intent intent;
            if(request.getUrl().toString().contains("Share.html")){
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is AppManager.webLink with the article hash appended directly,
                // with no separator added here.
                String shareBody = AppManager.webLink;
                shareBody = shareBody + article_hash_id;
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, title));
                return true;
            }else if(request.getUrl().toString().contains("doc")){
                // Returning false lets the WebView load the URL itself; the listener set here
                // hands any download that load triggers to an external viewer through ACTION_VIEW.
                view.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
                return false;

            }else if(request.getUrl().toString().contains(".pdf")||request.getUrl().toString().contains(".jpeg")){
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(request.getUrl().toString()));
                // pdf and jpeg links open in whichever app handles ACTION_VIEW for the URL instead
                // of inside this WebView.
                context.startActivity(browserIntent);
                return true;

            }else if(request.getUrl().toString().contains("https://forms.gle/")){
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(request.getUrl().toString()));
                startActivity(browserIntent);
                return true;

            } else {
                // Any other link opens in HyperLinkActivity with the URL plus this article's hash
                // and title; returning true leaves the article page as it is.
                Intent intenthyper = new Intent(context, HyperLinkActivity.class);
                intenthyper.putExtra("url", request.getUrl().toString());
                intenthyper.putExtra(NEWS_ID_HASH, article_hash_id);
                intenthyper.putExtra("title", title);
                startActivity(intenthyper);
                Log.i("WebView", request.getUrl().toString());
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after the article HTML, or a URL let through by the "doc" branch, finishes
            // loading, clearing the overlay a tap set.
            loading.setVisibility(View.GONE);

        }
    }

    /**
     * Pre-O counterpart of CustomWebViewClient using the String-URL callback; its branches and
     * their order match, so a change to one needs the same change in the other.
     */
    public class oldWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loading.setVisibility(View.VISIBLE);

            Intent intent;
            if(url.contains("Share.html")){
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = AppManager.webLink;
                shareBody = shareBody + article_hash_id;
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, title));
                return true;
            }else if(url.contains("doc")){
                view.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype,
                                                long contentLength) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
                return false;

            }else if(url.contains(".pdf")||url.contains(".jpeg")){
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                context.startActivity(browserIntent);
                return true;

            }else if(url.contains("https://forms.gle/")){
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
                return true;

            } else {
                Intent intenthyper = new Intent(context, HyperLinkActivity.class);
                intenthyper.putExtra("url", url);
                intenthyper.putExtra(NEWS_ID_HASH, article_hash_id);
                intenthyper.putExtra("title", title);
                startActivity(intenthyper);
                Log.i("WebView", url);
                return true;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the overlay once any page load finishes.
            loading.setVisibility(View.GONE);

        }
    }
}
