/*
 * Startup screen. It resets AppManager's news and product lists, restores the saved shopping cart
 * from preferences, and requests a Firebase instance-id token when none is held. It shows the
 * splash image with a blurred copy behind it, then fires the "appChecking" and "loginByToken"
 * backend calls one after the other. The appChecking reply only stores the startup message,
 * payment methods, membership types and menus in AppManager. The loginByToken reply stores user
 * info and addresses and is the only thing that moves on to MainActivity.
 */
package apps.yeslink.hkcmi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.Class.ShopCartItems;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends BaseActivity {
    private Context context;
    private RelativeLayout splash_background;
    private ImageView splash_image,splash_image_bg;
    private String shoppingCartList;
    /**
     * Sets context to this same activity instance, so later calls can pass context in place of
     * this.
     */
    public SplashActivity(){
        context = this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Each launch starts with empty news and product lists in AppManager.
        AppManager.newsArrayList = new ArrayList<>();
        AppManager.newsIDArrayList = new ArrayList<>();
        AppManager.productIDArrayList = new ArrayList<>();
        AppManager.productArrayList = new ArrayList<>();



        splash_image = findViewById(R.id.splash_image);
        splash_background = findViewById(R.id.splash_background);
        splash_image_bg = findViewById(R.id.splash_image_bg);

        // The cart is kept as one JSON string plus a separate item count, both in the
        // "shoppingCart" preferences file. When the string is empty, shopCartItemsArrayList keeps
        // whatever value it already had.
        SharedPreferences prefs = getSharedPreferences("shoppingCart", MODE_PRIVATE);
        shoppingCartList = prefs.getString("shoppingCartList", "");
        AppManager.ItemCount = getSharedPreferences("shoppingCart", MODE_PRIVATE).getInt("shoppingCartItemCount", 0);

        if( !shoppingCartList.equals("")){
            // The anonymous TypeToken carries the full generic type, so Gson builds ShopCartItems
            // objects instead of plain maps.
            Type type = new TypeToken<ArrayList<ShopCartItems>>(){}.getType();

            AppManager.shopCartItemsArrayList = new Gson().fromJson(shoppingCartList, type);
        }


        // The token request is asynchronous, and the result is only stored when it succeeds. A
        // failure is logged and GCMtoken stays null, so the next launch tries again.
        if(AppManager.GCMtoken == null){
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w("Fail", "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            AppManager.GCMtoken = token;
                        }
                    });
        }


        // The background copy is center-cropped and then blurred with radius 25 and sampling 10.
        // skipMemoryCache avoids the in-memory cache, thumbnail(0.1f) shows a tenth-size preview
        // first, and the app icon is shown if loading fails.
        GlideApp.with(context).load(AppManager.SplashImage)
                .transform(new MultiTransformation(new CenterCrop(), new BlurTransformation(25, 10)))
                .skipMemoryCache(true)
                .thumbnail(0.1f)
                .error(R.mipmap.app_icon)
                .into(splash_image_bg);
        GlideApp.with(context).load(AppManager.SplashImage).fitCenter()
                .skipMemoryCache(true)
                .thumbnail(0.1f)
                .error(R.mipmap.app_icon)
                .into(splash_image);
        splash_background.setBackgroundResource(AppManager.SplashBackground);
        // Only SplashMode 1 shows the sharp foreground image; any other value leaves just the
        // blurred background.
        if(AppManager.SplashMode == 1){
            splash_image.setVisibility(View.VISIBLE);
        }else{
            splash_image.setVisibility(View.GONE);
        }
        appCheck();
        doLoginByToken();

    }
    private void appCheck() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        requestGeneralAPI(context, params, "appChecking");
    }



    /**
     * Any exception while reading AppManager.user.email, such as a null user, is swallowed, and
     * the call is then sent with no username pair.
     */
    private void doLoginByToken() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("username", AppManager.user.email));
        } catch (Exception e) {
        }

        requestGeneralAPI(context, params, "loginByToken");
    }

    /**
     * Returns false as soon as one permission is not granted. It returns true for an empty list,
     * and also when context or permissions is null.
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

    @Override
    public void onGeneralAPICallBack(String response, String flag) {
        super.onGeneralAPICallBack(response, flag);
        // All three parsers read the same reply before MainActivity is opened, and this screen
        // finishes so Back does not return to it.
        if(flag.equals("loginByToken")){
            AppManager.ManagerGetappuserinfo(response);
            AppManager.ManagerGetuserinfo(response);
            AppManager.ManagerGetAddress(response);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    finish();
                }
            });
        }else if(flag.equals("appChecking")){
            AppManager.ManagerGetstartup_message(response);
            AppManager.ManagerGetPaymentMethods(response);
            AppManager.ManagerGetMemberShipType(response);
            AppManager.ManagerGetMenus(response);
        }
    }

}
