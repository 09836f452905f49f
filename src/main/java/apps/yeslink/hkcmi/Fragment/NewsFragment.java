/*
 * Shows news articles for one keyword ID, or for a keyword and sub-keyword pair. The first article
 * becomes a header image and title, and the rest go in a list. Articles live in
 * AppManager.newsArrayList and newsIDArrayList, not in this class. getArticleList sends an
 * "articleList" request with the keyword IDs and the IDs already shown, and onGeneralAPICallBack
 * passes the reply to AppManager.ManagerGetArticles. When the request was a page load, it
 * refreshes the existing adapter; otherwise it rebuilds the header and the adapter.
 */
package apps.yeslink.hkcmi.Fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.NewsListAdapter;
import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.NewsDetailActivity;
import apps.yeslink.hkcmi.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class NewsFragment extends BaseFragment {

    private RecyclerView newsList;
    private ProgressBar progressBar;
    private NewsListAdapter newsListAdapter;

    private RelativeLayout first_news_layout;
    private NestedScrollView scrollView;
    private ImageView first_news_image;
    private TextView first_news_text;


    private int height,width;

    public NewsFragment(){
    }

    private boolean doProgressive = false;
    public boolean mHasReachedBottomOnce = false;
    private int articleList_id;
    /**
     * -1 means no sub-keyword; load-more then uses the one-ID overload of getArticleList.
     */
    private int sub_articleList_id = -1;
    public NewsFragment(int articleList_id){
        this.articleList_id = articleList_id;
    }

    public NewsFragment(int articleList_id, int sub_articleList_id){
        this.articleList_id = articleList_id;
        this.sub_articleList_id = sub_articleList_id;
        Log.i("Article : ", articleList_id + " and " + sub_articleList_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater,container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        first_news_layout = view.findViewById(R.id.first_news_layout);
        newsList = view.findViewById(R.id.news_list);
        newsList.setNestedScrollingEnabled(false);
        scrollView = view.findViewById(R.id.news_neo_scroll);
        first_news_image = view.findViewById(R.id.first_news_image);
        first_news_text =view.findViewById(R.id.first_news_text);
        progressBar = view.findViewById(R.id.progress);
        // Makes the header image half as tall as the screen is wide.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first_news_image.getLayoutParams();
        params.height = AppManager.getScreenSizeWidth() / 2;
        first_news_image.requestLayout();
        // Both layouts use the full screen width with half of it as height, so 1080 gives
        // 1080×540. Any other index leaves both sizes at 0 and sets no layout manager.
        if (AppManager.NewsListShowIndex == 2){
            newsList.setLayoutManager(new GridLayoutManager(getContext(), 2));
            height = width = AppManager.getScreenSizeWidth() ;
            height = width / 2;
        } else if (AppManager.NewsListShowIndex == 1){
            newsList.setLayoutManager(new LinearLayoutManager(getContext()));
            height = width = AppManager.getScreenSizeWidth();
            height = width / 2;
        }
        // Paging is wired only on API 23 and up, where View.setOnScrollChangeListener exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener(){

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Checks the outer NestedScrollView, because nested scrolling is off for the
                    // list itself; the latch stops repeat requests while one is pending.
                    if (!scrollView.canScrollVertically(1) && !mHasReachedBottomOnce) {
                        mHasReachedBottomOnce = true;
                        // A request is sent only when both shared lists already hold items.
                        if (AppManager.newsArrayList.size() != 0 && AppManager.newsIDArrayList.size() != 0){
                            progressBar.setVisibility(View.VISIBLE);
                            doProgressive = true;
                            if(sub_articleList_id < 0){
                                getArticleList(articleList_id);
                            } else{
                                getArticleList(articleList_id,sub_articleList_id);
                            }

                        }
                    }
                }
            });
        }

        // The header click is wired only if articles exist when the view is built, and it always
        // opens the first article.
        if (AppManager.newsArrayList.size() > 0){
            first_news_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                    intent.putExtra("article_hash_id",AppManager.newsArrayList.get(0).getNews_id_hash());
                    intent.putExtra("title",AppManager.newsArrayList.get(0).getTitle());
                    getContext().startActivity(intent);
                }
            });
        }

        if (AppManager.newsArrayList.size() > 0)
            setupNews();
        return view;
    }

    private void getArticleList(int articleList_id){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();
        try {
            // Sends keyword_ids as a bracketed list such as "[5]", and article_ids as the shown
            // IDs, for example "[1, 2, 3]".
            args.add(new BasicNameValuePair("keyword_ids","["+articleList_id+"]"));
            args.add(new BasicNameValuePair("article_ids",AppManager.newsIDArrayList.toString()));
            Log.i("Article : ", "["+articleList_id+"]");

        } catch (Exception ignored) {
        }
        requestGeneralAPI(getContext(),args,"articleList");
    }

    private void getArticleList(int articleList_id,int sub_articleList_id){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();
        try {
            // With a sub-keyword the ID list holds both values, for example "[5,8]".
            args.add(new BasicNameValuePair("keyword_ids","["+articleList_id+","+sub_articleList_id+"]"));
            args.add(new BasicNameValuePair("article_ids",AppManager.newsIDArrayList.toString()));
            Log.i("Article : ", "["+articleList_id+","+sub_articleList_id+"]");

        } catch (Exception ignored) {
        }
        requestGeneralAPI(getContext(),args,"articleList");
    }


    @Override
    public void onGeneralAPICallBack(String response, String handleFlag) {
        // A reply that comes after the fragment has left its activity has no screen to fill.
        if (getActivity() == null) return;
        if (handleFlag.equals("articleList")) {
            // doProgressive tells the parser whether this reply is a further page.
            AppManager.ManagerGetArticles(response,doProgressive);
            if (doProgressive) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doProgressive = false;
                        mHasReachedBottomOnce = false;
                        // Only notifies the existing adapter; no list is passed to it here.
                        newsListAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupNews();
                    }
                });

            }

        }
    }

    /**
     * Needs a non-empty AppManager.newsArrayList, since get(0) throws IndexOutOfBoundsException on
     * an empty list.
     */
    private void setupNews(){
        if (AppManager.newsArrayList.get(0).getNewsImagesArrayList().size() > 0) {
            // Loads the first image with centerCrop at the view's current size and skips the
            // memory cache; thumbnail(0.10f) shows a tenth-size version first, and the app icon is
            // shown on error.
            GlideApp.with(getContext())
                    .load(AppManager.imageLink + AppManager.newsArrayList.get(0).getNewsImagesArrayList().get(0).getPath())
                    .centerCrop()
                    .skipMemoryCache(true)
                    .thumbnail(0.10f)
                    .error(R.mipmap.app_icon)
                    .override(first_news_image.getWidth(), first_news_image.getHeight())
                    .into(first_news_image);
        } else {
            // Without any image, the app icon is drawn with fitCenter instead.
            GlideApp.with(getContext())
                    .load(R.mipmap.app_icon)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .thumbnail(0.10f)
                    .error(R.mipmap.app_icon)
                    .override(first_news_image.getWidth(), first_news_image.getHeight())
                    .into(first_news_image);
        }
        first_news_text.setText(AppManager.newsArrayList.get(0).getTitle());
        // The adapter receives only the context and the cell sizes worked out in initView.
        newsListAdapter = new NewsListAdapter(getContext(), width, height);
        newsList.setAdapter(newsListAdapter);
    }


    /**
     * Static, so it is shared by every NewsFragment.
     */
    public static boolean is_full = false;
}
