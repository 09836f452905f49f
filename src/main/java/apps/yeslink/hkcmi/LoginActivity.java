/*
 * Presents a two-state login screen: a first panel whose button swaps in the email/password form,
 * tracked by is_login so Back returns to the first panel instead of leaving. Submitting the form
 * records the remember-me choice in the "remember_me" preferences, then, only when both fields are
 * non-empty, sends a "login" request through the inherited requestGeneralAPI. The reply arrives in
 * onGeneralAPICallBack under the same API name, where AppManager takes the response and
 * SplashActivity is started as a new, cleared task. A static is_reg flag lets another screen make
 * this one close itself on resume.
 */
package apps.yeslink.hkcmi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity {

    Context context;
    String facebook_access_token;
    EditText username, password;
    Button login_btn;
    /**
     * True while the email/password form is showing; show_login sets it and onBackPressed clears
     * it.
     */
    boolean is_login = false;
    CheckBox remember_me_check;
    TextView forgot_password, register, show_login, forgot_password_btn;
    RelativeLayout login_layout, unlogin_layout;
    LoginButton fb_login_button;
    CallbackManager callbackManager;
    String fb_email;
    Boolean is_checked;
    /**
     * Static so another activity can set it; in this class it is read only in onResume.
     */
    public static boolean is_reg = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;

        // Keeps the soft keyboard from appearing when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //handle input
        username = findViewById(R.id.email);
        password = findViewById(R.id.password);
        login_btn = findViewById(R.id.login_btn);
        remember_me_check = findViewById(R.id.remember_me_check);
        forgot_password = findViewById(R.id.forgot_password);
        register = findViewById(R.id.register);
        show_login = findViewById(R.id.show_login);
        forgot_password_btn = findViewById(R.id.forgot_password_btn);
        unlogin_layout = findViewById(R.id.unlogin_layout);
        login_layout = findViewById(R.id.login_layout);

        show_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swap the panels and mark the form as showing so Back can undo the swap.
                unlogin_layout.setVisibility(View.GONE);
                login_layout.setVisibility(View.VISIBLE);
                is_login = true;
            }
        });

        forgot_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = username.getText().toString();
                String pass = password.getText().toString();

                // Preferences are written on every press, before the empty-field check, so an
                // empty email still overwrites the stored username when remember-me is ticked.
                itemClicked(email,pass);

                // Both fields must be non-empty; otherwise nothing is sent and no message is shown
                // from here.
                if(!email.equals("") && !pass.equals("")) {
                    doLogin(email, pass);
                }
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                // Passes FLAG set to "REGISTER" for RegisterActivity to read.
                intent.putExtra("FLAG","REGISTER");
                startActivity(intent);
            }
        });


    }

    /**
     * Writes the remember-me state: when ticked it stores the email, sets is_checked to true and
     * drops any stored password; when not ticked it blanks username and password and sets
     * is_checked to false. Each key goes through its own editor and apply(), so the writes are
     * asynchronous and separate.
     */
    public void itemClicked(String email,String pass) {

        SharedPreferences prefs = getSharedPreferences("remember_me", MODE_PRIVATE);

        if (remember_me_check.isChecked()) {
            prefs.edit().putString("username", email).apply();
            prefs.edit().remove("password").apply();
            prefs.edit().putBoolean("is_checked", true).apply();
        } else {
            prefs.edit().putString("username", "").apply();
            prefs.edit().putString("password", "").apply();
            prefs.edit().putBoolean("is_checked", false).apply();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();

        // When another screen has set is_reg, this screen closes as soon as it returns to the
        // foreground.
        if(is_reg){
            finish();
        }
    }

    private void doLogin(String email,String pass) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("password", pass));
            // FirebaseInstanceId.getToken() returns null until a token exists; any exception while
            // building params is swallowed and the request is still sent with whatever was added.
            params.add(new BasicNameValuePair("push_key", FirebaseInstanceId.getInstance().getToken()));
        } catch (Exception e) {

        }
        requestGeneralAPI(context, params, "login");
    }

    /**
     * Same as doLogin, but posts the Facebook access token under the "facebookLogin" API name,
     * whose reply is handled in onGeneralAPICallBack.
     */
    private void doFacebookLogin(String fb_token) {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        try {
            params.add(new BasicNameValuePair("facebook_access_token", fb_token));
            params.add(new BasicNameValuePair("push_key", FirebaseInstanceId.getInstance().getToken()));
        } catch (Exception e) {

        }
        requestGeneralAPI(context, params, "facebookLogin");
    }

    @Override
    public void onGeneralAPICallBack(final String response, String api_name) {
        super.onGeneralAPICallBack(response, api_name);

        // api_name is the string passed to requestGeneralAPI, which is how one callback tells the
        // two requests apart.
        if (api_name.equals("login")) {
            // AppManager reads user info and address out of the raw response before the switch to
            // the UI thread.
            AppManager.ManagerGetuserinfo(response);
            AppManager.ManagerGetAddress(response);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(context, SplashActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every existing activity of the
                    // task, so the app starts over at SplashActivity with the newly stored user
                    // data.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);

                    System.exit(0);
                    finish();
                }
            });
        }
        else if(api_name.equals("facebookLogin")) {
            // The Facebook path stores the same data but only closes this screen, with no
            // SplashActivity start.
            AppManager.ManagerGetuserinfo(response);
            AppManager.ManagerGetAddress(response);
            finish();
        }
    }

    @Override
    public boolean onError(String api_name, int response_code, String error_string) {
        return super.onError(api_name, response_code, error_string);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards activity results to the Facebook CallbackManager before the default handling.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // With the form showing, Back returns to the first panel instead of leaving the screen.
        if(is_login == true) {
            unlogin_layout.setVisibility(View.VISIBLE);
            login_layout.setVisibility(View.GONE);
            is_login = false;
        }
        else{
            super.onBackPressed();
        }
    }
}
