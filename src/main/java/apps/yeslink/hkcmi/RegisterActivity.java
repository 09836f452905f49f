/*
 * Collects sign-up details, checks them on the device, and posts them as the "register" call
 * through requestGeneralAPI, which is inherited from BaseActivity. Replies come back in
 * onGeneralAPICallBack, which picks a branch by category. The country-code field is prefilled from
 * the SIM's country, and a list built from the CountryCodes resource lets the user change it. The
 * membership spinner is filled from AppManager.membershipTypesArrayList, and its selected index is
 * kept in member_ship_position. When FLAG is "CREATE_ACCOUNT", name and email are prefilled from
 * AppManager's sender fields and the order id is sent with the registration.
 */
package apps.yeslink.hkcmi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseActivity {
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9-+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    );

    boolean is_sent = false;
    EditText email,password,account_name,phone,country_code,verification_code,first_name,last_name,country,comfirm_password;
    TextView count_down,send_code;
    CheckBox confirm_tc;
    Button login_btn;
    Spinner account_type;
    String phone_text;
    /**
     * Index of the last entry picked in the country-code dialog; it stays 0 until the user picks
     * one.
     */
    int phone_prefix_position = 0;
    Dialog dialog;
    CountDownTimer countDownTimer;
    String country_id,verificationcode,FLAG,countrycode,emailAddress,firstName,lastName,user_name,user_password,comfirm_password_text;
    Context context;
    int order_id;
    /**
     * Slot 0 holds the spinner's selected index, written by the selection listener and read when
     * registering. It starts at 0, the first membership type.
     */
    final int[] member_ship_position = new int[1];
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The activity must be started with an extras bundle; getString returns "" when the FLAG
        // key is absent.
        FLAG = getIntent().getExtras().getString("FLAG","");
        account_name = findViewById(R.id.account_name);
        password = findViewById(R.id.password);
        comfirm_password = findViewById(R.id.comfirm_password);
        country_code = findViewById(R.id.country_code);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        confirm_tc = findViewById(R.id.confirm_tc);
        account_type = findViewById(R.id.account_type);

        // In this mode the order id is kept for doRegister, and the name and email fields start
        // with AppManager's sender values, which the user can still edit.
        if(FLAG.equals("CREATE_ACCOUNT")){
            order_id = getIntent().getExtras().getInt("order_id",0);
            account_name.setText(AppManager.sender_name);
            email.setText(AppManager.sender_email);
        }

        login_btn = findViewById(R.id.login_btn);


        // Each CountryCodes entry has the form "dialcode,REGION", split on the comma here and
        // again in GetCountryZipCode.
        final ArrayList<String> countryCodeList = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.CountryCodes)));
        // Turning focus off keeps the keyboard out, so only the picker dialog below changes this
        // field after the prefill.
        country_code.setFocusable(false);
        country_code.setText("+" + GetCountryZipCode());

        for(int i = 0;i<countryCodeList.size();i++){
            String country_arr = countryCodeList.get(i) ;
            String [] country_split = country_arr.split(",");
            // Rewrites each entry in place into a display label. For example, "44,GB" becomes
            // "(+44)United Kingdom" under an English default locale, because getDisplayCountry
            // follows the device locale.
            countryCodeList.set(i,"(+" + country_split[0] + ")" + new Locale("", country_split[1]).getDisplayCountry());
        }
        country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = MessageDialogListView(context, "Please select country code", new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        dialog.dismiss();
                        // Turning ")" into "," makes "(+44)United Kingdom" become "(+44,United
                        // Kingdom". The change is written back into the shared list, so picking
                        // the same entry again finds no ")" and still splits the same way.
                        countryCodeList.set(position, countryCodeList.get(position).replace(")",","));
                        phone_prefix_position = position;
                        // Splitting on "," gives "(+44", and substring(1) drops the "(" to leave
                        // "+44". That keeps the same "+code" form as the prefill.
                        country_code.setText(countryCodeList.get(position).split(",")[0].substring(1));

                    }

                },countryCodeList);
            }
        });

        // Names are copied in list order, so spinner index i matches membershipTypesArrayList
        // index i. The registration call relies on that match when it looks up the membership id.
        String [] membership_type_arr = new String[AppManager.membershipTypesArrayList.size()];
        for(int i = 0;i<AppManager.membershipTypesArrayList.size();i++){
            membership_type_arr[i] = AppManager.membershipTypesArrayList.get(i).getName();
        }
        final ArrayList<String> membership_type = new ArrayList<String>(Arrays.asList(membership_type_arr));

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, membership_type);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        account_type.setAdapter(adapter);
        account_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                member_ship_position[0] = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email, name, password and country code must all be non-empty, and the T&C box
                // must be ticked. Phone and confirm-password are not checked here; an empty
                // confirm-password then fails the equality test below.
                if(!String.valueOf(email.getText()).equals("") && !String.valueOf(account_name.getText()).equals("") &&
                        !String.valueOf(password.getText()).equals("") && !country_code.getText().toString().equals("") && confirm_tc.isChecked()){


                    int membership_position = member_ship_position[0];
                    emailAddress = String.valueOf(email.getText());
                    user_name = String.valueOf(account_name.getText());
                    user_password  = String.valueOf(password.getText());
                    countrycode = country_code.getText().toString();
                    phone_text = phone.getText().toString();
                    comfirm_password_text = comfirm_password.getText().toString();

                    // Passwords are compared exactly before the email format is checked, so a
                    // mismatch is reported even when the email is also invalid.
                    if(user_password.equals(comfirm_password_text)){
                        // The raw field text is tested with no trimming, so leading or trailing
                        // spaces make the email invalid.
                        if(!checkEmail(email.getText().toString())){
                            Toast.makeText(context,"invalid_email" , Toast.LENGTH_SHORT).show();
                        }else{
                            // The membership id comes from the list entry at the spinner's stored
                            // index and is sent as a string.
                            doRegister(emailAddress,user_password,user_name,phone_text,countrycode, String.valueOf(AppManager.membershipTypesArrayList.get(membership_position).getMembership_type_id()));
                        }
                    }else{
                        Toast.makeText(context,"Password not match!" , Toast.LENGTH_LONG).show();
                    }


                }else if(!confirm_tc.isChecked()){
                    // Only one message is shown per tap, and the missing T&C tick is reported
                    // ahead of any empty field.
                    Toast.makeText(context,"Please confirm T&C!" , Toast.LENGTH_LONG).show();
                }
                else if(String.valueOf(email.getText()).equals("")){
                    Toast.makeText(context,"Please fill in your email!" , Toast.LENGTH_LONG).show();
                }else if(String.valueOf(account_name.getText()).equals("")) {
                    Toast.makeText(context, "Please fill in your name!", Toast.LENGTH_LONG).show();
                }else if(String.valueOf(password.getText()).equals("")) {
                    Toast.makeText(context, "Please fill in your password!", Toast.LENGTH_LONG).show();
                }else if(String.valueOf(country_code.getText()).equals("")) {
                    Toast.makeText(context, "Please fill in the country code!", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Posts the email as the "sendVerification" call; the reply starts the countdown branch of
     * onGeneralAPICallBack.
     */
    private void sendVerificationCode(String email){
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("email", email));
        } catch (Exception e) {
        }

        requestGeneralAPI(context, params, "sendVerification");
    }
    /**
     * Builds the form pairs for the "register" call. order_id is added only in CREATE_ACCOUNT
     * mode, and push_key comes from the Firebase instance-id token. If any step throws, the catch
     * swallows it and the request still goes out with the pairs added so far.
     */
    private void doRegister(String emailAddress,String user_password,String user_name,String phone_text,String countryCode,String membership_type_id){
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            params.add(new BasicNameValuePair("email", emailAddress));
            params.add(new BasicNameValuePair("password", user_password));
            params.add(new BasicNameValuePair("name", user_name));
            params.add(new BasicNameValuePair("membership_type_id", membership_type_id));
            params.add(new BasicNameValuePair("country_code", countryCode));
            params.add(new BasicNameValuePair("phone", phone_text));
            if(FLAG.equals("CREATE_ACCOUNT")){
                params.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
            }
            params.add(new BasicNameValuePair("push_key", FirebaseInstanceId.getInstance().getToken()));
        } catch (Exception e) {
        }
        requestGeneralAPI(context, params, "register");

    }

    private boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Upper-cases the SIM's ISO country and scans CountryCodes for an entry whose second field
     * matches it, returning that entry's dial code. When nothing matches, for example when
     * getSimCountryIso returns an empty string, it falls back to "852".
     */
    private String GetCountryZipCode(){
        String CountryID="";
        String CountryZipCode="";

        TelephonyManager manager = (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);
        CountryID= manager.getSimCountryIso().toUpperCase();
        String[] rl=context.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<rl.length;i++){
            String[] g=rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode=g[0];
                break;
            }
        }
        if(CountryZipCode.equals("")){
            CountryZipCode = "852";
        }
        return CountryZipCode;
    }

    private void startTimer(int durationInMillis) {

        // Ticks once per second until durationInMillis has run out; the timer is kept in
        // countDownTimer so stopCountdown can cancel it.
        countDownTimer = new CountDownTimer(durationInMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows the seconds within the current minute. For 45,300 ms left, toSeconds gives
                // 45 and toMinutes gives 0, so the label reads "45sec". At exactly 60,000 ms it
                // would be 60 minus 60, shown as "00sec".
                String hms = String.format("%02dsec",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                count_down.setText(hms);
            }

            public void onFinish() {
                // The timer has already ended here, so stopCountdown's cancel has no effect and
                // its job is to clear the field.
                stopCountdown();
                countDownTimer = null;
                is_sent = false;

                // Swaps the countdown label back out for the send-code control so a new code can
                // be asked for.
                send_code.setVisibility(View.VISIBLE);
                count_down.setVisibility(View.GONE);
            }

        }.start();

    }

    /**
     * Does nothing when no timer is held, so it can be called more than once.
     */
    private void stopCountdown(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Replies may arrive off the main thread, so every view change is posted through
     * runOnUiThread. Categories other than the two handled here only reach the base class.
     */
    @Override
    public void onGeneralAPICallBack(String response, String category) {
        super.onGeneralAPICallBack(response, category);
        System.out.println("sendVerification response : " + response );
        if(category.equals("register")){
            // User info is parsed from the reply before the screen is left, so the next screen can
            // read it from AppManager.
            AppManager.ManagerGetuserinfo(response);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In CREATE_ACCOUNT mode, the splash screen is restarted as a new task with
                    // the back stack cleared, and then System.exit ends the process. System.exit
                    // does not return, so the two lines below run only in the other mode.
                    if(FLAG.equals("CREATE_ACCOUNT")){
                        Intent i = new Intent(context, SplashActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        System.exit(0);
                    }
                    // Sets LoginActivity's static is_reg flag and then closes this screen.
                    LoginActivity.is_reg = true;
                    finish();
                }
            });
        }else if(category.equals("sendVerification")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 60000 ms gives a 60-second countdown before a new code can be requested.
                    startTimer(60000);
                    send_code.setVisibility(View.GONE);
                    count_down.setVisibility(View.VISIBLE);

                    // Tells the user the code was sent; the single button only dismisses the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(R.string.confirm);
                    builder.setMessage(R.string.verification_code_sent);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

    }

    @Override
    public boolean onError(String method_name, int errorCode, String errorMessage) {
        // Logs the message and leaves the result to BaseActivity.
        System.out.print("ErrorMessage : " + errorMessage);
        return super.onError(method_name, errorCode, errorMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
