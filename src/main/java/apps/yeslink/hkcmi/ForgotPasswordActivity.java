/*
 * Lets a user request a password reset by e-mail. The click handler checks the address against
 * EMAIL_ADDRESS_PATTERN, sends a "forgotPassword" request and locks the button behind a loading
 * view. On success, onGeneralAPICallBack restores both and shows a confirmation dialog that
 * finishes the activity. On failure, onError restores them.
 */
package apps.yeslink.hkcmi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordActivity extends BaseActivity {
    /**
     * Must match the whole string. That means 1 to 256 allowed characters, "@", a domain label
     * starting with a letter or digit, then one or more dot-led labels, so a domain with no dot
     * fails.
     */
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9-+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    private Button send_email;
    private EditText email_edit;
    RelativeLayout loading;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_forgot_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        email_edit=findViewById(R.id.email_edit);
        send_email=findViewById(R.id.send_email);
        loading=findViewById(R.id.loading);
        send_email.setOnClickListener(resetListener);
    }
    private View.OnClickListener resetListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty field is ignored silently. A malformed address only shows a toast.
            if (email_edit.getText().length()>0) {
                if (checkEmail(email_edit.getText().toString())) {
                    resetPassword();
                    loading.setVisibility(View.VISIBLE);
                    // Disabled so repeated taps can't send more requests until a reply or an error
                    // re-enables it.
                    send_email.setEnabled(false);
                } else {
                    Toast.makeText(ForgotPasswordActivity.this,getString(R.string.invalid_email),Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
    private boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }
    private void resetPassword(){
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        ArrayList<String> file_path=new ArrayList<>();
        try {
            nameValuePairs.add(new BasicNameValuePair("email",email_edit.getText().toString()));
        }catch (Exception e){

        }
        requestGeneralAPI(this, nameValuePairs, "forgotPassword");
    }
    @Override
    public void onGeneralAPICallBack(String result, String tag) {
        super.onGeneralAPICallBack(result, tag);
        // Any reply under this tag counts as sent, since the body is not inspected. The dialog's
        // button closes the screen.
        if (tag.equals("forgotPassword")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.confirm);
                    builder.setMessage(R.string.email_sent);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    AlertDialog dialog=builder.create();
                    dialog.show();
                    send_email.setEnabled(true);
                }
            });

        }
    }
    @Override
    public boolean onError(String apiName, int errorCode, String errorTitle) {
        // Undoes the loading state on the main thread, then returns whatever the superclass
        // returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                send_email.setEnabled(true);
                loading.setVisibility(View.GONE);
            }
        });
        return super.onError(apiName, errorCode, errorTitle);
    }
}
