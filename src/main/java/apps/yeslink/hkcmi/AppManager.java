/*
 * Holds the app's process-wide state in static fields and fills it from server replies and stored
 * preferences. onCreate must run before any static helper that touches preferences or the context:
 * it starts Fresco, records the context, opens the push_key, uuid and userinfo preference files
 * and restores the push token, uuid and signed-in user. Most Manager methods parse a JSON reply
 * whose payload sits under "data" into shared fields, either replacing a list, appending a page or
 * replacing one entry. Parse failures are caught inside each method, so a list can end up empty or
 * partly filled. The closing bitmap helpers decode, rotate, shrink and save a profile picture.
 */
package apps.yeslink.hkcmi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.yeslink.hkcmi.Class.AdminProductOptions;
import apps.yeslink.hkcmi.Class.CalendarEvent;
import apps.yeslink.hkcmi.Class.Category;
import apps.yeslink.hkcmi.Class.InboxUser;
import apps.yeslink.hkcmi.Class.Inboxes;
import apps.yeslink.hkcmi.Class.Invoice;
import apps.yeslink.hkcmi.Class.InvoiceUsers;
import apps.yeslink.hkcmi.Class.MembershipTypes;
import apps.yeslink.hkcmi.Class.Menus;
import apps.yeslink.hkcmi.Class.Messages;
import apps.yeslink.hkcmi.Class.News;
import apps.yeslink.hkcmi.Class.NewsImage;
import apps.yeslink.hkcmi.Class.OptionMedia;
import apps.yeslink.hkcmi.Class.PaymentMethods;
import apps.yeslink.hkcmi.Class.Product;
import apps.yeslink.hkcmi.Class.ProductImages;
import apps.yeslink.hkcmi.Class.ProductOptions;
import apps.yeslink.hkcmi.Class.ProductVideos;
import apps.yeslink.hkcmi.Class.Receipt;
import apps.yeslink.hkcmi.Class.Receipt_products;
import apps.yeslink.hkcmi.Class.Screen;
import apps.yeslink.hkcmi.Class.ShopCartItems;
import apps.yeslink.hkcmi.Class.StartupMessage;
import apps.yeslink.hkcmi.Class.User;
import apps.yeslink.hkcmi.Class.UserInbox;
import apps.yeslink.hkcmi.Class.UsualAddress;
import apps.yeslink.hkcmi.Fragment.ItemsFragment;
import apps.yeslink.hkcmi.Fragment.NewsFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly everything here is static; the instance exists so Android can call onCreate, which fills
 * the statics, so this class has to be the app's Application for any of them to be ready.
 */
public  class AppManager extends Application {
    // setting server link in your project's server
    public static String imageLink = "http://app.example/storage/";
    /**
     * serverLink, libraryLink and webLink each end with a slash, so a relative path joined by
     * plain concatenation lands under them without an extra separator.
     */
    public static String serverLink = "http://app.example/api/";
    public static String libraryLink = "http://library.example/opac/";

    public static String webLink = "http://app.example/app/articles/";
    public static String Provider = "apps.yeslink.hkcmi.fileprovider";
    /**
     * Built in onCreate from the application context; setTextView reads its X and Y sizes, so it
     * is null and setTextView fails until onCreate has run.
     */
    public static Screen screenSize;
    /**
     * Three of these are opened in onCreate: push_key keeps the push token, spuuid the device uuid
     * and userinfo the signed-in user's fields. Static helpers such as setuuid, getPush_key and
     * clearUser dereference them, so they throw NullPointerException if called before onCreate.
     */
    static SharedPreferences push_key, spuuid, userinfo, response;
    /**
     * Multiplier applied by setTextView to every text size; at 1 sizes pass through unchanged, at
     * 1.5 a size of 15 becomes 22 because the int cast truncates 22.5.
     */
    public static double textratio = 1;
    /**
     * Last known push token; the empty string means none has been stored or fetched yet, which is
     * exactly what onCreate tests before asking Firebase for one.
     */
    public static String GCMtoken = "";

    /**
     * Signed-in user shared by all screens. onCreate fills it from the userinfo preferences,
     * ManagerGetuserinfo overwrites its fields from the server, and ManagerGetappuserinfo and
     * clearUser replace it with a fresh User object.
     */
    public static User user;
    /**
     * Filled field by field in place by ManagerGetstartup_message, so any code holding this
     * reference sees the new values without re-reading the field.
     */
    public static StartupMessage startupMessage;
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static AppManager instance;
    /**
     * Application context captured once in onCreate; getContext and the screen-size helpers read
     * it, so they return null or throw until onCreate has run.
     */
    static Context ApplicationContext;
    /**
     * Version name of this package, looked up in onCreate; it stays null if that lookup throws.
     */
    public static String AppsVersion;
    /**
     * Device identifier mirrored from the uuid preference file; getuuid reloads it, setuuid saves
     * the current value and reads it back, and the empty string means none is stored.
     */
    public static String uuid = "";
    public static int ItemCount;
    /**
     * The shared lists below are mostly replaced by a new ArrayList on each parse rather than
     * cleared, so code that kept a reference to an earlier list keeps seeing the earlier contents.
     */
    public static ArrayList<Category> categoryArrayList = new ArrayList<Category>();
    public static ArrayList<Product> productArrayList = new ArrayList<Product>();
    /**
     * Kept in step with productArrayList: ManagerGetProduct adds each product's id right after the
     * product, so index i in both lists refers to the same product.
     */
    public static ArrayList<Integer> productIDArrayList = new ArrayList<Integer>();
    public static ArrayList<Product> searchProductArrayList = new ArrayList<Product>();
    /**
     * Kept in step with searchProductArrayList by ManagerGetSearchProduct in the same way, id
     * added right after its product.
     */
    public static ArrayList<Integer> searchproductIDArrayList = new ArrayList<Integer>();
    public static ArrayList<AdminProductOptions> adminProductOptionsArrayList = new ArrayList<AdminProductOptions>();
    /**
     * Kept in step with adminProductOptionsArrayList: each option's product_option_id is added
     * right after the option.
     */
    public static ArrayList<Integer> adminProductOptionsIDArrayList = new ArrayList<Integer>();
    public static ArrayList<News> newsArrayList= new ArrayList<News>();
    /**
     * Kept in step with newsArrayList; ManagerGetNew and ManagerGetArticles add the id just before
     * the entry in each iteration, and both methods reset or append the two lists together.
     */
    public static ArrayList<Integer> newsIDArrayList = new ArrayList<Integer>();
    public static ArrayList<ShopCartItems> shopCartItemsArrayList =new ArrayList<ShopCartItems>();
    public static ArrayList<Receipt> receiptArrayList = new ArrayList<Receipt>();
    public static ArrayList<Receipt_products> receipt_productsArrayList = new ArrayList<Receipt_products>();
    /**
     * Order history; ManagerGetOrders and ManagerGetUserOrders replace the whole list,
     * ManagerUpdateOrder swaps a single entry.
     */
    public static ArrayList<Receipt> historysArrayList = new ArrayList<Receipt>();
    /**
     * Holds the items of the most recently parsed order only; every parsed order gets a new list,
     * and that list is the one handed to its Receipt.
     */
    public static ArrayList<Receipt_products> historys_productsArrayList = new ArrayList<Receipt_products>();
    public static ArrayList<Product> outOfStockProductList = new ArrayList<Product>();
    public static ArrayList<Integer> inboxMessageIds = new ArrayList<Integer>();
    public static ArrayList<Messages> inboxMessagesArrayList = new ArrayList<Messages>();
    public static ArrayList<Inboxes> inboxesArrayList = new ArrayList<Inboxes>();
    public static ArrayList<Messages> messagesArrayList =new ArrayList<Messages>();
    public static ArrayList<UserInbox> userInboxArrayList= new ArrayList<UserInbox>();
    public static ArrayList<Invoice> invoiceArrayList=new ArrayList<Invoice>();
    public static ArrayList<UsualAddress> usualAddressArrayList=new ArrayList<UsualAddress>();
    public static ArrayList<InvoiceUsers> invoiceUsersArrayList = new ArrayList<InvoiceUsers>();
    public static ArrayList<PaymentMethods> paymentMethodsArrayList  = new ArrayList<PaymentMethods>();
    public static ArrayList<InboxUser> inboxUsersArrayList  = new ArrayList<InboxUser>();
    public static ArrayList<MembershipTypes> membershipTypesArrayList  = new ArrayList<MembershipTypes>();
    public static ArrayList<Menus> menusArrayList =new ArrayList<Menus>();
    /**
     * Reassigned by every ManagerGetSubMenu call, so after ManagerGetMenus it holds the sub menu
     * list of the last menu parsed, or an empty list when that menu had none.
     */
    public static ArrayList<Menus> subsMenusArrayList =new ArrayList<Menus>();
    /**
     * Calendars followed by events from ManagerGetCalendars, numbered from 1 in that order by
     * addPrivate_id.
     */
    public static ArrayList<CalendarEvent> calendarEventArrayList =new ArrayList<CalendarEvent>();

    //themes
    public static int PERMISSION_ALL = 1;
    public static String[] PERMISSIONS = {android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
    public static final int PDF_CAPTURE = 1000;
    public static final int CAPTURE_TO_Gallery= 1001;

    /**
     * The theme values below are Android resource ids from R.mipmap, R.color and R.string, not
     * decoded images or text; the paired accessors that follow hand these ids in and out.
     */
    public static int SplashMode =1;
    public static int SplashImage = R.mipmap.welcome;
    public static int SplashBackground = R.color.colorPrimary;
    public static int AppName = R.string.app_name;
    public static int TitleBarIcon = R.mipmap.gigi_nav_logo;
    public static int TitleBarSearchIcon = R.mipmap.search_icon;
    public static int TitleBarMenuIcon = R.mipmap.menu_icon;
    public static int TitleBarLikeIcon = R.mipmap.ic_launcher;
    public static int TitleBarCartIcon = R.mipmap.cart_icon;

    public static int SelectedTabCount=3;
    /**
     * Sized during class initialization from SelectedTabCount, which is declared and set to 3 just
     * above, so the array starts with 3 slots. A later setSelectedTabCount does not resize it;
     * only setSelectedTab replaces it.
     */
    public static int[] SelectedTab = new int[getSelectedTabCount()];

    public static final int ItemsOptionOne =1, ItemsOptionTwo=2,ItemsOptionThree =3;
    public static final int CategoryOptionOne =1, CategoryOptionTwo=2,CategoryOptionThree =3;

    public static int SelectedTabStringOne = R.string.SelectedTabStringOne;
    public static int SelectedTabStringTwo = R.string.SelectedTabStringTwo;
    public static int SelectedTabStringThree = R.string.SelectedTabStringThree;

    public static int SelectedTabColorOne = R.color.Gray;
    public static int SelectedTabColorTwo = R.color.Gray;
    public static int SelectedTabColorThree = R.color.Gray;

    /**
     * Layout choice for the news, categories and shop lists; each starts at 1 and changes only
     * through its setter.
     */
    public static int NewsListShowIndex =1;
    public static int CategoriesListShowIndex =1;
    public static int ShopListShowIndex = 1;
    public static int divisionLineColor = R.color.Black;

    public static int ShopWidth =0;
    public static int ShopHeight =0;

    /**
     * Checkout form state kept across screens; the strings start empty, and clearinfo does not
     * reset any of them.
     */
    public static boolean is_checkout =false ;
    public static String delivery_date_text = "";
    public static String contact_text = "";
    public static String recipient_name_text = "";
    public static String delivery_address_text = "";
    public static String sender_name = "";
    public static String sender_email = "";
    public static String remark_text = "";
    /**
     * Starts at 2 and is overwritten by ManagerGetstartup_message whenever the reply contains a
     * startup message; it becomes 0 if that reply lacks delivery_delta_day.
     */
    public static int delivery_delta_day = 2;
    /**
     * Null until onCreate assigns an empty list.
     */
    public static ArrayList<String> type_list ;


    public static int getSplashImage() {
        return SplashImage;
    }

    public static void setSplashImage(int id) {
        SplashImage = id;
    }

    public static int getAppName() {
        return AppName;
    }

    public static void setAppName(int id) {
        AppName = id;
    }

    public static int getTitleBarIcon() {
        return TitleBarIcon;
    }

    public static void setTitleBarIcon(int id) {
        TitleBarIcon = id;
    }

    public static int getTitleBarSearchIcon() {
        return TitleBarSearchIcon;
    }

    public static void setTitleBarSearchIcon(int id) {
        TitleBarSearchIcon = id;
    }

    public static int getTitleBarMenuIcon() {
        return TitleBarMenuIcon;
    }

    public static void setTitleBarMenuIcon(int id) {
    }

    public static int getTitleBarLikeIcon() {
        return TitleBarLikeIcon;
    }

    public static void setTitleBarLikeIcon(int id) {
        TitleBarLikeIcon = id;
    }

    public static int getTitleBarCartIcon() {
        return TitleBarCartIcon;
    }

    public static void setTitleBarCartIcon(int id) {
        TitleBarCartIcon = id;
    }


    public static int getSelectedTabCount() {
        return SelectedTabCount;
    }

    /**
     * Only changes the count; SelectedTab keeps its current length, so raising the count to 4
     * still leaves a 3-slot array until setSelectedTab supplies a new one.
     */
    public static void setSelectedTabCount(int count) {
        SelectedTabCount = count;
    }

    /**
     * Returns the live array, not a copy, so writes through it change the shared tab setting.
     */
    public static int[] getSelectedTab() {
        return SelectedTab;
    }

    /**
     * Stores the caller's array itself, so later writes to that array show through getSelectedTab.
     */
    public static void setSelectedTab(int[] name) {
        SelectedTab = name;
    }

    public static int getNewsListShowIndex() { return NewsListShowIndex; }

    public static void setNewsListShowIndex(int option) {
        NewsListShowIndex = option;
    }

    public static int getCategoriesListShowIndex() { return CategoriesListShowIndex; }

    public static void setCategoriesListShowIndex(int option) {
        CategoriesListShowIndex = option;
    }

    public static int getShopListShowIndex() { return ShopListShowIndex; }

    public static void setShopListShowIndex(int option) {
        ShopListShowIndex = option;
    }

    public static int getSplashBackground() {
        return SplashBackground;
    }

    public static void setSplashBackground(int id) {
        SplashBackground = id;
    }


    /**
     * Runs once when the process starts, before any screen; the steps are ordered so each one
     * finds what it reads already set up, and the static helpers in this class depend on all of
     * it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco is initialized first so that image views created later find it ready.
        Fresco.initialize(this);
        // instance and ApplicationContext are set before Screen is built, since Screen receives
        // this context and getContext hands the same context to other code.
        instance = this;
        ApplicationContext =getApplicationContext() ;
        screenSize = new Screen( ApplicationContext);
        // A blank User must exist before getUserInfo fills its fields; without it those
        // assignments would hit a null user.
        user = new User();
        startupMessage= new StartupMessage();
        type_list = new ArrayList<String>();

        // The preference files must be open before getPush_key, getuuid and getUserInfo read them
        // a few lines below.
        push_key = getSharedPreferences( "push_key", MODE_PRIVATE);
        spuuid = getSharedPreferences( "uuid", MODE_PRIVATE);
        userinfo = getSharedPreferences( "userinfo", MODE_PRIVATE);

        // The stored key is read first, so a new token is only fetched when none was kept.
        getPush_key();
        if(GCMtoken.equals("")) {
            setPush_key();
        }else{
            getPush_key();
        }
        // The uuid comes from its own preference file, separate from the uuid key stored inside
        // userinfo.
        getuuid();
        getUserInfo();
        try {
            // Asks for this app's own package; on NameNotFoundException the trace is printed and
            // AppsVersion stays null.
            AppsVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppManager getInstance() {
        return instance;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return ApplicationContext;
    }

    /**
     * Reads display metrics at call time instead of the values captured in screenSize during
     * onCreate; it needs ApplicationContext, so it throws NullPointerException before onCreate.
     */
    public static int getScreenSizeWidth() {
        DisplayMetrics displaymetrics = ApplicationContext.getResources().getDisplayMetrics();
        return displaymetrics.widthPixels;
    }

    public static int getScreenSizeHeight() {
        DisplayMetrics displaymetrics = ApplicationContext.getResources().getDisplayMetrics();
        return displaymetrics.heightPixels;
    }

    /**
     * Restores the signed-in user from the userinfo preference file, defaulting each field to the
     * empty string. The keys are the same fourteen that updateuserinfo writes, so a user saved in
     * one run reappears on the next launch.
     */
    private  void getUserInfo(){
        this.user.user_info_id =    userinfo.getString("user_info_id", "");
        this.user.membership_type_id =    userinfo.getString("membership_type_id", "");
        this.user.register_membership_type_id =    userinfo.getString("register_membership_type_id", "");
        this.user.profile_pic =    userinfo.getString("profile_pic", "");
        this.user.name=    userinfo.getString("name", "");
        this.user.first_name=    userinfo.getString("first_name", "");
        this.user.last_name=    userinfo.getString("last_name", "");
        this.user.email= userinfo.getString("email", "");
        this.user.phone= userinfo.getString("phone", "");
        this.user.country_code= userinfo.getString("country_code", "");
        this.user.library_card_no= userinfo.getString("library_card_no", "");
        this.user.status = userinfo.getString("status", "");
        this.user.uuid =userinfo.getString("uuid", "");
        this.user.token= userinfo.getString("token", "");
    }

    /**
     * Returns true as soon as any network listed by the ConnectivityManager is CONNECTED, and
     * false when none is, when the service is unavailable or when it lists no networks.
     */
    public static boolean checkNetwork(Context c) {
        ConnectivityManager cm = (ConnectivityManager)c. getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null)
                for (int i = 0; i < ni.length; i++)
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * Loads the saved uuid into the static field; the empty string comes back when none was saved.
     */
    public static void getuuid(){
        uuid = spuuid.getString("uuid", "");
        Log.i("", "uuid.get="+uuid);
    }

    /**
     * Writes the current static uuid to its preference file and then reads it back, so after the
     * call the field equals what was stored.
     */
    public static void setuuid(){
        SharedPreferences.Editor editor = spuuid.edit();
        Log.i("", "uuid.save="+uuid);
        editor.putString("uuid", uuid);
        editor.commit();
        editor.apply();
        uuid = spuuid.getString("uuid", "");
    }

    /**
     * Asks Firebase for the current token, keeps it in GCMtoken and stores it under push_key with
     * apply, so the write finishes in the background and getPush_key finds it on the next launch.
     */
    public static void setPush_key(){
        GCMtoken = FirebaseInstanceId.getInstance().getToken();
        push_key.edit().putString("push_key", FirebaseInstanceId.getInstance().getToken()).apply();
    }

    /**
     * Loads the stored token into GCMtoken; the empty string means none was stored.
     */
    public static void getPush_key(){
        GCMtoken = push_key.getString("push_key", "");
        Log.i("", "push_key.get="+GCMtoken);
    }

    /**
     * Creates a TextView placed and sized as percentages of the screen sizes in screenSize, adds
     * it to the given layout and returns it. Example on a 1080 by 1920 screen: x_ratio 10 and
     * y_ratio 5 place it at 108, 96, and width_ratio 50 makes it 540 pixels wide. The text size is
     * multiplied by textratio and truncated to an int.
     */
    public static TextView setTextView( Context mContext,double x_ratio,double y_ratio,double width_ratio,double height_ratio,int textSize,int gravity,RelativeLayout mRelativeLayout){
        double POS_X = screenSize.getScreenSizeX()*x_ratio*0.01;
        double POS_Y = screenSize.getScreenSizeY()*y_ratio*0.01;
        // MATCH_PARENT is -1 and WRAP_CONTENT is -2; scaling them would turn them into small
        // negative pixel sizes, so they pass through unscaled. Any other ratio, including 0, is
        // treated as a percentage.
        if(width_ratio != RelativeLayout.LayoutParams.MATCH_PARENT && width_ratio != RelativeLayout.LayoutParams.WRAP_CONTENT){
            width_ratio = screenSize.getScreenSizeX() *width_ratio *0.01;
        }
        if(height_ratio != RelativeLayout.LayoutParams.MATCH_PARENT && height_ratio != RelativeLayout.LayoutParams.WRAP_CONTENT){
            height_ratio = screenSize.getScreenSizeY() *height_ratio *0.01;
        }
        textSize = (int) (textSize*textratio);
        TextView mTextView = new TextView(mContext);
        mTextView.setLayoutParams(new RelativeLayout.LayoutParams((int) width_ratio,(int) height_ratio));
        // setX and setY move the view's drawn position rather than adding RelativeLayout rules, so
        // the position is an absolute offset from the layout's top-left corner.
        mTextView.setX((int) POS_X);
        mTextView.setY((int) POS_Y);
        // The one-argument setTextSize takes scaled pixels (sp), so the user's font scale still
        // applies on top of textratio.
        mTextView.setTextSize(textSize);
        mTextView.setGravity(gravity);
        mRelativeLayout.addView(mTextView);
        return mTextView;
    }

    /**
     * Handles a reply carrying data.app_user_info: installs a fresh User holding only the reply's
     * token, saves that token in userinfo, then saves the reply's uuid. Other stored userinfo keys
     * are left as they were, though the new in-memory User does not get them from here. Without
     * app_user_info nothing changes; without data the NullPointerException is printed and nothing
     * changes.
     */
    public static void ManagerGetappuserinfo(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONObject user_json = jsonObj.optJSONObject("app_user_info");
            if (user_json == null) {
                return;
            }
            user = new User();
            user.token = user_json.optString("token");
            SharedPreferences.Editor editor = userinfo.edit();
            editor.putString("token", user.token);
            editor.commit();
            // optString gives the empty string when uuid is missing, and setuuid then stores that
            // empty value.
            uuid = user_json.optString("uuid");
            setuuid();
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    /**
     * Copies data.user_info into the shared user, persists it and updates the uuid. Every field
     * missing from the reply becomes the empty string except token, which keeps its previous
     * value, so a reply without a token does not wipe the saved one.
     */
    public static void ManagerGetuserinfo(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONObject user_json = jsonObj.optJSONObject("user_info");
            if (user_json == null) {
                return;
            }
            user.user_info_id = user_json.optString("user_info_id", "");
            user.membership_type_id = user_json.optString("membership_type_id", "");
            user.register_membership_type_id = user_json.optString("register_membership_type_id", "");
            user.profile_pic = user_json.optString("profile_pic", "");
            user.name = user_json.optString("name", "");
            user.first_name = user_json.optString("first_name", "");
            user.last_name = user_json.optString("last_name", "");
            user.email = user_json.optString("email", "");
            user.status = user_json.optString("status", "");
            user.phone = user_json.optString("phone", "");
            user.library_card_no = user_json.optString("library_card_no", "");
            user.country_code = user_json.optString("country_code", "");
            user.uuid = user_json.optString("uuid", "");
            user.token = user_json.optString("token", user.token);
            // userinfo is written before the separate uuid file; when the method returns both hold
            // the reply's uuid.
            AppManager.updateuserinfo();
            uuid = user_json.optString("uuid");
            setuuid();
        } catch (Exception e) {
            // Covers unparsable text and a missing data object alike; both fail before any field
            // is assigned, so the shared user is left untouched.
            Log.i("", "user_info=null");
        }
    }

    /**
     * Fills the shared startupMessage from data.startup_message, defaulting missing fields to 0 or
     * the empty string. delivery_delta_day is read from data itself, not from the startup message,
     * but only after a startup message was found; without one the method returns early and the
     * value stays as it was. Every exception is swallowed without logging.
     */
    public static void ManagerGetstartup_message(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");

            JSONObject startup_message_json = jsonObj.optJSONObject("startup_message");
            if (startup_message_json == null) {
                return;
            }
            startupMessage.id = startup_message_json.optInt("id", 0);
            startupMessage.title =startup_message_json.optString("title", "");
            startupMessage.message = startup_message_json.optString("message", "");
            startupMessage.go_to_link=startup_message_json.optString("go_to_link", "");
            startupMessage.platform=startup_message_json.optString("platform", "");
            startupMessage.version=startup_message_json.optString("version", "");
            startupMessage.lang=startup_message_json.optString("lang", "");
            startupMessage.must_update=startup_message_json.optString("must_update", "");
            startupMessage.created_at=startup_message_json.optString("created_at", "");
            startupMessage.updated_at=startup_message_json.optString("updated_at", "");
            startupMessage.deleted_at=startup_message_json.optString("deleted_at", "");
            // optInt without a fallback yields 0 when the key is absent, replacing the starting
            // value of 2.
            delivery_delta_day = jsonObj.optInt("delivery_delta_day") ;

        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds calendarEventArrayList from data.calendars followed by data.events, then numbers
     * the combined list. The list is replaced before parsing, so a failed reply leaves it empty or
     * holding the entries parsed before the failure, and in that case addPrivate_id is not
     * reached.
     */
    public static void ManagerGetCalendars(String json) {
        calendarEventArrayList = new ArrayList<CalendarEvent>();
        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray calendars = jsonObj.optJSONArray("calendars");
            // Without a calendars array the method returns before looking at events and without
            // numbering, leaving an empty list.
            if (calendars == null) {
                return;
            }
            // A non-object element makes the cast throw ClassCastException, which ends parsing
            // with a partial, unnumbered list.
            for (int i = 0; i < calendars.length(); i++) {
                JSONObject calendar_json = (JSONObject) calendars.get(i);
                // Missing ids default to -1 and a missing type to "event"; events below use the
                // same keys and defaults.
                calendarEventArrayList.add(
                        new CalendarEvent(
                                calendar_json.optInt("calendar_id", -1),
                                calendar_json.optInt("event_id", -1),
                                0,
                                calendar_json.optString("name",""),
                                calendar_json.optString("type","event"),
                                calendar_json.optString("start_date", ""),
                                calendar_json.optString("start_time", ""),
                                calendar_json.optString("end_date",""),
                                calendar_json.optString("end_time", ""),
                                calendar_json.optString("joined_at", ""),
                                calendar_json.optString("created_at", ""),
                                calendar_json.optString("updated_at", ""))
                );

            }
            JSONArray events = jsonObj.optJSONArray("events");
            if (events == null) {
                // Calendars alone still get numbered when the reply has no events array.
                addPrivate_id();
                return;
            }
            for (int i = 0; i < events.length(); i++) {
                JSONObject event_json = (JSONObject) events.get(i);

                calendarEventArrayList.add(
                        new CalendarEvent(
                                event_json.optInt("calendar_id", -1),
                                event_json.optInt("event_id", -1),
                                0,
                                event_json.optString("name",""),
                                event_json.optString("type","event"),
                                event_json.optString("start_date", ""),
                                event_json.optString("start_time", ""),
                                event_json.optString("end_date",""),
                                event_json.optString("end_time", ""),
                                event_json.optString("joined_at", ""),
                                event_json.optString("created_at", ""),
                                event_json.optString("updated_at", ""))
                );

            }
            // Numbering runs after both loops, so calendars take the low numbers: two calendars
            // and three events become 1 and 2, then 3 to 5.
            addPrivate_id();

        } catch (Exception e) {
            Log.i("", "video=null");
        }


    }

    /**
     * Assigns 1, 2, 3 and so on in list order; calling it again after the list is reordered or
     * extended renumbers every entry from 1.
     */
    static  public void addPrivate_id(){
        int j =0 ;
        for(CalendarEvent c: calendarEventArrayList){
            j =j +1;
            c.setPrivate_id(j);
        }
    }

    /**
     * Replaces paymentMethodsArrayList from data.payment_methods. updated_at is read with
     * getString, which throws when the key is missing, so an entry without it ends the loop and
     * only the methods before it are kept.
     */
    public static void ManagerGetPaymentMethods(String json) {
        paymentMethodsArrayList = new ArrayList<PaymentMethods>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray payment_methods_json_array = jsonObj.optJSONArray("payment_methods");

            if (payment_methods_json_array == null) {
                return;
            }
            for (int i = 0; i < payment_methods_json_array.length(); i++) {
                JSONObject payment_methods_json = (JSONObject) payment_methods_json_array.get(i);
                paymentMethodsArrayList.add(
                        new PaymentMethods(
                                payment_methods_json.optInt("payment_method_id"),
                                payment_methods_json.optString("name"),
                                payment_methods_json.optString("is_other"),
                                payment_methods_json.optString("created_at"),
                                payment_methods_json.getString("updated_at"))
                );
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }


    }


    /**
     * Rebuilds the top-level menu list from data.menus; each entry carries the sub menus that
     * ManagerGetSubMenu parses from its own sub_menu array.
     */
    public static void ManagerGetMenus(String json) {
        menusArrayList = new ArrayList<Menus>();
        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray Menus_json_array = jsonObj.optJSONArray("menus");
            if (Menus_json_array == null) {
                return;
            }
            for (int i = 0; i < Menus_json_array.length(); i++) {
                JSONObject Menus_json = (JSONObject) Menus_json_array.get(i);

                // optJSONArray returns null when sub_menu is absent; ManagerGetSubMenu turns that
                // null into an empty list.
                JSONArray sub_menu_json_array = Menus_json.optJSONArray("sub_menu") ;
                menusArrayList.add(
                        new Menus(
                                Menus_json.optInt("keyword_id"),
                                Menus_json.optString("name"),
                                ManagerGetSubMenu(sub_menu_json_array)
                        )
                );
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }

    /**
     * Builds a fresh list for one sub_menu array and also stores it in subsMenusArrayList, so each
     * menu receives its own list object. Sub menus get null as their own third argument, so the
     * tree stops at two levels. A null array yields an empty list; a failure partway returns the
     * entries parsed so far.
     */
    public static ArrayList<Menus> ManagerGetSubMenu(JSONArray sub_menu_json_array) {
        subsMenusArrayList  = new ArrayList<Menus>();
        try {
            if (sub_menu_json_array == null) {
                return subsMenusArrayList;
            }
            for (int i = 0; i < sub_menu_json_array.length(); i++) {
                JSONObject sub_menu = (JSONObject) sub_menu_json_array.get(i);
                subsMenusArrayList.add(
                        new Menus(
                                sub_menu.optInt("keyword_id"),
                                sub_menu.optString("name"),
                                null)
                );

            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
        return subsMenusArrayList;
    }


    /**
     * Replaces invoiceUsersArrayList from data.users. status and updated_at are read with
     * getString and must be present, otherwise parsing stops at that entry; ids use optInt, so a
     * missing id becomes 0.
     */
    public static void ManagerGetInvoiceUser(String json) {
        invoiceUsersArrayList = new ArrayList<InvoiceUsers>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray Users_json_array = jsonObj.optJSONArray("users");

            if (Users_json_array == null) {
                return;
            }
            for (int i = 0; i < Users_json_array.length(); i++) {
                JSONObject invoice_user_json = (JSONObject) Users_json_array.get(i);
                invoiceUsersArrayList.add(
                        new InvoiceUsers(
                                invoice_user_json.optInt("user_info_id"),
                                invoice_user_json.optInt("membership_type_id"),
                                invoice_user_json.optString("profile_pic"),
                                invoice_user_json.optString("name"),
                                invoice_user_json.optString("first_name"),
                                invoice_user_json.optString("last_name"),
                                invoice_user_json.optString("email"),
                                invoice_user_json.getString("status"),
                                invoice_user_json.optString("phone"),
                                invoice_user_json.optString("country_code"),
                                invoice_user_json.optString("lang"),
                                invoice_user_json.optString("created_at"),
                                invoice_user_json.getString("updated_at"))
                );
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }


    }

    /**
     * Replaces membershipTypesArrayList from data.membership_types; updated_at must be present
     * because it is read with getString, while the other fields default to 0 or the empty string.
     */
    public static void ManagerGetMemberShipType(String json) {
        membershipTypesArrayList= new ArrayList<MembershipTypes>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray Types_json_array = jsonObj.optJSONArray("membership_types");

            if (Types_json_array == null) {
                return;
            }
            for (int i = 0; i < Types_json_array.length(); i++) {
                JSONObject membership_type_json = (JSONObject) Types_json_array.get(i);
                membershipTypesArrayList.add(
                        new MembershipTypes(
                                membership_type_json.optInt("membership_type_id"),
                                membership_type_json.optString("name"),
                                membership_type_json.optString("created_at"),
                                membership_type_json.getString("updated_at"))
                );
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }


    /**
     * Parses the single order under data.order into receiptArrayList as its only entry, with its
     * items in receipt_productsArrayList; both lists are replaced first. Items here take their
     * first value from product_id, while the order history parsers read product_option_id in the
     * same position.
     */
    public static void ManagerGetReceipt(String json) {
        receiptArrayList = new ArrayList<Receipt>();
        receipt_productsArrayList = new ArrayList<Receipt_products>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONObject order_object = jsonObj.optJSONObject("order");
            if (order_object == null) {
                return;
            }
            // A missing products array makes the loop below throw NullPointerException, which is
            // caught, so receiptArrayList stays empty.
            JSONArray order_products_json_array = order_object.optJSONArray("products");

            for (int i = 0; i < order_products_json_array.length(); i++) {
                JSONObject order_products_json = (JSONObject) order_products_json_array.get(i);


                // unit_price, qty, amount, image and updated_at are read with get methods and must
                // be present; the remaining fields default.
                receipt_productsArrayList.add(
                        new Receipt_products(
                                order_products_json.optInt("product_id"),
                                order_products_json.optString("name"),
                                order_products_json.optString("option_name"),
                                order_products_json.optString("sku"),
                                order_products_json.getInt("unit_price"),
                                order_products_json.getInt("qty"),
                                order_products_json.getInt("amount"),
                                order_products_json.getString("image"),
                                order_products_json.optString("created_at"),
                                order_products_json.getString("updated_at")));

            }

            // The Receipt is built only after every item parsed, so one failing item leaves
            // receiptArrayList empty rather than holding a partial order.
            receiptArrayList.add(new Receipt(
                    order_object.optInt("order_id"),
                    order_object.optInt("user_info_id"),
                    order_object.optString("order_number"),
                    receipt_productsArrayList,
                    order_object.optInt("amount"),
                    order_object.optInt("delivery_cost"),
                    order_object.optInt("total"),
                    order_object.optString("recipient_name"),
                    order_object.optString("contact"),
                    order_object.optString("delivery_address"),
                    order_object.optString("delivery_date"),
                    order_object.optString("remark"),
                    order_object.optString("email"),
                    order_object.optString("status"),
                    order_object.optString("created_at"),
                    order_object.optString("updated_at")
                    )
             );


        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }

    /**
     * Replaces the order history with data.orders, building one Receipt per order with its own
     * item list.
     */
    public static void ManagerGetOrders(String json) {
        historysArrayList = new ArrayList<Receipt>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray orders_json = jsonObj.optJSONArray("orders");
            if (orders_json == null) {
                return;
            }
            for (int i = 0; i < orders_json.length(); i++) {
                JSONObject order_json = (JSONObject) orders_json.get(i);
                JSONArray products_json = order_json.optJSONArray("products") ;
                // A new list per order keeps each Receipt's items apart; filling one shared list
                // would hand every Receipt the items of all orders.
                historys_productsArrayList = new ArrayList<Receipt_products>();
                // A missing products array throws here and stops parsing; orders already added
                // stay in the history.
                for (int j = 0; j < products_json.length(); j++) {
                    JSONObject product_json = (JSONObject) products_json.get(j);
                    historys_productsArrayList.add(
                            new Receipt_products(
                                    product_json.optInt("product_option_id"),
                                    product_json.optString("name"),
                                    product_json.optString("option_name"),
                                    product_json.optString("sku"),
                                    product_json.getInt("unit_price"),
                                    product_json.getInt("qty"),
                                    product_json.getInt("amount"),
                                    product_json.getString("image"),
                                    product_json.optString("created_at"),
                                    product_json.getString("updated_at"))
                    );

                }

                historysArrayList.add(
                        new Receipt(
                                order_json.optInt("order_id"),
                                order_json.optInt("user_info_id"),
                                order_json.optString("order_number"),
                                historys_productsArrayList,
                                order_json.optInt("amount"),
                                order_json.optInt("delivery_cost"),
                                order_json.optInt("total"),
                                order_json.optString("recipient_name"),
                                order_json.optString("contact"),
                                order_json.optString("delivery_address"),
                                order_json.optString("delivery_date"),
                                order_json.optString("remark"),
                                order_json.optString("email"),
                                order_json.optString("status"),
                                order_json.optString("created_at"),
                                order_json.optString("updated_at")
                        )
                );
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }

    /**
     * Replaces the order history with the single order under data.order, so after a successful
     * reply the list holds exactly one Receipt; without data.order it is left empty.
     */
    public static void ManagerGetUserOrders(String json) {
        historysArrayList = new ArrayList<Receipt>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONObject order_json = jsonObj.optJSONObject("order");
            if (order_json == null) {
                return;
            }
                JSONArray products_json = order_json.optJSONArray("products") ;
                historys_productsArrayList = new ArrayList<Receipt_products>();
                for (int j = 0; j < products_json.length(); j++) {
                    JSONObject product_json = (JSONObject) products_json.get(j);
                    historys_productsArrayList.add(
                            new Receipt_products(
                                    product_json.optInt("product_option_id"),
                                    product_json.optString("name"),
                                    product_json.optString("option_name"),
                                    product_json.optString("sku"),
                                    product_json.getInt("unit_price"),
                                    product_json.getInt("qty"),
                                    product_json.getInt("amount"),
                                    product_json.getString("image"),
                                    product_json.optString("created_at"),
                                    product_json.getString("updated_at"))
                    );

                }

                historysArrayList.add(
                        new Receipt(
                                order_json.optInt("order_id"),
                                order_json.optInt("user_info_id"),
                                order_json.optString("order_number"),
                                historys_productsArrayList,
                                order_json.optInt("amount"),
                                order_json.optInt("delivery_cost"),
                                order_json.optInt("total"),
                                order_json.optString("recipient_name"),
                                order_json.optString("contact"),
                                order_json.optString("delivery_address"),
                                order_json.optString("delivery_date"),
                                order_json.optString("remark"),
                                order_json.optString("email"),
                                order_json.optString("status"),
                                order_json.optString("created_at"),
                                order_json.optString("updated_at")
                        )
                );

        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }

    /**
     * Replaces one entry of historysArrayList with the order under data.order; select is the
     * caller's index and is used only when no entry has the reply's order id.
     */
    public static void ManagerUpdateOrder(String json, int select ) {


        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONObject order_json = jsonObj.optJSONObject("order");
            if (order_json == null) {
                return;
            }
            JSONArray products_json = order_json.optJSONArray("products") ;
            // The shared items list is replaced, so from here it holds this order's items instead
            // of whatever was parsed last.
            historys_productsArrayList = new ArrayList<Receipt_products>();
            for (int j = 0; j < products_json.length(); j++) {
                JSONObject product_json = (JSONObject) products_json.get(j);
                historys_productsArrayList.add(
                        new Receipt_products(
                                product_json.optInt("product_option_id"),
                                product_json.optString("name"),
                                product_json.optString("option_name"),
                                product_json.optString("sku"),
                                product_json.getInt("unit_price"),
                                product_json.getInt("qty"),
                                product_json.getInt("amount"),
                                product_json.getString("image"),
                                product_json.optString("created_at"),
                                product_json.getString("updated_at"))
                );

            }
            // The entry is found by the reply's order id, as a later update may have moved select
            // on before this reply arrived.
            for (int k = 0; k < historysArrayList.size(); k++) {
                // The loop does not stop at a match, so with duplicate ids the last one wins.
                // Example: ids 5, 7 and 9 with reply id 9 and select 0 give select 2.
                if (historysArrayList.get(k).getOrder_id() == order_json.optInt("order_id")) select = k;
            }

            // An index outside the list makes set throw IndexOutOfBoundsException, which is
            // caught, leaving the history unchanged.
            historysArrayList.set(
                select,
                    new Receipt(
                            order_json.optInt("order_id"),
                            order_json.optInt("user_info_id"),
                            order_json.optString("order_number"),
                            historys_productsArrayList,
                            order_json.optInt("amount"),
                            order_json.optInt("delivery_cost"),
                            order_json.optInt("total"),
                            order_json.optString("recipient_name"),
                            order_json.optString("contact"),
                            order_json.optString("delivery_address"),
                            order_json.optString("delivery_date"),
                            order_json.optString("remark"),
                            order_json.optString("email"),
                            order_json.optString("status"),
                            order_json.optString("created_at"),
                            order_json.optString("updated_at")
                    )
            );

        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }



    /**
     * Replaces categoryArrayList from data.product_categories; every field uses an opt getter, so
     * only unparsable text, a missing data object or a non-object element stops the loop.
     */
    public static void ManagerGetProductCategory(String json) {
        categoryArrayList = new ArrayList<Category>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray Categories_json = jsonObj.optJSONArray("product_categories");

            if (Categories_json == null) {
                return;
            }
            for (int i = 0; i < Categories_json.length(); i++) {
                JSONObject Category_json = (JSONObject) Categories_json.get(i);
                categoryArrayList.add(
                        new Category(
                                Category_json.optInt("product_category_id"),
                                Category_json.optInt("app_id"),
                                Category_json.optString("image"),
                                Category_json.optString("name"),
                                Category_json.optString("created_at"),
                                Category_json.optString("updated_at")
                        )
                );

            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }


    /**
     * Replaces both option lists from data.product_options, adding each option and then its
     * product_option_id so indexes line up between the two.
     */
    public static void ManagerGetProductOptions(String json) {
        adminProductOptionsArrayList=new ArrayList<AdminProductOptions>();
        adminProductOptionsIDArrayList = new ArrayList<Integer>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray Options_json = jsonObj.optJSONArray("product_options");
            if (Options_json == null) {
                return;
            }
            for (int i = 0; i < Options_json.length(); i++){
                JSONObject Option_json = (JSONObject) Options_json.get(i);
                adminProductOptionsArrayList.add(
                        new AdminProductOptions(
                                Option_json.optInt("product_id"),
                                Option_json.optInt("product_option_id"),
                                Option_json.optInt("app_id"),
                                Option_json.optInt("product_category_id"),
                                Option_json.optString("image"),
                                Option_json.optInt("ordering"),
                                Option_json.optString("product_name"),
                                Option_json.optString("option_name"),
                                Option_json.optString("sku"),
                                Option_json.optInt("price"),
                                Option_json.optInt("inventory"),
                                Option_json.optString("created_at"),
                                Option_json.optString("updated_at")
                        )
                );
                adminProductOptionsIDArrayList.add(Option_json.optInt("product_option_id"));
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }


    /**
     * Replaces the search result lists with the products under data.products, each with its
     * images, videos and options and each option's media. ItemsFragment.item_is_full becomes true
     * for an empty array and false otherwise, and is left as it was when the array is missing or
     * the reply cannot be parsed.
     */
    public static void ManagerGetSearchProduct(String json, boolean is_next_page) {
        searchProductArrayList = new ArrayList<Product>();
        searchproductIDArrayList = new ArrayList<Integer>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray Products_json_array = jsonObj.optJSONArray("products");

            if (Products_json_array == null) {
                return;
            }
            // The flag is set before the loop, so it stays false even if a later product fails to
            // parse.
            if(Products_json_array.length()>0) {
                ItemsFragment.item_is_full = false;

                for (int i = 0; i < Products_json_array.length(); i++) {
                    JSONObject Product_json = (JSONObject) Products_json_array.get(i);
                    // medias with its images and videos arrays, product_options, and each option's
                    // medias must all be present; a missing one throws NullPointerException, which
                    // is caught, keeping the products parsed before it.
                    JSONObject P_medias_json = Product_json.optJSONObject("medias");
                    JSONArray images_json_array = P_medias_json.optJSONArray("images");
                    ArrayList<ProductImages> images_array = new ArrayList<ProductImages>();


                    for (int k = 0; k < images_json_array.length(); k++) {
                        JSONObject images_json = (JSONObject) images_json_array.get(k);
                        images_array.add(
                                new ProductImages(
                                        images_json.optInt("product_media_id"),
                                        images_json.optInt("product_id"),
                                        images_json.optString("type"),
                                        images_json.optString("image"),
                                        images_json.optString("created_at"),
                                        images_json.optString("updated_at")

                                )
                        );
                    }

                    JSONArray videos_json_array = P_medias_json.optJSONArray("videos");

                    ArrayList<ProductVideos> videos_array = new ArrayList<ProductVideos>();
                    for (int k = 0; k < videos_json_array.length(); k++) {
                        JSONObject videos_json = (JSONObject) videos_json_array.get(k);
                        videos_array.add(
                                new ProductVideos(
                                        videos_json.optInt("product_media_id"),
                                        videos_json.optInt("product_id"),
                                        videos_json.optString("type"),
                                        videos_json.optString("video_code"),
                                        videos_json.optString("created_at"),
                                        videos_json.optString("updated_at")

                                )
                        );
                    }

                    JSONArray product_options_json_array = Product_json.optJSONArray("product_options");
                    ArrayList<ProductOptions> options_array = new ArrayList<ProductOptions>();
                    for (int k = 0; k < product_options_json_array.length(); k++) {
                        JSONObject product_option_json = (JSONObject) product_options_json_array.get(k);
                        JSONArray medias_json_array = product_option_json.optJSONArray("medias");
                        ArrayList<OptionMedia> medias_array = new ArrayList<OptionMedia>();
                        for (int m = 0; m < medias_json_array.length(); m++) {
                            JSONObject media_json = (JSONObject) medias_json_array.get(m);
                            medias_array.add(
                                    new OptionMedia(
                                            media_json.optInt("product_option_media_id"),
                                            media_json.optInt("product_option_id"),
                                            media_json.optString("type"),
                                            media_json.optString("image"),
                                            media_json.optString("created_at"),
                                            media_json.optString("updated_at")

                                    )
                            );
                        }
                        // Option and product prices use optDouble, which gives NaN rather than 0
                        // when price is missing.
                        options_array.add(
                                new ProductOptions(
                                        product_option_json.optInt("product_option_id"),
                                        product_option_json.optInt("product_id"),
                                        product_option_json.optInt("app_id"),
                                        product_option_json.optString("sku"),
                                        product_option_json.optString("name"),
                                        product_option_json.optDouble("price"),
                                        product_option_json.optInt("inventory"),
                                        medias_array,
                                        product_option_json.optString("created_at"),
                                        product_option_json.optString("updated_at")

                                )
                        );
                    }

                    searchProductArrayList.add(
                            new Product(
                                    Product_json.optInt("product_id"),
                                    Product_json.optInt("app_id"),
                                    Product_json.optInt("product_category_id"),
                                    Product_json.optString("name"),
                                    Product_json.optString("description"),
                                    Product_json.optDouble("price"),
                                    images_array,
                                    videos_array,
                                    options_array,
                                    Product_json.optString("created_at"),
                                    Product_json.optString("updated_at")

                            )
                    );
                    // The id is added after the product, keeping both search lists the same
                    // length.
                    searchproductIDArrayList.add(
                            Product_json.optInt("product_id")
                    );
                }

            }
            else{
                ItemsFragment.item_is_full = true;
            }
        }catch (Exception e) {
            Log.i("", "video=null");
        }
    }


    /**
     * Replaces messagesArrayList from data.messages. There is no null check on the array, so a
     * reply without messages throws inside the try and leaves the list empty.
     */
    public static void ManagerGetMessages(String json) {
        messagesArrayList  = new ArrayList<Messages>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray messages_json = jsonObj.optJSONArray("messages");
            for (int i = 0; i < messages_json.length(); i++) {
                JSONObject message_json = (JSONObject) messages_json.get(i);
                messagesArrayList.add(
                        new Messages(
                                message_json.optInt("message_id"),
                                message_json.optInt("inbox_id"),
                                message_json.optInt("user_info_id"),
                                message_json.optString("name"),
                                message_json.optString("profile_pic"),
                                message_json.optString("content"),
                                message_json.optString("type"),
                                message_json.optString("created_at")            )
                );

            }
        } catch (Exception e) {
            Log.i("", "user_info=null");
        }
    }

    /**
     * Same parsing as ManagerGetSearchProduct but into productArrayList and productIDArrayList.
     * Both methods write the same ItemsFragment.item_is_full flag, so whichever reply was parsed
     * last decides its value.
     */
    public static void ManagerGetProduct(String json, boolean is_next_page) {
        productArrayList = new ArrayList<Product>();
        productIDArrayList = new ArrayList<Integer>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray Products_json_array = jsonObj.optJSONArray("products");

            if (Products_json_array == null) {
                return;
            }
            // An empty products array sets item_is_full to true and adds nothing, leaving both
            // lists empty.
            if(Products_json_array.length()>0) {
                ItemsFragment.item_is_full = false;

                for (int i = 0; i < Products_json_array.length(); i++) {
                    JSONObject Product_json = (JSONObject) Products_json_array.get(i);
                    JSONObject P_medias_json = Product_json.optJSONObject("medias");
                    JSONArray images_json_array = P_medias_json.optJSONArray("images");
                    ArrayList<ProductImages> images_array = new ArrayList<ProductImages>();


                    for (int k = 0; k < images_json_array.length(); k++) {
                        JSONObject images_json = (JSONObject) images_json_array.get(k);
                        images_array.add(
                                new ProductImages(
                                        images_json.optInt("product_media_id"),
                                        images_json.optInt("product_id"),
                                        images_json.optString("type"),
                                        images_json.optString("image"),
                                        images_json.optString("created_at"),
                                        images_json.optString("updated_at")

                                )
                        );
                    }

                    JSONArray videos_json_array = P_medias_json.optJSONArray("videos");

                    ArrayList<ProductVideos> videos_array = new ArrayList<ProductVideos>();
                    for (int k = 0; k < videos_json_array.length(); k++) {
                        JSONObject videos_json = (JSONObject) videos_json_array.get(k);
                        videos_array.add(
                                new ProductVideos(
                                        videos_json.optInt("product_media_id"),
                                        videos_json.optInt("product_id"),
                                        videos_json.optString("type"),
                                        videos_json.optString("video_code"),
                                        videos_json.optString("created_at"),
                                        videos_json.optString("updated_at")

                                )
                        );
                    }

                    JSONArray product_options_json_array = Product_json.optJSONArray("product_options");
                    ArrayList<ProductOptions> options_array = new ArrayList<ProductOptions>();
                    for (int k = 0; k < product_options_json_array.length(); k++) {
                        JSONObject product_option_json = (JSONObject) product_options_json_array.get(k);
                        JSONArray medias_json_array = product_option_json.optJSONArray("medias");
                        ArrayList<OptionMedia> medias_array = new ArrayList<OptionMedia>();
                        for (int m = 0; m < medias_json_array.length(); m++) {
                            JSONObject media_json = (JSONObject) medias_json_array.get(m);
                            medias_array.add(
                                    new OptionMedia(
                                            media_json.optInt("product_option_media_id"),
                                            media_json.optInt("product_option_id"),
                                            media_json.optString("type"),
                                            media_json.optString("image"),
                                            media_json.optString("created_at"),
                                            media_json.optString("updated_at")

                                    )
                            );
                        }
                        options_array.add(
                                new ProductOptions(
                                        product_option_json.optInt("product_option_id"),
                                        product_option_json.optInt("product_id"),
                                        product_option_json.optInt("app_id"),
                                        product_option_json.optString("sku"),
                                        product_option_json.optString("name"),
                                        product_option_json.optDouble("price"),
                                        product_option_json.optInt("inventory"),
                                        medias_array,
                                        product_option_json.optString("created_at"),
                                        product_option_json.optString("updated_at")

                                )
                        );
                    }

                    productArrayList.add(
                            new Product(
                                    Product_json.optInt("product_id"),
                                    Product_json.optInt("app_id"),
                                    Product_json.optInt("product_category_id"),
                                    Product_json.optString("name"),
                                    Product_json.optString("description"),
                                    Product_json.optDouble("price"),
                                    images_array,
                                    videos_array,
                                    options_array,
                                    Product_json.optString("created_at"),
                                    Product_json.optString("updated_at")

                            )
                    );
                    productIDArrayList.add(
                            Product_json.optInt("product_id")
                    );
                }

            }
            else{
                ItemsFragment.item_is_full = true;
            }
        }catch (Exception e) {
            Log.i("", "video=null");
        }
    }


    /**
     * Replaces outOfStockProductList from data.products with the same nested structure as the
     * product parsers, but keeps no id list and sets no paging flag.
     */
    public static void ManagerGetOutOfStockProduct(String json){
        outOfStockProductList = new ArrayList<Product>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray out_of_stock_products_json_array = jsonObj.optJSONArray("products");

            if (out_of_stock_products_json_array == null) {
                return;
            }
            for (int i = 0; i < out_of_stock_products_json_array.length(); i++) {
                JSONObject Product_json = (JSONObject) out_of_stock_products_json_array.get(i);
                JSONObject P_medias_json = Product_json.optJSONObject("medias");
                JSONArray images_json_array = P_medias_json.optJSONArray("images");
                ArrayList<ProductImages> images_array = new ArrayList<ProductImages>();


                for (int k = 0; k < images_json_array.length(); k++) {
                    JSONObject images_json = (JSONObject) images_json_array.get(k);
                    images_array.add(
                            new ProductImages(
                                    images_json.optInt("product_media_id"),
                                    images_json.optInt("product_id"),
                                    images_json.optString("type"),
                                    images_json.optString("image"),
                                    images_json.optString("created_at"),
                                    images_json.optString("updated_at")

                            )
                    );
                }

                JSONArray videos_json_array = P_medias_json.optJSONArray("videos");

                ArrayList<ProductVideos> videos_array = new ArrayList<ProductVideos>();
                for (int k = 0; k < videos_json_array.length(); k++) {
                    JSONObject videos_json = (JSONObject) videos_json_array.get(k);
                    videos_array.add(
                            new ProductVideos(
                                    videos_json.optInt("product_media_id"),
                                    videos_json.optInt("product_id"),
                                    videos_json.optString("type"),
                                    videos_json.optString("video_code"),
                                    videos_json.optString("created_at"),
                                    videos_json.optString("updated_at")

                            )
                    );
                }

                JSONArray product_options_json_array = Product_json.optJSONArray("product_options");
                ArrayList<ProductOptions> options_array = new ArrayList<ProductOptions>();
                for (int k = 0; k < product_options_json_array.length(); k++) {
                    JSONObject product_option_json = (JSONObject) product_options_json_array.get(k);
                    JSONArray medias_json_array = product_option_json.optJSONArray("medias");
                    ArrayList<OptionMedia> medias_array = new ArrayList<OptionMedia>();
                    for (int m = 0; m < medias_json_array.length(); m++) {
                        JSONObject media_json = (JSONObject) medias_json_array.get(m);
                        medias_array.add(
                                new OptionMedia(
                                        media_json.optInt("product_option_media_id"),
                                        media_json.optInt("product_option_id"),
                                        media_json.optString("type"),
                                        media_json.optString("image"),
                                        media_json.optString("created_at"),
                                        media_json.optString("updated_at")

                                )
                        );
                    }
                    options_array.add(
                            new ProductOptions(
                                    product_option_json.optInt("product_option_id"),
                                    product_option_json.optInt("product_id"),
                                    product_option_json.optInt("app_id"),
                                    product_option_json.optString("sku"),
                                    product_option_json.optString("name"),
                                    product_option_json.optDouble("price"),
                                    product_option_json.optInt("inventory"),
                                    medias_array,
                                    product_option_json.optString("created_at"),
                                    product_option_json.optString("updated_at")

                            )
                    );
                }

                outOfStockProductList.add(
                        new Product(
                                Product_json.optInt("product_id"),
                                Product_json.optInt("app_id"),
                                Product_json.optInt("product_category_id"),
                                Product_json.optString("name"),
                                Product_json.optString("description"),
                                Product_json.optDouble("price"),
                                images_array,
                                videos_array,
                                options_array,
                                Product_json.optString("created_at"),
                                Product_json.optString("updated_at")

                        )
                );

            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }


    /**
     * Replaces usualAddressArrayList from data.usual_address; ids are kept as strings through
     * optString, so a missing id becomes the empty string.
     */
    public  static void ManagerGetAddress(String json){
    try {
        usualAddressArrayList = new ArrayList<UsualAddress>();
        JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
        JSONArray usual_address = jsonObj.optJSONArray("usual_address");
        if (usual_address == null) {
            return;
        }
        for (int i = 0; i < usual_address.length(); i++) {
            JSONObject address_json = (JSONObject) usual_address.get(i);
            usualAddressArrayList.add(
                    new UsualAddress(
                            address_json.optString("user_usual_address_id"),
                            address_json.optString("user_info_id"),
                            address_json.optString("address"),
                            address_json.optString("recipient_name"),
                            address_json.optString("contact"),
                            address_json.optString("created_at"),
                            address_json.optString("updated_at")
                    )
            );
        }
    }catch (Exception e) {
        Log.i("", "video=null");
        }

    }

    /**
     * Fills the same usualAddressArrayList as ManagerGetAddress but from data.addresses, so
     * whichever of the two replies arrived last decides the list.
     */
    public  static void ManagerGetUserAddress(String json){
        try {
            usualAddressArrayList = new ArrayList<UsualAddress>();
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray addresses_json = jsonObj.optJSONArray("addresses");
            if (addresses_json == null) {
                return;
            }
            for (int i = 0; i < addresses_json.length(); i++) {
                JSONObject address_json = (JSONObject) addresses_json.get(i);
                usualAddressArrayList.add(
                        new UsualAddress(
                                address_json.optString("user_usual_address_id"),
                                address_json.optString("user_info_id"),
                                address_json.optString("address"),
                                address_json.optString("recipient_name"),
                                address_json.optString("contact"),
                                address_json.optString("created_at"),
                                address_json.optString("updated_at")
                        )
                );
            }
        }catch (Exception e) {
            Log.i("", "video=null");
        }

    }


    /**
     * Replaces invoiceArrayList from the array under data.invoice; discount and amount use optInt,
     * so missing values become 0.
     */
    public static void  ManagerGetInvoice(String json){
        try {
            invoiceArrayList = new ArrayList<Invoice>();
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray invoices_json = jsonObj.optJSONArray("invoice");
            if (invoices_json == null) {
                return;
            }
            for (int i = 0; i < invoices_json.length(); i++) {
                JSONObject invoice_json = (JSONObject) invoices_json.get(i);

                invoiceArrayList.add(
                        new Invoice(
                                invoice_json.optInt("invoice_id"),
                                invoice_json.optInt("order_id"),
                                invoice_json.optInt("payment_method_id"),
                                invoice_json.optString("payment_method_other"),
                                invoice_json.optString("invoice_number"),
                                invoice_json.optString("status"),
                                invoice_json.optInt("discount"),
                                invoice_json.optString("payment_item"),
                                invoice_json.optInt("amount"),
                                invoice_json.optString("remark"),
                                invoice_json.optString("created_at"),
                                invoice_json.optString("updated_at")
                        )
                );
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }

    /**
     * Replaces the entry at select with the invoice under data.invoice. Unlike ManagerUpdateOrder
     * there is no lookup by id, so the entry replaced is whatever sits at select; an index out of
     * range is caught and changes nothing.
     */
    public static void ManagerUpdateInvoice(String json, int select){

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONObject invoice_json = jsonObj.optJSONObject("invoice");
            if (invoice_json == null) {
                return;
            }

            invoiceArrayList.set(
                    select,
                    new Invoice(
                    invoice_json.optInt("invoice_id"),
                    invoice_json.optInt("order_id"),
                    invoice_json.optInt("payment_method_id"),
                    invoice_json.optString("payment_method_other"),
                        invoice_json.optString("invoice_number"),
                        invoice_json.optString("status"),
                        invoice_json.optInt("discount"),
                        invoice_json.optString("payment_item"),
                        invoice_json.optInt("amount"),
                        invoice_json.optString("remark"),
                        invoice_json.optString("created_at"),
                        invoice_json.optString("updated_at")
                )
            );

        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }


    /**
     * Loads a page of data.newses. The first page (is_next_page false) replaces newsArrayList and
     * newsIDArrayList, later pages append to them. NewsFragment.is_full becomes true on an empty
     * page and false otherwise, and is untouched when newses is missing.
     */
    public static void ManagerGetNew(String json, boolean is_next_page) {
        if(is_next_page == false) {
            newsArrayList = new ArrayList<News>();
            newsIDArrayList = new ArrayList<Integer>();
        }
        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray newses_json = jsonObj.optJSONArray("newses");

            if (newses_json == null) {
                return;
            }
            if(newses_json.length()>0) {
                NewsFragment.is_full =false ;

                for (int i = 0; i < newses_json.length(); i++) {
                    JSONObject news_json = (JSONObject) newses_json.get(i);
                    // Each news entry must carry an images array; without it optJSONArray gives
                    // null, the loop throws and parsing stops with earlier entries kept.
                    JSONArray images_json_array = news_json.optJSONArray("images");
                    ArrayList<NewsImage> newsImages = new ArrayList<NewsImage>();
                    for (int k = 0; k < images_json_array.length(); k++) {
                        JSONObject images_json = (JSONObject) images_json_array.get(k);
                        newsImages.add(
                                new NewsImage(
                                        images_json.optInt("image_id"),
                                        images_json.optInt("imageable_id"),
                                        images_json.optString("path"),
                                        images_json.optString("created_at"),
                                        images_json.optString("updated_at")
                                )
                        );
                    }
                    // The id is added before the News object, so the two lists grow together.
                    newsIDArrayList.add(news_json.optInt("news_id"));
                    newsArrayList.add(
                            new News(
                                    news_json.optInt("news_id"),
                                    news_json.optString("news_id_hash"),
                                    news_json.optString("title"),
                                    news_json.optString("content"),
                                    newsImages,
                                    news_json.optString("created_at"),
                                    news_json.optString("updated_at")

                            )
                    );
                }
            }
            else{
                NewsFragment.is_full =true ;
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }



    }


    /**
     * Loads a page of data.articles into the same news lists ManagerGetNew uses, placing
     * article_id and article_hash_id where that method puts news_id and news_id_hash; a first page
     * of either kind replaces whatever the other loaded.
     */
    public static void ManagerGetArticles(String json, boolean is_next_page) {
        if(is_next_page == false) {
            newsArrayList = new ArrayList<News>();
            newsIDArrayList = new ArrayList<Integer>();
        }
        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray articles_json = jsonObj.optJSONArray("articles");
            if (articles_json == null) {
                return;
            }

            if(articles_json.length()>0) {
                NewsFragment.is_full =false ;
                for (int i = 0; i < articles_json.length(); i++) {
                    JSONObject news_json = (JSONObject) articles_json.get(i);
                    JSONArray images_json_array = news_json.optJSONArray("images");
                    ArrayList<NewsImage> newsImages = new ArrayList<NewsImage>();
                    for (int k = 0; k < images_json_array.length(); k++) {
                        JSONObject images_json = (JSONObject) images_json_array.get(k);
                        newsImages.add(
                                new NewsImage(
                                        images_json.optInt("image_id"),
                                        images_json.optInt("imageable_id"),
                                        images_json.optString("path"),
                                        images_json.optString("created_at"),
                                        images_json.optString("updated_at")
                                )
                        );
                    }
                    newsIDArrayList.add(news_json.optInt("article_id"));
                    newsArrayList.add(
                            new News(
                                    news_json.optInt("article_id"),
                                    news_json.optString("article_hash_id"),
                                    news_json.optString("title"),
                                    news_json.optString("content"),
                                    newsImages,
                                    news_json.optString("created_at"),
                                    news_json.optString("updated_at")

                            )
                    );

                }
            }
            else{
                NewsFragment.is_full =true ;
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }


    /**
     * Replaces inboxesArrayList from data.chatrooms; ids and participant_number default to 0 and
     * is_new is kept as a string.
     */
    public static void ManagerGetChatRoomLists(String json) {
        inboxesArrayList = new ArrayList<Inboxes>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray chatrooms_json_array = jsonObj.optJSONArray("chatrooms");
            if (chatrooms_json_array == null) {
                return;
            }

            for (int i = 0; i < chatrooms_json_array.length(); i++) {
            JSONObject chatrooms_json = (JSONObject) chatrooms_json_array.get(i);
            inboxesArrayList.add(
                    new Inboxes(
                            chatrooms_json.optInt("message_id"),
                            chatrooms_json.optInt("chatroom_id"),
                            chatrooms_json.optInt("user_info_id"),
                            chatrooms_json.optString("profile_pic"),
                            chatrooms_json.optString("name"),
                            chatrooms_json.optString("type"),
                            chatrooms_json.optString("content"),
                            chatrooms_json.optInt("participant_number"),
                            chatrooms_json.optString("is_new") ,
                            chatrooms_json.optString("created_at")
                    )
            );

            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }

    }


    /**
     * Loads a page of users from data.users; a first page replaces inboxUsersArrayList and later
     * pages append. is_next_page is a Boolean, so passing null throws NullPointerException at the
     * unboxing comparison, before the try.
     */
    public static void ManagerGetUserChatRoomLists(String json, Boolean is_next_page) {

        if (is_next_page == false) {
            inboxUsersArrayList = new ArrayList<InboxUser>();
        }
        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONArray users_json = jsonObj.optJSONArray("users");

            if (users_json == null) {
                return;
            }
            for (int i = 0; i < users_json.length(); i++) {
                JSONObject inbox_user_json = (JSONObject) users_json.get(i);
                inboxUsersArrayList.add(
                        new InboxUser(
                                inbox_user_json.optInt("user_info_id"),
                                inbox_user_json.optInt("membership_type_id"),
                                inbox_user_json.optString("profile_pic"),
                                inbox_user_json.optString("name"),
                                inbox_user_json.optString("first_name"),
                                inbox_user_json.optString("last_name"),
                                inbox_user_json.optString("email"),
                                inbox_user_json.optString("status"),
                                inbox_user_json.optString("phone"),
                                inbox_user_json.optString("country_code"),
                                inbox_user_json.optString("lang"),
                                inbox_user_json.optString("created_at"),
                                inbox_user_json.optString("updated_at"))
                );
            }
        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }

    /**
     * Replaces userInboxArrayList with the single inbox under data.inbox; without it the
     * NullPointerException is caught and the list stays empty.
     */
    public static void ManagerGetUserInboxes(String json) {
        userInboxArrayList = new ArrayList<UserInbox>();

        try {
            JSONObject jsonObj = new JSONObject(json).optJSONObject("data");
            JSONObject inbox_json = jsonObj.optJSONObject("inbox");
                userInboxArrayList.add(
                        new UserInbox(
                                inbox_json.optInt("chatroom_id"),
                                inbox_json.optInt("from_user_info_id"),
                                inbox_json.optInt("to_user_info_id"),
                                inbox_json.optString("created_at"),
                                inbox_json.optString("updated_at")
                        )
                );

        } catch (Exception e) {
            Log.i("", "video=null");
        }
    }

    /**
     * Writes all fourteen user fields to userinfo with commit, which blocks until the write
     * finishes. Its keys must stay the same as those in getUserInfo for values to survive a
     * restart.
     */
    private static void updateuserinfo() {

        SharedPreferences.Editor editor = userinfo.edit();
        editor.putString("user_info_id",AppManager.user.user_info_id);
        editor.putString("profile_pic",AppManager.user.profile_pic);
        editor.putString("membership_type_id",AppManager.user.membership_type_id);
        editor.putString("register_membership_type_id",AppManager.user.register_membership_type_id);
        editor.putString("name",    AppManager.user.name);
        editor.putString("first_name",    AppManager.user.first_name);
        editor.putString("last_name",    AppManager.user.last_name);
        editor.putString("email",   AppManager.user.email);
        editor.putString("phone",   AppManager.user.phone);
        editor.putString("country_code",   AppManager.user.country_code);
        editor.putString("library_card_no",   AppManager.user.library_card_no);
        editor.putString("status",   AppManager.user.status);
        editor.putString("uuid",    AppManager.user.uuid);
        editor.putString("token",   AppManager.user.token);
        editor.commit();
        Log.i("", "check.email.save=" + AppManager.user.email);
    }

    /**
     * Only clears the user; the uuid file, the push token and the cached lists are kept.
     */
    public static void clearinfo() {
        clearUser();
    }

    /**
     * Empties the userinfo preference file, token included, and installs a blank User, so the next
     * launch also restores an empty user. The separate uuid preference and the static uuid are not
     * touched.
     */
    static void clearUser() {
        SharedPreferences.Editor editor = userinfo.edit();
        editor.clear();
        editor.commit();
        user = null;
        user = new User();
    }

    /**
     * Rounds half up to the given number of decimal places by scaling by 10^places, rounding to a
     * long and scaling back. Example: 3.14159 with 2 places becomes 314.159, then 314, then 3.14.
     * Negative places throw IllegalArgumentException; above 18 places 10^places exceeds the long
     * range and the cast clamps it to Long.MAX_VALUE.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Creates an empty, uniquely named file in a hidden .temp folder under the public Pictures
     * directory. mkdir creates only that last folder, so if Pictures itself is missing the folder
     * is not made and createTempFile throws IOException. part must be at least three characters or
     * createTempFile throws IllegalArgumentException; a null ext gives the suffix .tmp.
     */
    public static File createTemporaryFile(String part, String ext) throws Exception
    {
        File tempDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        tempDir = new File(tempDir.getAbsolutePath()+"/.temp/");
        if(!tempDir.exists())
        {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Returns false when the picture could not be read, turned or written.
     */
    public static boolean saveProfilePicture(File originalFile, File profileFile) {
        String imagePath = originalFile.getAbsolutePath();

        // Decoding, rotating and resizing sit in the outer try, so an unreadable EXIF header or a
        // failed decode ends in false. For example, when decodeFile returns null, a normal
        // orientation passes the null through and resizeBitmap then throws on getWidth.
        try {
            // 原始画像をビットマップとして取得
            Bitmap originalBitmap = createOriginalBitmap(imagePath);

            // EXIF情報から画像を回転
            Bitmap rotateBitmap = rotateImage(imagePath, originalBitmap);

            // リサイズ
            Bitmap resizeBitmap = resizeBitmap(rotateBitmap);

            // プロフィール画像用のディレクトリにファイルを保存
            FileOutputStream out = null;
            try {
                // FileOutputStream replaces any existing content of profileFile; compress then
                // writes JPEG at quality 100.
                out = new FileOutputStream(profileFile);
                // 画像をjpeg形式に圧縮
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                return false;
            } finally {
                // The stream is closed whether or not compression worked; an error while closing
                // is ignored and does not change the result.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignore) {
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
     * 画像ファイルをビットマップとして読み込む
     * LOLLIPOP未満の端末ではRGB_565でデコードする
     */
    public static Bitmap createOriginalBitmap(String imagePath) {
        Bitmap originalBitmap = null;

        // RGB_565 stores 2 bytes per pixel instead of the 4 of the default ARGB_8888, halving
        // memory at the cost of alpha and colour depth, and inDither softens the banding this
        // causes. decodeFile returns null when the file cannot be decoded, on either branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            originalBitmap = BitmapFactory.decodeFile(imagePath);
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inDither = true;
            originalBitmap = BitmapFactory.decodeFile(imagePath, opt);
        }
        return originalBitmap;
    }

    /*
     * EXIF情報をもとに画像を回転する
     */
    public static Bitmap rotateImage(String imagePath, Bitmap originalBitmap) throws IOException {
        // ExifInterface throws IOException if the file cannot be read, and it propagates to the
        // caller; a missing orientation tag reads as ORIENTATION_NORMAL.
        ExifInterface exifInterface = new ExifInterface(imagePath);
        int orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        Bitmap rotatedBitmap;

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                rotatedBitmap = originalBitmap;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImageByAngle(originalBitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImageByAngle(originalBitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImageByAngle(originalBitmap, 270);
                break;
            // Mirrored orientations and ORIENTATION_UNDEFINED land here and are returned
            // unrotated.
            default:
                rotatedBitmap = originalBitmap;
        }
        return rotatedBitmap;
    }

    /*
     * 角度を指定して画像を回転する
     */
    public static Bitmap rotateImageByAngle(Bitmap originalBitmap, float angle) {
        // A 90 or 270 degree turn swaps the sides, so a 4000 by 3000 bitmap comes back 3000 by
        // 4000; the final true turns on filtering for smoother edges.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

        return rotatedBitmap;
    }

    /*
     * 画像をリサイズする
     * 高さを800px以内に縮小する
     */
    public static Bitmap resizeBitmap(Bitmap originalBitmap) {
        Bitmap resizedBitmap;
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        int sizeLimit = 800 ;

        // Only height is checked: a 3000 by 600 panorama passes unchanged, while 1200 by 1600
        // becomes 600 by 800 since 800 * 1200 / 1600 = 600.
        if (sizeLimit < originalHeight) {
            // Integer division truncates the width: 1000 by 1500 gives 533 instead of 533.33, so
            // the two scale factors differ slightly, 0.533 against 0.5333.
            int newWidth = sizeLimit * originalWidth / originalHeight;
            int newHeight = sizeLimit;
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) newWidth) / originalWidth;
            float scaleHeight = ((float) newHeight) / originalHeight;
            matrix.postScale(scaleWidth, scaleHeight);
            // Filtering is off here, so the downscale picks pixels without smoothing between them.
            resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalWidth, originalHeight, matrix, false);
        } else {
            // Bitmaps 800 pixels tall or less come back as the same object, not a copy.
            resizedBitmap = originalBitmap;
        }
        return resizedBitmap;
    }
}
