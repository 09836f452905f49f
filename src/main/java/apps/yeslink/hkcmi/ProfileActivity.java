/*
 * Shows the signed-in user's name, phone, email and membership type from AppManager.user and lets
 * the user edit them, pick or remove a profile picture, change the password and log out. Updates,
 * password changes and logout each go through the inherited requestGeneralAPI with a type string
 * ("updateProfile", "changePassword", "logout"). The reply comes back to onGeneralAPICallBack with
 * that same string, which decides what the screen does next. A chosen picture flows from the
 * camera or gallery result into the path field, and doUpdateProfile uploads whatever path holds
 * when Update is pressed, along with the removal flag. The loading overlay appears when Update is
 * pressed and is hidden again only by the updateProfile reply.
 */
package apps.yeslink.hkcmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click listener, so the onClick switch at the end handles the
 * change-password and logout views registered in onCreate.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener{

    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;

    Context context;
    Activity mActivity;

    // views

    RelativeLayout loading;
    LinearLayout parent;
    /**
     * Views looked up in onCreate; the handlers below assume every one of them exists in
     * activity_profile.
     */
    TextView display_name_field,change_password,logout_btn,user_name,account_type_edit_field,update_btn,select_bio;
    EditText display_name_edit_field,email_edit_field;
    private EditText phone_number_edit_field,country_code_edit_field;
    private FingerprintManager fingerprintManager;
    ImageView profile_pic,icon,close;
    private String has_biometric_register;

    // variables

    String account_type,register_account_type;
    /**
     * Holds the most recently shown list dialog. The item listeners dismiss it through this field,
     * so each new picker replaces the dialog the next click closes.
     */
    AlertDialog dialog;

    LinearLayout icon_layout;

    /**
     * mImageUri and photo are set when the camera is launched, and photo is read back in
     * onActivityResult, so both must survive until the camera returns.
     */
    Uri mImageUri;
    /**
     * Absolute path of the locally picked picture. Empty means nothing new was picked, and
     * doUpdateProfile attaches it only when it is non-empty.
     */
    String path = "";
    File photo;

    /**
     * Set by the Remove Picture choice and reset by any choice in the picture dialog. When it is
     * true, doUpdateProfile sends remove_profile_pic=yes.
     */
    boolean is_remove_profile_pic = false;


    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    int REQUEST_CAMERA = 111;
    int REQUEST_SELECT = 222;

    /**
     * While false, onBackPressed ignores the back key. The updateProfile reply sets it to true
     * again.
     */
    boolean shouldAllowBack = true;

    /**
     * Index in the country list of the most recently picked dialling prefix.
     */
    int phone_prefix_position = 0;

    /**
     * Finds the dialling code for the SIM's country. Each CountryCodes entry is split on commas:
     * field 1 is compared with the upper-cased SIM ISO code and field 0 is returned. For example,
     * with an entry "44,GB" and SIM ISO "gb", "GB" matches and "44" is returned.
     */
    private String GetCountryZipCode()
    {
        String CountryID="";
        String CountryZipCode="";

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        CountryID= manager.getSimCountryIso().toUpperCase();
        String[] rl=this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<rl.length;i++){
            String[] g=rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode=g[0];
                break;
            }
        }
        // No matching entry, or an empty SIM country, leaves the result empty, so the fixed
        // default is used instead.
        if(CountryZipCode.equals(""))
            CountryZipCode = "852";
        return CountryZipCode;
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        context = this;
        mActivity = this;

        parent = findViewById(R.id.parent);
        display_name_field = findViewById(R.id.display_name_field);
        update_btn  = findViewById(R.id.update_btn);
        user_name = findViewById(R.id.user_name);
        profile_pic = findViewById(R.id.profile_pic);
        display_name_edit_field = findViewById(R.id.display_name_edit_field);
        account_type_edit_field = findViewById(R.id.account_type_edit_field);
        change_password = findViewById(R.id.change_password);
        logout_btn = findViewById(R.id.logout_btn);
        loading = findViewById(R.id.loading);
        phone_number_edit_field = findViewById(R.id.phone_number_edit_field);
        country_code_edit_field = findViewById(R.id.country_code_edit_field);
        email_edit_field = findViewById(R.id.email_edit_field);

        // The overlay stays hidden until an update request is in flight.
        stopAnim();;

        // Reads the biometric registration flag, which is "no" when the key has never been
        // written.
        SharedPreferences has_biometric_register_sp = getSharedPreferences("Biometric", MODE_PRIVATE);
        has_biometric_register = has_biometric_register_sp.getString("Biometric_registered", "no");

        // Both views are dispatched by view id in this class's onClick.
        logout_btn.setOnClickListener(this);
        change_password.setOnClickListener(this);


        user_name.setText(AppManager.user.name);

        icon_layout = findViewById(R.id.icon_layout);

        // Closing the keyboard when a field loses focus keeps it from covering the rest of the
        // form.
        display_name_edit_field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        email_edit_field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });


        display_name_edit_field.setText(AppManager.user.name);

        phone_number_edit_field.setText(AppManager.user.phone);

        email_edit_field.setText(AppManager.user.email);



          // The loop has no break, so if several membership types share the user's id, the last
          // one's name wins. If none match, account_type stays null.
          for(int i = 0;i < AppManager.membershipTypesArrayList.size();i++)
            {
                if(AppManager.user.membership_type_id.equals(String.valueOf(AppManager.membershipTypesArrayList.get(i).getMembership_type_id())))
                {
                    account_type = AppManager.membershipTypesArrayList.get(i).getName();
                }
            }

          // Same lookup for the id the user registered with. This screen only stores the result in
          // register_account_type.
          for(int i = 0;i < AppManager.membershipTypesArrayList.size();i++)
          {
              if(AppManager.user.register_membership_type_id.equals(String.valueOf(AppManager.membershipTypesArrayList.get(i).getMembership_type_id())))
              {
                  register_account_type = AppManager.membershipTypesArrayList.get(i).getName();
              }
          }

          account_type_edit_field.setText(account_type);

        // Copied into a new ArrayList because the entries are rewritten in place below and again
        // on each selection.
        final ArrayList<String> countryCodes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.CountryCodes)));

        // Not focusable, so a tap opens the country picker instead of the keyboard. The starting
        // text is the SIM-based prefix with a leading plus.
        country_code_edit_field.setFocusable(false);
        country_code_edit_field.setText("+"+GetCountryZipCode());



        // Turns each raw entry into a display label. For example, "44,GB" becomes "(+44)" followed
        // by the display name of region GB in the device locale.
        for(int i = 0;i < countryCodes.size();i++)
        {
            String split_code[] = countryCodes.get(i).split(",");
            Locale loc = new Locale("", split_code[1]);
            countryCodes.set(i,"(+"+split_code[0]+")"+loc.getDisplayCountry());
        }

        country_code_edit_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog = MessageDialogListView(context, getResources().getString(R.string.Please_Select), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dialog.dismiss();

                        // Recovers the prefix from the label. "(+44)Name" becomes "(+44,Name",
                        // splitting gives "(+44", and substring(1) gives "+44". The edited entry
                        // is stored back, and a second pick of the same row still yields "+44"
                        // because no ")" is left to replace.
                        String replace_bracket = countryCodes.get(i).replace(")",",");

                        countryCodes.set(i,replace_bracket);

                        phone_prefix_position = i;

                        String split_country_code[] = countryCodes.get(i).split(",");

                        country_code_edit_field.setText(split_country_code[0].substring(1));

                    }
                },countryCodes);

            }
        });

        // The overlay is shown first, and the updateProfile reply hides it.
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAnim();
                doUpdateProfile();
            }
        });

        icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Remove Picture option is offered only when there is a picture to remove,
                // either a locally picked path or one already stored on the server.
                if(path.equals("") && AppManager.user.profile_pic.equals(""))
                    loadChooseGetImage(false);
                else
                    loadChooseGetImage(true);
            }
        });

        // An existing server picture is loaded by appending its relative name to
        // AppManager.imageLink, then fitted and cropped to a circle.
        if(!AppManager.user.profile_pic.equals("")) {
            Glide.with(context).load(AppManager.imageLink + AppManager.user.profile_pic).apply(new RequestOptions().fitCenter()).apply(RequestOptions.circleCropTransform()).into(profile_pic);
        }



    }

    /**
     * Builds the picker with two or three rows. When flag is true, the third row is Remove
     * Picture. Rows are matched by their localized text rather than by index, so the order of adds
     * does not matter to the handler.
     */
    private void loadChooseGetImage(boolean flag){

        final ArrayList<String> content = new ArrayList<>();
        content.add(getString(R.string.Take_A_Photo));
        content.add(getString(R.string.Add_A_Picture_From_Gallery));
        if(flag){
            content.add(getString(R.string.Remove_Picture));
        }
        dialog = MessageDialogListView(context,
                getString(R.string.Please_Select),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // Any choice cancels an earlier Remove, so picking a new photo after
                        // removing one uploads the photo instead.
                        is_remove_profile_pic = false;

                        // requestPermissions returns at once, so the chosen action below starts
                        // whether or not the user has answered the permission prompt.
                        if (!hasPermissions(context, AppManager.PERMISSIONS)) {
                            ActivityCompat.requestPermissions((Activity) context, AppManager.PERMISSIONS, AppManager.PERMISSION_ALL);
                        }
                        if (content.get(i).equals(getString(R.string.Take_A_Photo))) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {
                                // The camera writes the full-size image into a new temp JPEG in
                                // the app's external Pictures directory. The file is shared
                                // through the FileProvider authority AppManager.Provider, with
                                // read permission granted. If any step throws, the exception is
                                // logged and no camera is started.
                                File mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                photo = File.createTempFile("picture", ".jpg", mediaStorageDir);

                                mImageUri = FileProvider.getUriForFile(context, AppManager.Provider, photo);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivityForResult(intent, REQUEST_CAMERA);
                            } catch (Exception ex) {
                                Log.i("Exception", "Exception=" + ex);
                            }
                        }
                        else if (content.get(i).equals(getString(R.string.Add_A_Picture_From_Gallery))) {
                            // The gallery result comes back under REQUEST_SELECT, and its content
                            // URI is resolved to a file path in onActivityResult.
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT);
                        }
                        else if(content.get(i).equals(getString(R.string.Remove_Picture))) {
                            // Clearing path means no image is uploaded, and the flag makes the
                            // next update ask the server to remove the stored picture.
                            ProfileActivity.this.path = "";
                            is_remove_profile_pic = true;
                            Glide.with(context).load(ProfileActivity.this.path).apply(new RequestOptions().fitCenter()).apply(RequestOptions.circleCropTransform()).into(profile_pic);
                        }
                        dialog.dismiss();
                    }
                },
                content);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery leaves path and the preview
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("REQUEST_CAMERA", "REQUEST_CAMERA");

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The captured file is passed as both source and target of saveProfilePicture, so
                // the processed picture replaces the camera output in place. The return value is
                // not checked here.
                AppManager.saveProfilePicture(photo, photo);

                ProfileActivity.this.path = photo.getAbsolutePath();

                Glide.with(context).load(ProfileActivity.this.path).apply(new RequestOptions().fitCenter()).into(profile_pic);

            }
            else if(requestCode == REQUEST_SELECT) {
                // Looks up the MediaStore DATA column for the picked URI to get a file path,
                // reading only the first row.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                CursorLoader loader= new CursorLoader(this, selectedImageUri, projection, null, null, null);
                Cursor cursor =loader.loadInBackground();
                int column_index= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String selectedImagePath = cursor.getString(column_index);
                cursor.close();
                File fileImage = null;
                String[] filePathColumn={selectedImagePath};
                try {
                    fileImage= new File(selectedImagePath);
                    // The gallery file is copied into a fresh temp file through
                    // saveProfilePicture, and that copy is what gets uploaded. A false return is
                    // turned into an IOException, so the same catch shows the "Picture not saved"
                    // toast and path keeps its earlier value.
                    File f = AppManager.createTemporaryFile("picture", ".jpg");
                    if (!AppManager.saveProfilePicture(fileImage, f)) throw new IOException("picture not saved");
                    ProfileActivity.this.path = f.getAbsolutePath();
                    Glide.with(context).load(ProfileActivity.this.path).apply(new RequestOptions().fitCenter()).apply(RequestOptions.circleCropTransform()).into(profile_pic);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "Picture not saved", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends the edited name, phone and country code, plus the picked image path when there is one.
     * The result arrives in onGeneralAPICallBack under "updateProfile".
     */
    private void doUpdateProfile()
    {

        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        ArrayList<String> images = new ArrayList<String>();


        if(!ProfileActivity.this.path.equals("")) {
            images.add(ProfileActivity.this.path);
        }


        try {
            nameValuePairs.add(new BasicNameValuePair("name",display_name_edit_field.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("phone",phone_number_edit_field.getText().toString()));
            // The field holds "+44" and the request sends "44".
            nameValuePairs.add(new BasicNameValuePair("country_code",country_code_edit_field.getText().toString().replace("+","")));

            if(is_remove_profile_pic){
                nameValuePairs.add(new BasicNameValuePair("remove_profile_pic","yes"));
            }

        }catch (Exception ex) {

        }

        // The image list holds either nothing or the single path picked last.
        requestGeneralAPI(context, nameValuePairs,"updateProfile",images,null);
    }

    /**
     * Sends the old and new passwords. The reply only triggers a toast in onGeneralAPICallBack.
     */
    private void doChangePassword(String old_password,String new_password)
    {

        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();

        try {
            nameValuePairs.add(new BasicNameValuePair("old_password",old_password));
            nameValuePairs.add(new BasicNameValuePair("new_password",new_password));
        }catch (Exception ex) {

        }

        requestGeneralAPI(context, nameValuePairs,"changePassword");
    }

    /**
     * Sends an empty logout request. Local data is cleared only when the "logout" reply arrives.
     */
    private void onLogout(){
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        requestGeneralAPI(context, nameValuePairs,"logout");
    }

    @Override
    public void onBackPressed() {
        if(shouldAllowBack)
            super.onBackPressed();
    }

    /**
     * Dispatches on the request type. Every view change is posted with runOnUiThread because
     * Android allows views to be changed only on the main thread, and this callback may arrive on
     * another thread.
     */
    @Override
    public void onGeneralAPICallBack(String response, String type) {
        super.onGeneralAPICallBack(response, type);

        System.out.println("sendVerification response : "+response);

        if (type.equals("updateProfile"))
        {
            // AppManager is handed the response before the UI runnable reads AppManager.user, so
            // the picture and names shown come from this reply.
            AppManager.ManagerGetuserinfo(response);

            ProfileActivity.this.runOnUiThread(new Runnable() {

                public void run(){



                    if(!AppManager.user.profile_pic.equals("")) {
                        Glide.with(context).load(AppManager.imageLink + AppManager.user.profile_pic).apply(new RequestOptions().fitCenter()).apply(RequestOptions.circleCropTransform()).into(profile_pic);
                    }

                    display_name_edit_field.setText(AppManager.user.name);
                    user_name.setText(AppManager.user.name);
                    // Re-enables the back key and hides the overlay that the Update button turned
                    // on.
                    shouldAllowBack = true;

                    stopAnim();
                    Toast.makeText(getApplicationContext(), "Updated!", Toast.LENGTH_SHORT).show();

                }
            });



        }
        else if (type.equals("changePassword"))
        {
            ProfileActivity.this.runOnUiThread(new Runnable() {

                public void run(){
                    Toast.makeText(getApplicationContext(),"Password Changed!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else if (type.equals("logout"))
        {
            ProfileActivity.this.runOnUiThread(new Runnable() {
                public void run(){
                    // Clears the stored user info, opens SplashActivity and then ends the whole
                    // process with System.exit(0).
                    AppManager.clearinfo();

                    Intent intent = new Intent(ProfileActivity.this.context,SplashActivity.class);
                    context.startActivity(intent);
                    System.exit(0);

                }
            });
        }

    }

    /**
     * Returns false as soon as one permission is not granted. It returns true for an empty list
     * and also when context or permissions is null, because the check is skipped in that case.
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



    void startAnim(){
        loading.setVisibility(View.VISIBLE);
    }

    void stopAnim(){
        loading.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard that belongs to the window holding view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Handles the two views this activity registered itself for. Other clicks fall through the
     * switch and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_password:
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                final View mChangePassView = layoutInflaterAndroid.inflate(R.layout.change_password, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.change_password);
                builder.setView(mChangePassView);
                builder.setPositiveButton(R.string.SAVE, null);
                builder.setNegativeButton(R.string.CANCEL, null);

                final EditText current_password_edit_field;
                final EditText new_password_edit_field;
                final EditText confirm_new_password_edit_field;


                current_password_edit_field = mChangePassView.findViewById(R.id.current_password_edit_field);
                new_password_edit_field = mChangePassView.findViewById(R.id.new_password_edit_field);
                confirm_new_password_edit_field = mChangePassView.findViewById(R.id.confirm_new_password_edit_field);

                final AlertDialog alertDialog = builder.create();

                // The button listeners are attached in onShow because getButton returns the
                // buttons only after the dialog is shown. Replacing the positive button's listener
                // keeps the dialog open when validation fails, and it closes only through the
                // explicit dismiss calls.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String current_password = current_password_edit_field.getText().toString();
                                String new_password = new_password_edit_field.getText().toString();
                                String confirm_new_password = confirm_new_password_edit_field.getText().toString();

                                // Checks run in order, and only the first matching message is
                                // shown. For example, with current "a", new "b" and confirm "" the
                                // first test fails on the mismatch, the current and new fields are
                                // non-empty, and the empty_new_passowrd_comfirm toast appears.
                                if(!current_password.equals("") && new_password.equals(confirm_new_password) && !new_password.equals(""))
                                {
                                    doChangePassword(current_password,new_password);
                                    dialog.dismiss();
                                }
                                else if(current_password.equals(""))
                                {
                                    Toast.makeText(getApplicationContext(), R.string.empty_password, Toast.LENGTH_SHORT).show();
                                }
                                else if(new_password.equals(""))
                                {
                                    Toast.makeText(getApplicationContext(), R.string.empty_new_password, Toast.LENGTH_SHORT).show();
                                }
                                else if(confirm_new_password.equals(""))
                                {
                                    Toast.makeText(getApplicationContext(), R.string.empty_new_passowrd_comfirm, Toast.LENGTH_SHORT).show();
                                }
                                else if(!new_password.equals(confirm_new_password))
                                {
                                    Toast.makeText(getApplicationContext(), R.string.invalid_password, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        // Cancel shows a toast before closing, which the default negative button
                        // would not do.
                        Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        c.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(context, R.string.cancel, Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        });
                    }
                });

                alertDialog.show();
                break;
            case R.id.logout_btn:
                // Asks for confirmation before logging out. Confirming sends the logout request
                // and also ends any active Facebook login session.
                new AlertDialog.Builder(context)
                        .setTitle("logout")
                        .setMessage("Are you sure you want to logout?")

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
                break;

        }
    }
  }
