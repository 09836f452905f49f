/*
 * Shows the web page named by the "url" extra in a WebView with a loading overlay, and diverts
 * some links to other apps. onCreate reads the url, article hash id and title extras, configures
 * the WebView, starts the load, and then installs a client. CustomWebViewClient is used on Android
 * O and above and oldWebViewClient below; both apply the same link rules by substring match on the
 * URL. Each client shows the overlay when a link is intercepted. The overlay is hidden in
 * onPageFinished, or right after handing the link to another app. The back key steps through the
 * WebView history before it leaves the activity.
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

public class HyperLinkActivity extends BaseActivity {

    Context context = HyperLinkActivity.this;

    RelativeLayout loading, main;

    ImageView back_btn;

    /**
     * Intent extra key for the article hash id, which the share link appends to
     * AppManager.webLink.
     */
    public static final String NEWS_ID_HASH = "article_hash_id";

    /**
     * Url defaults to "" until onCreate reads the extra; title and article_hash_id may be null if
     * their extras are absent.
     */
    String Url = "", title, article_hash_id;

    WebView web_news;


    int screen_height, screen_width;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);

        Url = getIntent().getExtras().getString("url", "");
        article_hash_id = getIntent().getExtras().getString(NEWS_ID_HASH);
        title = getIntent().getExtras().getString("title");


        back_btn = findViewById(R.id.back_btn);

        main = findViewById(R.id.main);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screen_height = displaymetrics.heightPixels;
        screen_width = displaymetrics.widthPixels;

        loading = findViewById(R.id.loading);

        web_news = findViewById(R.id.web_news);
        setUpWebViewDefaults(web_news);

        web_news.loadUrl(Url);

        back_btn.setOnClickListener(view -> finish());


        // Picks the client by SDK level: devices below O use the String-URL callback, the others
        // use the WebResourceRequest one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            web_news.setWebViewClient(new CustomWebViewClient());
        } else {
            web_news.setWebViewClient(new oldWebViewClient());
        }
    }

    @Override
    public void onBackPressed() {
        // This is the same WebView as web_news, looked up again by id.
        WebView myWebView = findViewById(R.id.web_news);
        if (myWebView.canGoBack()) {
            myWebView.goBack();
            // goBack loads a page, and onPageFinished hides the overlay again when that page
            // completes.
            loading.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();

        // Enable Javascript
        settings.setJavaScriptEnabled(true);

        // Use WideViewport and Zoom out if there is no viewport defined
        settings.setUseWideViewPort(true);
        // With the wide viewport above, pages without a viewport tag are laid out wide and then
        // zoomed out to fit the screen.
        settings.setLoadWithOverviewMode(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(false);
        // The WebView database path points at the app-private "databases" directory.
        String dir = webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The file-URL access flags are set only above JELLY_BEAN; older devices keep their
        // defaults.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // On-screen zoom controls are turned on only above HONEYCOMB.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(true);
        }
    }

    public class oldWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loading.setVisibility(View.VISIBLE);
            // The first match wins, so the order of these checks matters. For example, a URL
            // containing both "doc" and ".pdf" takes the "doc" branch. The share branch sends
            // AppManager.webLink + article_hash_id as plain text, with title as both subject and
            // chooser title, and returns true so the WebView stays on the current page.
            if (url.contains("Share.html")) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = AppManager.webLink + article_hash_id;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, title));
                // Nothing loads, so onPageFinished will not hide the overlay.
                loading.setVisibility(View.GONE);
                return true;
            } else if (url.contains("doc")) {
                // Opens nothing by itself. It installs a download listener on the WebView and lets
                // the load go ahead; if the load turns into a download, that URL is handed to
                // ACTION_VIEW. The listener stays installed for later downloads.
                view.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        Intent defaultBrowser = new Intent(Intent.ACTION_VIEW);
                        defaultBrowser.setData(Uri.parse(downloadUrl));
                        startActivity(defaultBrowser);
                    }
                });

                return false;
            } else if (url.contains(".pdf") || url.contains(".jpeg")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);

                return false;
            } else if (url.contains("https://forms.gle/")) {
                Intent defaultBrowser = new Intent(Intent.ACTION_VIEW);
                defaultBrowser.setData(Uri.parse(url));
                startActivity(defaultBrowser);
                loading.setVisibility(View.GONE);
                return true;
            }

            view.loadUrl(url);
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after every page load, including the first page and history steps, and always
            // clears the overlay.
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same rules in the same order as oldWebViewClient, but reads the URL from
     * request.getUrl().
     */
    public class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            loading.setVisibility(View.VISIBLE);
            if (request.getUrl().toString().contains("Share.html")) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = AppManager.webLink + article_hash_id;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, title));
                // Nothing loads, so onPageFinished will not hide the overlay.
                loading.setVisibility(View.GONE);
                return true;
            } else if (request.getUrl().toString().contains("doc")) {
                view.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        Intent defaultBrowser = new Intent(Intent.ACTION_VIEW);
                        defaultBrowser.setData(Uri.parse(downloadUrl));
                        startActivity(defaultBrowser);
                    }
                });

                return false;
            } else if (request.getUrl().toString().contains(".pdf") || request.getUrl().toString().contains(".jpeg")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(request.getUrl().toString()));
                context.startActivity(intent);

                return false;
            } else if (request.getUrl().toString().contains("https://forms.gle/")) {
                Intent defaultBrowser = new Intent(Intent.ACTION_VIEW);
                defaultBrowser.setData(Uri.parse(request.getUrl().toString()));
                startActivity(defaultBrowser);
                loading.setVisibility(View.GONE);
                return true;
            }

            view.loadUrl(request.getUrl().toString());
            // Logs each URL that reaches the default path, for debugging.
            Log.i("WebView", request.getUrl().toString());
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            loading.setVisibility(View.GONE);
        }
    }

}
