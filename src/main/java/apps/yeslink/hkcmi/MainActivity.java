/*
 * Runs the app's main screen: a fragment container under a toolbar, a three-tab bar, a left drawer
 * with a menu list and account entries, a horizontal sub-tab strip, and a search bar. Requests go
 * out through requestGeneralAPI with an action string, and replies return in onGeneralAPICallBack,
 * which parses them into AppManager's static lists and then swaps or refills fragments on the main
 * thread. The flag field picks which article handler takes an articleList reply: "app_start",
 * "menu" or "tab". The menu and tab handlers set it back to "app_start" when they finish. Typing
 * in the search bar is debounced through handler and input_finish_checker before doSearch sends a
 * request. Views are looked up again on each setup call, so onResume can redraw the screen from
 * the current AppManager.user.
 */
package apps.yeslink.hkcmi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Adpater.DrawerAdapter;
import apps.yeslink.hkcmi.Adpater.TabAdapter;
import apps.yeslink.hkcmi.Fragment.AddBagFragment;
import apps.yeslink.hkcmi.Fragment.ItemsFragment;
import apps.yeslink.hkcmi.Fragment.NewsFragment;
import apps.yeslink.hkcmi.Fragment.ShopCartFragment;
import apps.yeslink.hkcmi.Fragment.ShopFragment;
import apps.yeslink.hkcmi.Fragment.SoundFragment;
import apps.yeslink.hkcmi.Inbox.InboxActivity;
import apps.yeslink.hkcmi.Inbox.InboxListActivity;
import apps.yeslink.hkcmi.Invoice.InvoiceUserListAcitvity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.wanderingcan.persistentsearch.PersistentSearchView;
import com.wanderingcan.persistentsearch.SearchMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the listener for the tab, drawer and adapter clicks and for the
 * fragments' interaction callbacks, so all of those events arrive in the methods below.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,ShopFragment.OnFragmentInteractionListener, AddBagFragment.OnFragmentInteractionListener, ShopCartFragment.OnFragmentInteractionListener, SoundFragment.OnFragmentInteractionListener, View.OnClickListener, DrawerAdapter.DrawerOnItemClickListener, TabAdapter.TabOnItemClickListener {

    /**
     * Persistent search view that the toolbar search icon shows and hides; its listeners are
     * attached in setupSearchBar.
     */
    private PersistentSearchView search_bar;
    private RecyclerView mDrawerList, select_tab_recyclerview;
    private TextView first_tab, second_tab, third_tab,location,phone,username,selected_title,title_tv,library;
    private ImageView search, AppIcon,liked, shop_cart, user_profile_pic,menu;
    private RelativeLayout toolbar, account_layout, announcement_layout, message_layout, calendar_layout,header_menu,
            coursetime_layout, notification_layout, setting_layout,event_layout,logout_layout,
            login_layout,library_layout,shop_cart_layout;
    private RelativeLayout usual_address, order_layout;
    private LinearLayout user_layout;
    private Fragment fragment;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private FragmentTransaction fragmentTransaction;
    private TextView shop_cart_text;
    private DrawerLayout drawer_layout;
    private NavigationView nvView;
    private DrawerAdapter mAdapter;
    private TabAdapter tabAdapter;
    /**
     * is_open_shoppingCart is true while a cart fragment added by the cart icon is open, which
     * stops a second cart being stacked; back presses and tab switches clear it. mMicEnabled
     * records whether any activity can handle speech recognition. doProgressive is passed with
     * each searchProduct reply to AppManager.ManagerGetSearchProduct.
     */
    private boolean doProgressive = false, is_open_shoppingCart = false, mMicEnabled;
    /**
     * VOICE_RECOGNITION_CODE is matched in onActivityResult; the tab constants are the values
     * setTabbed accepts.
     */
    private static final int VOICE_RECOGNITION_CODE = 9999, FIRST_TAB = 1, SECOND_TAB = 2, THIRD_TAB = 3;
    private Context context;
    private Activity mActivity;
    /**
     * Set by the first back press on the root screen and cleared 2000 ms later, so only a second
     * press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Created in the constructor, so it posts to the thread that builds the activity; it drives
     * the search debounce.
     */
    private Handler handler;
    /**
     * Static so that the static show_loading and hide_loading can reach it. It holds the view from
     * the most recent onCreate and is null before that.
     */
    private static RelativeLayout loading;
    private boolean first_tabbed, second_tabbed, third_tabbed;
    /**
     * search_text holds the latest non-empty search term. flag selects the AsyncTask that handles
     * the next articleList reply.
     */
    private String search_text,flag;
    /**
     * True once a search result list has been added on top; later search replies then refill that
     * list in place. Any back-stack pop resets it.
     */
    public static boolean searched;
    /**
     * itemFragmentPosition keeps the category id from doGetProduct for GetProduct. The two article
     * ids are the keyword ids handed to NewsFragment when a drawer or tab reply arrives.
     */
    private int itemFragmentPosition,articleList_id,sub_articleList_id;

    long delay = 1000; // 1 seconds after user stops typing
    /**
     * Time in milliseconds of the latest non-empty term change; input_finish_checker compares
     * against it.
     */
    long last_text_edit = 0;
    /**
     * Set to true only by input_finish_checker and cleared on every term change; doSearch does
     * nothing while it is false.
     */
    private boolean isDelay;

    /**
     * Field setup runs before onCreate. flag starts as "app_start", so the articleList reply to
     * the getNews call in onCreate goes to GetNewThread.
     */
    public MainActivity() {
        this.is_open_shoppingCart = false;
        this.doProgressive = false;
        this.context = this;
        this.mActivity = this;
        this.doubleBackToExitPressedOnce = false;
        this.handler = new Handler();
        this.first_tabbed = true;
        this.flag = "app_start";
        this.articleList_id = 0;
    }

    /**
     * The order matters: the three views stored here are needed by later setup code and callbacks.
     * Permissions are requested, then the toolbar, search bar and drawer are built, and the news
     * request is sent last. onResume runs after this and rebuilds the same parts again.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer_layout = findViewById(R.id.drawer_layout);
        loading = findViewById(R.id.loading);
        selected_title = findViewById(R.id.selected_title);
        // hasPermissions is false as soon as any listed permission is missing; the request then
        // asks for the whole list.
        if(!hasPermissions(context, AppManager.PERMISSIONS)){
            ActivityCompat.requestPermissions((Activity) context, AppManager.PERMISSIONS, AppManager.PERMISSION_ALL);
        }
        setupToolBar();
        setupSearchBar();
        addDrawerItems();

        // The sub-tab strip and the title both read menu 0, so these guards keep an empty menu
        // list from throwing on get(0).
        if(AppManager.menusArrayList.size()>0) {
            addTabItems(0);
        }
        getNews();
        if(AppManager.menusArrayList.size()>0) {
            selected_title.setText(AppManager.menusArrayList.get(0).getName());
        }

    }

    /**
     * Ignores the Uri it receives.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Sends a productCategories request with no arguments; the reply is parsed by GetCategories.
     */
    public void doGetProductCategories() {
        ArrayList<BasicNameValuePair> args = new ArrayList<>();
        requestGeneralAPI(context,args,"productCategories");
    }

    /**
     * Adds the fragment on top of the current one rather than replacing it, and records a
     * back-stack entry so a back press removes it. executePendingTransactions applies the change
     * before this returns. Every fragment added here shares the tag "AddFragment".
     */
    public void AddNewFragment(Fragment addFragment) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment, addFragment, "AddFragment").addToBackStack(null).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Checks in a fixed order: an open drawer closes first, then any added fragment is popped, and
     * only on the bare root screen does the double-press exit apply.
     */
    @Override
    public void onBackPressed() {
        Log.i("MainActivity", "Count : " + getSupportFragmentManager().getBackStackEntryCount());
        if (drawer_layout.isDrawerVisible(GravityCompat.START)) {
            drawer_layout.closeDrawers();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Pops the top fragment added by AddNewFragment, such as search results, a product
                // list or the cart.
                getSupportFragmentManager().popBackStackImmediate();
                // Reset on any pop, not only a pop of the search list, so the next search reply
                // adds a fresh result fragment.
                if(searched){
                    searched = false;
                }
                // The cart icon hid the search icon when it opened the cart; popping brings the
                // icon back.
                if (is_open_shoppingCart) {
                    is_open_shoppingCart = false;
                    if (search.getVisibility() == View.GONE) {
                        search.setVisibility(View.VISIBLE);
                    }
                }
            } else if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Example: a press at t=0 shows the toast, a press at t=1500 exits, and a press at
                // t=2500 only shows the toast again because the flag was cleared at t=2000.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.doubleBackToExitPressedOnce=false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Handles clicks from the toolbar icons and the three tabs registered with this listener. The
     * keyboard is hidden after every click, including ids that match no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The profile and usual address entries close the drawer and hide the search bar
            // before opening their screens.
            case R.id.profile:
                drawer_layout.closeDrawers();
                hideSearchBar();
                startActivity(new Intent(context, ProfileActivity.class));
                break;
            case R.id.usual_address:
                drawer_layout.closeDrawers();
                hideSearchBar();
                startActivity(new Intent(context, UsualAddressActivity.class));
                break;
            // Each tab replaces the container with a new fragment, applies it at once and
            // recolours the tabs. Clearing is_open_shoppingCart lets the cart icon open a cart
            // again later.
            case R.id.first_tab:
                fragment = new NewsFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment, fragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                if (is_open_shoppingCart) {
                    is_open_shoppingCart = false;
                    hideSearchBar();
                }
                hideSearchBar();
                setTabbed(FIRST_TAB);
                break;
            case R.id.second_tab:
                fragment = new ShopFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment, fragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                if (is_open_shoppingCart) {
                    is_open_shoppingCart = false;
                    hideSearchBar();
                }
                hideSearchBar();
                setTabbed(SECOND_TAB);
                break;
            case R.id.third_tab:
                fragment = new SoundFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment, fragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                if (is_open_shoppingCart) {
                    is_open_shoppingCart = false;
                    hideSearchBar();
                }
                hideSearchBar();
                setTabbed(THIRD_TAB);
                break;
            // Toggles the search bar between visible and gone.
            case R.id.search:
                show_searchBar();
                break;
            // A new cart fragment is built on each tap but is only added when no cart is open, so
            // repeated taps do not stack carts. The search icon stays hidden until a back press
            // restores it.
            case R.id.shop_cart:
                fragment = new ShopCartFragment();
                if (!is_open_shoppingCart) {
                    AddNewFragment(fragment);
                    is_open_shoppingCart = true;
                }
                hideSearchBar();
                search.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        hideSoftKeyboard(mActivity);
    }

    /**
     * Rebuilds the toolbar, tabs, search bar and drawer on every return to this screen, so they
     * reflect changes to AppManager.user made elsewhere. setupTabBar ends with
     * setTabbed(FIRST_TAB), so the first tab is highlighted after each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setupToolBar();
        setupTabBar();
        setupSearchBar();
        addDrawerItems();
    }

    /**
     * Asks for articles with keyword_ids "[2]". When this is called from onCreate, flag is still
     * "app_start", so the reply goes to GetNewThread.
     */
    private void getNews(){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();
        try{
            args.add(new BasicNameValuePair("keyword_ids", "[" + 2 + "]"));
        }catch (Exception e){
        }

        requestGeneralAPI(context,args,"articleList");
    }

    /**
     * Sends a single keyword id in brackets, e.g. 7 becomes "[7]". Callers set flag so the reply
     * is routed correctly.
     */
    private void getArticleList(int keyword_ids){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();
        try{
            args.add(new BasicNameValuePair("keyword_ids", "[" + keyword_ids + "]"));
            Log.i("Article : ","[" + keyword_ids + "]");
        }catch (Exception e){
        }

        requestGeneralAPI(context,args,"articleList");
    }

    /**
     * Sends the menu and sub-menu ids together, e.g. 7 and 12 become "[7,12]".
     */
    private void getArticleList(int keyword_id,int sub_keyword_id){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();
        try{
            args.add(new BasicNameValuePair("keyword_ids", "[" + keyword_id + "," + sub_keyword_id + "]"));
            Log.i("Article : ","[" + keyword_id + "," + sub_keyword_id + "]");
        }catch (Exception e){
        }

        requestGeneralAPI(context,args,"articleList");
    }

    /**
     * Requests a chatroom with no arguments; the reply opens InboxActivity with the returned
     * chatroom_id.
     */
    private void getOpenChatroom(){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();

        requestGeneralAPI(context,args,"openChatroom");
    }

    /**
     * Changes a view, so it must run on the main thread and only after onCreate has set loading.
     */
    public static void show_loading(){
        loading.setVisibility(View.VISIBLE);
    }

    public static void hide_loading(){
        loading.setVisibility(View.GONE);
    }

    /**
     * The base class delivers the raw reply text together with the action name of the request.
     * Work that touches views or fragments goes through runOnUiThread, so this may be called off
     * the main thread. Some actions parse into AppManager before that hop. Actions with no branch
     * do nothing after super.
     */
    @Override
    public void onGeneralAPICallBack(String response, String action) {
        super.onGeneralAPICallBack(response, action);

        // The AsyncTask is created and started from inside runOnUiThread, so it is launched from
        // the main thread.
        if(action.equals("productCategories")){
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GetCategories().execute(response);
                }
            });
        }else if(action.equals("searchProduct")){
            // Parses the results into AppManager.searchProductArrayList and
            // searchproductIDArrayList on the calling thread, before the UI work.
            AppManager.ManagerGetSearchProduct(response,doProgressive);
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first reply of a search session adds a new ItemsFragment and resets its
                    // static paging fields for the new term; searched then stays true until a back
                    // press.
                    if(!searched) {
                        fragment = new ItemsFragment("from_search",search_text, AppManager.searchProductArrayList, AppManager.searchproductIDArrayList);
                        ItemsFragment.item_is_full = false;
                        ItemsFragment.search_text = search_text;
                        ItemsFragment.mHasReachedBottomOnce = false;

                        AddNewFragment(fragment);
                        searched = true;
                    }else{
                        // Later replies refill the shown fragment's static lists in place and
                        // notify its adapter. This branch expects fragment to still be the
                        // ItemsFragment added by the first search.
                        ItemsFragment.productArrayList.clear();
                        ItemsFragment.productIDArrayList.clear();
                        ItemsFragment.productArrayList.addAll(AppManager.searchProductArrayList);
                        ItemsFragment.productIDArrayList.addAll(AppManager.searchproductIDArrayList);
                        ItemsFragment.item_is_full = false;
                        ItemsFragment.search_text = search_text;
                        ItemsFragment.mHasReachedBottomOnce = false;

                        ((ItemsFragment) fragment).itemsListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }else if(action.equals("articleList")){
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any flag value other than these three drops the reply.
                    if(flag.equals("app_start")) {
                        new GetNewThread().execute(response);
                    }else if(flag.equals("menu")){
                        new GetArticleThread().execute(response);
                    }else if(flag.equals("tab")){
                        new GetTabArticleThread().execute(response);
                    }
                }
            });
        }
        else if(action.equals("products")){
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GetProduct().execute(response);
                }
            });
        }else if(action.equals("loginByToken")){
            AppManager.ManagerGetappuserinfo(response);
            AppManager.ManagerGetuserinfo(response);
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupToolBar();
                    setupTabBar();
                    setupSearchBar();

                    hide_loading();
                }
            });
        }else if(action.equals("appChecking")){
            AppManager.ManagerGetPaymentMethods(response);
            AppManager.ManagerGetstartup_message(response);
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doLoginByToken();
                }
            });
        }else if(action.equals("openChatroom")){
            // A reply without data.chatroom, like malformed text, ends in the JSONException catch.
            // optInt gives 0 when chatroom_id is absent.
            try {
                JSONObject responseObj = new JSONObject(response);
                JSONObject dataObj = responseObj.getJSONObject("data");
                JSONObject roomObj = dataObj.getJSONObject("chatroom");
                final int chatroom_id = roomObj.optInt("chatroom_id");

                // chatroom_id is final so the Runnable can read it.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, InboxActivity.class);
                        intent.putExtra("chatroom_id",chatroom_id);
                        startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(action.equals("logout")){
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppManager.clearinfo();
                    Intent intent = new Intent(context, SplashActivity.class);
                    context.startActivity(intent);
                    System.exit(0);
                }
            });
        }
    }

    /**
     * Parses the articles off the main thread. onPostExecute then closes the drawer, shows a
     * NewsFragment built from both the menu and sub-menu ids, and puts flag back to "app_start".
     */
    private class GetTabArticleThread extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            AppManager.ManagerGetArticles(strings[0],false);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            drawer_layout.closeDrawer(Gravity.LEFT);
            fragment = new NewsFragment(articleList_id,sub_articleList_id);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment, fragment).commit();
            getSupportFragmentManager().executePendingTransactions();
            flag = "app_start";
        }
    }

    /**
     * Same steps as the tab handler, but NewsFragment gets only the menu keyword id stored by
     * drawerOnItemClickListener.
     */
    private class GetArticleThread extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            AppManager.ManagerGetArticles(strings[0],false);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            drawer_layout.closeDrawer(Gravity.LEFT);
            fragment = new NewsFragment(articleList_id);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment, fragment).commit();
            getSupportFragmentManager().executePendingTransactions();
            flag = "app_start";
        }
    }

    /**
     * Handles the startup news reply. It shows a NewsFragment built with no ids, without closing
     * the drawer or changing flag.
     */
    private class GetNewThread extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            AppManager.ManagerGetArticles(strings[0],false);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            fragment = new NewsFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment, fragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Parses a productCategories response, then shows the list in the shop tab if it is still open.
     */
    private class GetCategories extends AsyncTask<String, String, String> {
        /**
         * Parsing happens on the background thread; no result is passed on because AppManager
         * holds the parsed data.
         */
        @Override
        protected String doInBackground(String... strings) {
            AppManager.ManagerGetProductCategory(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // instanceof is also false when fragment is null, so a reply that arrives before any
            // fragment exists leaves the data parsed but undisplayed.
            if (fragment instanceof ShopFragment) {
                ((ShopFragment) fragment).ListUpdate();
            }
        }
    }

    /**
     * Stores the category id for GetProduct, then sends it with the current product id list
     * written by ArrayList.toString. For example, a list holding 3 and 8 is sent as "[3, 8]". If
     * building the arguments throws, the request is still sent with what was added.
     */
    public void doGetProduct(int itemFragmentPosition){
        this.itemFragmentPosition = itemFragmentPosition;
        ArrayList<BasicNameValuePair> args = new ArrayList<>();
        try{
            args.add(new BasicNameValuePair("product_category_id", String.valueOf(itemFragmentPosition)));
            args.add(new BasicNameValuePair("product_ids", AppManager.productIDArrayList.toString()));
        }catch (Exception e){}

        requestGeneralAPI(context,args,"products");
    }

    /**
     * Parses product data in the background, then adds an ItemsFragment for itemFragmentPosition
     * on top of the current view, using AppManager's product lists.
     */
    private class GetProduct extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            AppManager.ManagerGetProduct(strings[0],false);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Fragment tempFragment = new ItemsFragment(itemFragmentPosition, "from_category", AppManager.productArrayList, AppManager.productIDArrayList);
            AddNewFragment(tempFragment);
        }
    }

    /**
     * Sends the appChecking request with no arguments; its reply leads on to doLoginByToken.
     */
    private void appCheck(){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();

        requestGeneralAPI(context,args,"appChecking");
    }

    /**
     * Sends only the user's email as username. If reading AppManager.user.email throws, args stays
     * empty and the request is still sent.
     */
    private void doLoginByToken(){
        ArrayList<BasicNameValuePair> args = new ArrayList<>();

        try{
            args.add(new BasicNameValuePair("username", AppManager.user.email));
        }catch (Exception e){}

        requestGeneralAPI(context,args,"loginByToken");
    }

    /**
     * Looks up the toolbar views again on each call and hides the cart for membership type "2". It
     * assumes AppManager.user and its membership_type_id are non-null. The casts to
     * RelativeLayout.LayoutParams require each icon to sit directly inside a RelativeLayout. Every
     * icon is set to wrap its content, except AppIcon, which fills the toolbar height.
     */
    private void setupToolBar() {
        toolbar = findViewById(R.id.toolbar);
        menu = toolbar.findViewById(R.id.menu);
        search = toolbar.findViewById(R.id.search);
        AppIcon = toolbar.findViewById(R.id.AppIcon);
        liked = toolbar.findViewById(R.id.liked);
        shop_cart = toolbar.findViewById(R.id.shop_cart);
        title_tv = toolbar.findViewById(R.id.title_tv);
        shop_cart_text = toolbar.findViewById(R.id.shop_cart_text);
        shop_cart_layout = toolbar.findViewById(R.id.shop_cart_layout);
        if(AppManager.user.membership_type_id.equals("2")){
            shop_cart_layout.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams params = menu.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        menu.requestLayout();

        params = search.getLayoutParams();
        layoutParams = (RelativeLayout.LayoutParams) params;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        search.requestLayout();

        params = AppIcon.getLayoutParams();
        layoutParams = (RelativeLayout.LayoutParams) params;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        AppIcon.requestLayout();

        params = liked.getLayoutParams();
        layoutParams = (RelativeLayout.LayoutParams) params;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        liked.requestLayout();

        params = shop_cart.getLayoutParams();
        layoutParams = (RelativeLayout.LayoutParams) params;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shop_cart.requestLayout();


        // The menu icon opens the drawer from the left edge.
        menu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawer_layout.openDrawer(Gravity.LEFT);
                        Log.i("menu", "menu Clicked");
                    }
                }
        );
        // These icons go to this activity's onClick. AppIcon and liked have no case there, so a
        // click on them only hides the keyboard.
        search.setOnClickListener(this);
        AppIcon.setOnClickListener(this);
        liked.setOnClickListener(this);
        shop_cart.setOnClickListener(this);
        // These visibilities are reapplied on every call from onCreate, onResume and the
        // loginByToken callback, so the search and cart icons show and liked stays hidden.
        menu.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        AppIcon.setVisibility(View.VISIBLE);
        liked.setVisibility(View.GONE);
        shop_cart.setVisibility(View.VISIBLE);
        // Refreshes the cart badge from AppManager each time the toolbar is set up.
        setShop_cart_text();
    }

    /**
     * Builds a new horizontal TabAdapter for the sub-menus of the given menu. The listener is
     * attached after the adapter, and tab clicks arrive in tabOnItemClickListener.
     */
    private void addTabItems(int menu_position) {
        select_tab_recyclerview = findViewById(R.id.select_tab_recyclerview);
        tabAdapter = new TabAdapter(context,menu_position);

        select_tab_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        select_tab_recyclerview.setAdapter(tabAdapter);

        tabAdapter.setOnTabItemClickListener(this);
    }


    @Override
    public void tabOnItemClickListener(int menu_position,int tab_position) {
        // Both ids are kept so GetTabArticleThread can pass them to NewsFragment when the response
        // is handled. tab_position must lie within that menu's sub menu list.
        articleList_id = AppManager.menusArrayList.get(menu_position).getKeyword_id();
        sub_articleList_id = AppManager.menusArrayList.get(menu_position).getSubMenu().get(tab_position).getKeyword_id();
        // The request carries both keyword ids, e.g. menu id 7 and sub id 12 become "[7,12]".
        getArticleList(AppManager.menusArrayList.get(menu_position).getKeyword_id(),AppManager.menusArrayList.get(menu_position).getSubMenu().get(tab_position).getKeyword_id());
        // flag is set after the request goes out, and the articleList branch reads it when the
        // reply arrives, which routes the reply to GetTabArticleThread.
        flag = "tab";

        Log.i("Tab positio",String.valueOf(tab_position));
    }

    /**
     * Fills the drawer each time it runs from onCreate and onResume. An empty user_info_id is
     * treated as a guest, who sees the login entry and no account entries; the menu list and
     * library show in both cases. The header text, adapter and click listeners are then set.
     */
    private void addDrawerItems() {
        mDrawerList = findViewById(R.id.mDrawerList);
        account_layout = findViewById(R.id.account_layout);
        logout_layout = findViewById(R.id.logout_layout);
        calendar_layout = findViewById(R.id.calendar_layout);
        login_layout = findViewById(R.id.login_layout);
        user_profile_pic = findViewById(R.id.user_profile_pic);
        username = findViewById(R.id.username);
        phone = findViewById(R.id.phone);
        location = findViewById(R.id.location);
        user_layout = findViewById(R.id.user_layout);
        library_layout = findViewById(R.id.library_layout);
        library = findViewById(R.id.library);
        message_layout = findViewById(R.id.message_layout);
        usual_address = findViewById(R.id.usual_address);
        order_layout = findViewById(R.id.order_layout);

        if(AppManager.user.user_info_id.equals("")){
            user_layout.setVisibility(View.GONE);
            login_layout.setVisibility(View.VISIBLE);

            calendar_layout.setVisibility(View.GONE);
            logout_layout.setVisibility(View.GONE);
            account_layout.setVisibility(View.GONE);
            message_layout.setVisibility(View.GONE);
            usual_address.setVisibility(View.GONE);
            order_layout.setVisibility(View.GONE);
            mDrawerList.setVisibility(View.VISIBLE);
            library_layout.setVisibility(View.VISIBLE);

        }else{
            login_layout.setVisibility(View.GONE);
            calendar_layout.setVisibility(View.VISIBLE);
            logout_layout.setVisibility(View.VISIBLE);
            account_layout.setVisibility(View.VISIBLE);
            message_layout.setVisibility(View.VISIBLE);
            usual_address.setVisibility(View.VISIBLE);
            order_layout.setVisibility(View.VISIBLE);
            mDrawerList.setVisibility(View.VISIBLE);
            user_layout.setVisibility(View.VISIBLE);
            library_layout.setVisibility(View.VISIBLE);
        }

        username.setText(AppManager.user.name);
        phone.setText(AppManager.user.phone);
        // Each CountryCodes entry is split on a comma. For an entry "X,Y" and a country_code of
        // "X", countriesCodeSplit becomes "Y". The last matching entry wins, and no match leaves
        // it empty.
        ArrayList<String> countries = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.CountryCodes)));
        String countriesCodeSplit = "";
        for(int i = 0; i < countries.size(); i++){
            if(AppManager.user.country_code.equals(countries.get(i).split(",")[0])){
                countriesCodeSplit = countries.get(i).split(",")[1];
            }
        }
        Locale loc = new Locale("", countriesCodeSplit);

        String member_type = "";

        // Finds the name of the user's membership type by comparing ids as strings. The last match
        // wins, and with no match the location line shows an empty string.
        for(int i = 0; i < AppManager.membershipTypesArrayList.size(); i++){
            if(AppManager.user.membership_type_id.equals(String.valueOf(AppManager.membershipTypesArrayList.get(i).getMembership_type_id()))){
                member_type = AppManager.membershipTypesArrayList.get(i).getName();
            }
        }

        for(int i = 0; i < AppManager.membershipTypesArrayList.size(); i++){
            if(AppManager.user.register_membership_type_id.equals(String.valueOf(AppManager.membershipTypesArrayList.get(i).getMembership_type_id()))){
                AppManager.membershipTypesArrayList.get(i).getName();
            }
        }
        location.setText(member_type);

        // A new DrawerAdapter is made on every call; its item clicks arrive in
        // drawerOnItemClickListener.
        mDrawerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new DrawerAdapter(context);
        mDrawerList.setAdapter(mAdapter);
        mAdapter.setOnDrawerItemClickListener(this);


        account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Asks for confirmation first. Yes sends the logout request, whose reply restarts the app,
        // and also logs out of Facebook when a Facebook access token is present.
        logout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.logout))
                        .setMessage(getString(R.string.logout_question))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onLogout();
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    LoginManager.getInstance().logOut();
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        // A logged-in user with a picture gets imageLink plus the stored path, centre-cropped and
        // then circle-cropped. Otherwise the default avatar is shown.
        if (!AppManager.user.user_info_id.equals("")) {


            if (!AppManager.user.profile_pic.equals("")) {
                Glide.with(context)
                        .load(AppManager.imageLink + AppManager.user.profile_pic)
                        .apply(new RequestOptions().centerCrop())
                        .apply(RequestOptions.circleCropTransform())
                        .into(user_profile_pic);
            } else {
                Glide.with(context)
                        .load(R.mipmap.avatar)
                        .into(user_profile_pic);
            }
        } else {
            Glide.with(context)
                    .load(R.mipmap.avatar)
                    .into(user_profile_pic);
            // Guests get the avatar at 250 by 250 pixels, centred in its parent; -1 equals
            // RelativeLayout.TRUE for addRule.
            RelativeLayout.LayoutParams vp =
                    new RelativeLayout.LayoutParams(250,250);
            vp.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
            user_profile_pic.setLayoutParams(vp);
        }

        calendar_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,CalendarActivity.class);
                startActivity(intent);
            }
        });

        message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,InboxListActivity.class);
                startActivity(intent);
            }
        });

        order_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Staff first choose one of the users who ordered; everyone else sees their own
                // orders.
                if(AppManager.user.membership_type_id.equals("2")){
                    Intent intent = new Intent(context,InvoiceUserListAcitvity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context,HistoryActivity.class);
                    intent.putExtra("flag", "");
                    startActivity(intent);
                }
            }
        });

        login_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,LoginActivity.class);
                startActivity(intent);
            }
        });

        // Guests open AppManager.libraryLink in whatever app handles ACTION_VIEW for it, and
        // logged-in users open LibraryActivity.
        library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppManager.user.user_info_id.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppManager.libraryLink));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context,LibraryActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * flag is set before the request here. The keyword id is kept for GetArticleThread, the title
     * is updated, and the sub-tab strip is rebuilt for this menu. menu_position must be a valid
     * index into AppManager.menusArrayList.
     */
    @Override
    public void drawerOnItemClickListener(int menu_position) {
        flag = "menu";
        articleList_id = AppManager.menusArrayList.get(menu_position).getKeyword_id();
        getArticleList(AppManager.menusArrayList.get(menu_position).getKeyword_id());
        Log.i("Fuck",AppManager.menusArrayList.get(menu_position).getName());
        selected_title.setText(AppManager.menusArrayList.get(menu_position).getName());
        addTabItems(menu_position);
    }

    /**
     * Fills a NavigationView style drawer: the header shows the user's name, phone and the display
     * name of the country found through CountryCodes. Guests see only the login entry, and
     * logged-in users see all account entries. Locale("", "").getDisplayCountry() gives an empty
     * string when no code matched.
     */
    private void setupDrawer() {
        header_menu = findViewById(R.id.header_menu);
        nvView = findViewById(R.id.nvView);
        user_profile_pic = findViewById(R.id.user_profile_pic);

        username = findViewById(R.id.username);
        phone = findViewById(R.id.phone);
        location = findViewById(R.id.location);

        nvView = findViewById(R.id.nvView);
        menu = findViewById(R.id.menu);
        account_layout = findViewById(R.id.account_layout);
        announcement_layout = findViewById(R.id.announcement_layout);
        message_layout = findViewById(R.id.message_layout);
        event_layout = findViewById(R.id.event_layout);
        calendar_layout = findViewById(R.id.calendar_layout);
        coursetime_layout = findViewById(R.id.coursetime_layout);
        notification_layout = findViewById(R.id.notification_layout);
        setting_layout = findViewById(R.id.setting_layout);
        logout_layout = findViewById(R.id.logout_layout);
        user_layout = findViewById(R.id.user_layout);
        login_layout = findViewById(R.id.login_layout);

        username.setText(AppManager.user.name);
        phone.setText(AppManager.user.phone);
        ArrayList<String> countries = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.CountryCodes)));
        String countriesCodeSplit = "";
        for(int i = 0; i < countries.size(); i++){
            Log.i("Get country code",countries.get(i).split(",")[0]);
            if(AppManager.user.country_code.equals(countries.get(i).split(",")[0])){
                countriesCodeSplit = countries.get(i).split(",")[1];
            }
        }
        Locale loc = new Locale("", countriesCodeSplit);

        location.setText(loc.getDisplayCountry());

        menu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawer_layout.openDrawer(Gravity.LEFT);
                    }
                }
        );

        if (!AppManager.user.user_info_id.equals("")) {
            account_layout.setVisibility(View.VISIBLE);
            announcement_layout.setVisibility(View.VISIBLE);
            message_layout.setVisibility(View.VISIBLE);
            event_layout.setVisibility(View.VISIBLE);
            calendar_layout.setVisibility(View.VISIBLE);
            coursetime_layout.setVisibility(View.VISIBLE);
            notification_layout.setVisibility(View.VISIBLE);
            setting_layout.setVisibility(View.VISIBLE);
            logout_layout.setVisibility(View.VISIBLE);
            user_layout.setVisibility(View.VISIBLE);
            login_layout.setVisibility(View.GONE);

            account_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,ProfileActivity.class);
                    startActivity(intent);
                }
            });

            logout_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.logout))
                            .setMessage(getString(R.string.logout_question))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    onLogout();
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        LoginManager.getInstance().logOut();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });

            if (!AppManager.user.user_info_id.equals("")) {


                // Same picture rule as the drawer above: a stored path gets a circular crop, and
                // an empty path falls back to the default avatar.
                if (!AppManager.user.profile_pic.equals("")) {
                    Glide.with(context)
                            .load(AppManager.imageLink + AppManager.user.profile_pic)
                            .apply(new RequestOptions().centerCrop())
                            .apply(RequestOptions.circleCropTransform())
                            .into(user_profile_pic);
                } else {
                    Glide.with(context)
                            .load(R.mipmap.avatar)
                            .into(user_profile_pic);
                }
            } else {
                Glide.with(context)
                        .load(R.mipmap.avatar)
                        .into(user_profile_pic);
                RelativeLayout.LayoutParams vp =
                        new RelativeLayout.LayoutParams(250,250);
                vp.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                user_profile_pic.setLayoutParams(vp);
            }

        } else {
            account_layout.setVisibility(View.GONE);
            announcement_layout.setVisibility(View.GONE);
            message_layout.setVisibility(View.GONE);
            event_layout.setVisibility(View.GONE);
            calendar_layout.setVisibility(View.GONE);
            coursetime_layout.setVisibility(View.GONE);
            notification_layout.setVisibility(View.GONE);
            setting_layout.setVisibility(View.GONE);
            logout_layout.setVisibility(View.GONE);
            user_layout.setVisibility(View.GONE);
            login_layout.setVisibility(View.VISIBLE);

            login_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,LoginActivity.class);
                    startActivity(intent);
                }
            });
        }

        calendar_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,CalendarActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returning false means the tapped NavigationView item is not shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    /**
     * Tab labels and colours come from resource ids held in AppManager. The final setTabbed call
     * then recolours all three tabs black or gray, so the first tab ends up highlighted.
     */
    private void setupTabBar() {
        first_tab = findViewById(R.id.first_tab);
        second_tab = findViewById(R.id.second_tab);
        third_tab = findViewById(R.id.third_tab);

        first_tab.setText(getString(AppManager.SelectedTabStringOne));
        second_tab.setText(getString(AppManager.SelectedTabStringTwo));
        third_tab.setText(getString(AppManager.SelectedTabStringThree));

        first_tab.setTextColor(getResources().getColor(AppManager.SelectedTabColorOne));
        second_tab.setTextColor(getResources().getColor(AppManager.SelectedTabColorTwo));
        third_tab.setTextColor(getResources().getColor(AppManager.SelectedTabColorThree));

        first_tab.setOnClickListener(this);
        second_tab.setOnClickListener(this);
        third_tab.setOnClickListener(this);

        first_tab.setVisibility(View.VISIBLE);
        second_tab.setVisibility(View.VISIBLE);
        third_tab.setVisibility(View.VISIBLE);

        setTabbed(FIRST_TAB);
    }

    /**
     * search_bar must be found before isIntentAvailable, which reads its context. The end icon is
     * removed, and the listeners set up the debounce, the back icon, voice input and suggestion
     * taps.
     */
    private void setupSearchBar() {
        search_bar = findViewById(R.id.search_bar);
        mMicEnabled = isIntentAvailable(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        search_bar.setEndDrawable(null);

        search_bar.setOnSearchListener(new PersistentSearchView.OnSearchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSearchOpened() {
                openKeyboard();
            }

            @Override
            public void onSearchClosed() {
            }

            // Each change cancels the pending check and clears isDelay. A non-empty term is
            // stored, timestamped and checked again after delay. Example: typing "a" at t=0 and
            // "ab" at t=400 cancels the first check, and the second runs at t=1400 and searches
            // "ab". Clearing the box posts nothing, and search_text keeps the last non-empty term.
            @Override
            public void onSearchTermChanged(CharSequence term) {
                handler.removeCallbacks(input_finish_checker);
                isDelay = false;
                if(term.length()>0) {
                    search_text = term.toString();
                    last_text_edit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                }
            }

            @Override
            public void onSearch(CharSequence text) {
                // Submitting only stores the text and hides the keyboard; search requests are sent
                // by the typing debounce.
                search_text = text.toString();

                if(search_text.length()>0){
                }

                hideSoftKeyboard(mActivity);
            }

            @Override
            public void onSearchCleared() {

            }

        });
        // The navigation icon closes an open search and hides the keyboard; the end icon starts
        // voice input.
        search_bar.setOnIconClickListener(new PersistentSearchView.OnIconClickListener() {
            @Override
            public void OnNavigationIconClick() {
                if (search_bar.isSearchOpen()) {
                    search_bar.closeSearch();
                    hideSoftKeyboard(mActivity);
                }
            }

            @Override
            public void OnEndIconClick() {
                startVoiceRecognition();
            }
        });
        //setup menu
        search_bar.setOnMenuItemClickListener(new PersistentSearchView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(SearchMenuItem searchMenuItem) {
                // Picking a suggestion writes it into the box, closes the search, stores it as
                // search_text and empties the suggestion list.
                search_bar.populateSearchText(searchMenuItem.getTitle());
                search_bar.closeSearch();
                search_text = searchMenuItem.getTitle();

                hideSoftKeyboard(mActivity);
                search_bar.getSearchMenu().clearItems();
            }
        });
    }

    private void onLogout() {
        ArrayList<BasicNameValuePair> args = new ArrayList<>();

        requestGeneralAPI(context,args,"logout");
    }

    /**
     * Returns true when context or permissions is null, because the loop is skipped, and when
     * every permission is granted. Example: with three permissions and the second one denied, it
     * returns false without checking the third.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs only after input_finish_checker has set isDelay, and only for a non-empty term. The
     * reply is handled in the searchProduct branch, which adds or refills the result list.
     */
    private void doSearch(String search_text) {
        if(isDelay) {
            try {
                if(search_text.length()>0){
                    // A new search holds no results yet, so no product ids are sent.
                    ArrayList<BasicNameValuePair> args = new ArrayList<>();
                    args.add(new BasicNameValuePair("search_text", search_text));
                    args.add(new BasicNameValuePair("product_ids", "[]"));
                    requestGeneralAPI(context, args, "searchProduct");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     */
    private boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = search_bar.getContext().getPackageManager();
        return packageManager != null && packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Does nothing when no recognizer was found. Otherwise it asks for free-form speech with a
     * prompt, and the result comes back to onActivityResult under VOICE_RECOGNITION_CODE.
     */
    private void startVoiceRecognition() {
        if (mMicEnabled) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
            startActivityForResult(intent, VOICE_RECOGNITION_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK the intent is expected to carry a non-empty result list. The first entry
        // fills the box and becomes search_text, just like a tapped suggestion. super runs for
        // every request code, so other results still reach the base class.
        if (requestCode == VOICE_RECOGNITION_CODE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            search_bar.populateSearchText(matches.get(0));
            search_bar.closeSearch();
            search_text = matches.get(0);

            hideSoftKeyboard(mActivity);
            search_bar.getSearchMenu().clearItems();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it hides the keyboard if it is already
        // showing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Uses the window token of the root view, so the keyboard is hidden whichever view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Toggles visibility and hides the keyboard when the bar is closed; opening it does not show
     * the keyboard here.
     */
    private void show_searchBar() {
        if (search_bar.getVisibility() == View.VISIBLE) {
            search_bar.setVisibility(View.GONE);
            hideSoftKeyboard(mActivity);
        } else {
            search_bar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Visibility depends on whether the cart list has entries, while the number shown comes from
     * AppManager.ItemCount. A count of 99 shows "99", and 100 or more shows the ninetynine_plus
     * string.
     */
    public void setShop_cart_text() {
        if (AppManager.shopCartItemsArrayList.size() > 0) {
            shop_cart_text.setVisibility(View.VISIBLE);
            if (AppManager.ItemCount > 99) {
                shop_cart_text.setText(getResources().getString(R.string.ninetynine_plus));
            } else {
                shop_cart_text.setText(Integer.toString(AppManager.ItemCount));
            }
        } else {
            shop_cart_text.setVisibility(View.GONE);
        }
    }

    /**
     * Marks one tab as selected in the three flags, colours it black and the other two gray. Any
     * value other than the three tab constants changes nothing.
     */
    private void setTabbed(int currentTab) {
        if (currentTab == THIRD_TAB) {
            this.first_tabbed = false;
            this.second_tabbed = false;
            this.third_tabbed = true;
            this.first_tab.setTextColor(getResources().getColor(R.color.Gray));
            this.second_tab.setTextColor(getResources().getColor(R.color.Gray));
            this.third_tab.setTextColor(getResources().getColor(R.color.Black));
            return;
        } else if (currentTab == SECOND_TAB) {
            this.first_tabbed = false;
            this.second_tabbed = true;
            this.third_tabbed = false;
            this.first_tab.setTextColor(getResources().getColor(R.color.Gray));
            this.second_tab.setTextColor(getResources().getColor(R.color.Black));
            this.third_tab.setTextColor(getResources().getColor(R.color.Gray));
            return;
        } else if (currentTab == FIRST_TAB) {
            this.first_tabbed = true;
            this.second_tabbed = false;
            this.third_tabbed = false;
            this.first_tab.setTextColor(getResources().getColor(R.color.Black));
            this.second_tab.setTextColor(getResources().getColor(R.color.Gray));
            this.third_tab.setTextColor(getResources().getColor(R.color.Gray));
            return;
        }
    }

    /**
     * Public setter for the flag that decides whether the cart icon adds a new cart fragment.
     */
    public void setIs_open_shoppingCart(boolean is_open_shoppingCart) {
        this.is_open_shoppingCart = is_open_shoppingCart;
    }


    /**
     * A non-empty cart is written as Gson JSON together with its item count. An empty cart stores
     * an empty string and 0, which overwrites any earlier saved list. Each commit writes
     * synchronously on the calling thread.
     */
    public void saveShoppingCart() {
        if (AppManager.shopCartItemsArrayList.size() > 0) {
            Gson gson = new Gson();
            String shopCartStr = gson.toJson(AppManager.shopCartItemsArrayList);
            SharedPreferences shoppingCartPreference = getSharedPreferences("shoppingCart", MODE_PRIVATE);
            shoppingCartPreference.edit().putString("shoppingCartList", shopCartStr).commit();
            shoppingCartPreference.edit().putInt("shoppingCartItemCount", AppManager.ItemCount).commit();
            return;
        }
        SharedPreferences shoppingCartPreference = getSharedPreferences("shoppingCart", MODE_PRIVATE);
        shoppingCartPreference.edit().putString("shoppingCartList", "").commit();
        shoppingCartPreference.edit().putInt("shoppingCartItemCount", 0).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Hides the bar without touching the keyboard, unlike show_searchBar.
     */
    private void hideSearchBar(){
        if (search_bar.getVisibility() == View.VISIBLE) {
            search_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Only the latest posted copy runs, because each term change removes the pending one. With
     * delay 1000 the check passes once more than 500 ms have gone by since the last edit. Example:
     * an edit at t=10000 runs the check near t=11000, which is greater than 10500, so isDelay
     * becomes true and the search is sent.
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                isDelay = true;
                doSearch(search_text);
            }
        }
    };
}
