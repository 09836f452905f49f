/*
 * Shows the signed-in member's library card: name, profile picture, membership type name, and a
 * Code 128 barcode when a card number is stored. All values come from AppManager.user and
 * AppManager.membershipTypesArrayList. The add button starts BarcodeScannerActivity for a result.
 * A scanned code is confirmed in a dialog and sent as "updateProfile" with the user's name. The
 * reply refreshes AppManager.user, and the activity then recreates itself to redraw. The library
 * button opens AppManager.libraryLink in an outside app, and changeScreenBrightness sets system
 * and window brightness when called.
 */
package apps.yeslink.hkcmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LibraryActivity extends BaseActivity {
    Context context;
    ImageView profile_pic;
    TextView user_name, code, account_type_edit_field;
    ImageView barcode;
    String account_type, register_account_type;

    Button add_btn;
    Button library;

    Activity mActivity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mActivity = this;
        setContentView(R.layout.activity_library);

        profile_pic = findViewById(R.id.profile_pic);
        user_name = findViewById(R.id.user_name);
        add_btn = findViewById(R.id.add_btn);
        account_type_edit_field = findViewById(R.id.account_type_edit_field);
        barcode = findViewById(R.id.barcode);
        library = findViewById(R.id.library);
        code = findViewById(R.id.code);


        user_name.setText(AppManager.user.name);

        // Matches the user's type id as a string against each entry's numeric id; for example, "3"
        // matches an entry whose id is 3 through String.valueOf(3). If several entries match, the
        // last one wins. If none match, account_type stays null.
        for (int i = 0; i < AppManager.membershipTypesArrayList.size(); i++) {
            if (AppManager.user.membership_type_id.equals(String.valueOf(AppManager.membershipTypesArrayList.get(i).getMembership_type_id()))) {
                account_type = AppManager.membershipTypesArrayList.get(i).getName();
            }
        }

        // Same lookup, using the type id the user registered with.
        for (int i = 0; i < AppManager.membershipTypesArrayList.size(); i++) {
            if (AppManager.user.register_membership_type_id.equals(String.valueOf(AppManager.membershipTypesArrayList.get(i).getMembership_type_id()))) {
                register_account_type = AppManager.membershipTypesArrayList.get(i).getName();
            }
        }

        account_type_edit_field.setText(account_type);

        // An empty profile_pic keeps the layout's image. Otherwise the URL is AppManager.imageLink
        // followed by the file name, fitted and then cropped to a circle.
        if (!AppManager.user.profile_pic.equals("")) {
            Glide.with(context).load(AppManager.imageLink + AppManager.user.profile_pic).apply(new RequestOptions().fitCenter()).apply(RequestOptions.circleCropTransform()).into(profile_pic);
        }


        // With no card number, the barcode is hidden and the add button keeps its layout text; a
        // stored number also relabels the button to the change text.
        if (AppManager.user.library_card_no.equals("")) {
            barcode.setVisibility(View.GONE);
        } else {
            barcode.setVisibility(View.VISIBLE);
            add_btn.setText(getString(R.string.change_library_code));

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                // The loop below walks exactly 800 x 200 pixels (160,000 setPixel calls), so these
                // sizes must match the encode size. Non-bar pixels are transparent.
                BitMatrix bitMatrix = multiFormatWriter.encode(AppManager.user.library_card_no, BarcodeFormat.CODE_128, 800, 200);
                // ARGB_8888 carries an alpha channel, which the transparent background pixels
                // need.
                Bitmap bitmap = Bitmap.createBitmap(800, 200, Bitmap.Config.ARGB_8888);

                for (int x = 0; x < 800; x++) {
                    for (int y = 0; y < 200; y++) {
                        bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.TRANSPARENT);
                    }
                }

                barcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // Set in both branches, so an empty card number shows empty text.
        code.setText(AppManager.user.library_card_no);


        add_btn.setOnClickListener(view -> {
            Intent intent = new Intent(context, BarcodeScannerActivity.class);
            // Request code 1 is the one that onActivityResult checks for.
            startActivityForResult(intent, 1);
        });

        library.setOnClickListener(view -> {

            Intent defaultBrowser = new Intent(Intent.ACTION_VIEW);
            defaultBrowser.setData(Uri.parse(AppManager.libraryLink));
            startActivity(defaultBrowser);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other request code is ignored. The scanner must return the code
        // in the "result" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("result");
            request_add_barcode(result);
            Log.i("Barcode", result);
        }

    }


    private void request_add_barcode(final String result) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(R.string.add_library_card);
        // The message is the string resource followed directly by the scanned code, with no
        // separator added.
        builder.setMessage(getString(R.string.your_librarycard) + result);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent only on confirm; cancel, back or an outside tap
                        // (setCancelable(true)) close the dialog without sending.
                        doAddLibraryCard(result);

                    }
                });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    private void doAddLibraryCard(String result) {

        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        try {
            // The current name is sent unchanged alongside the new card number.
            nameValuePairs.add(new BasicNameValuePair("name", AppManager.user.name));
            nameValuePairs.add(new BasicNameValuePair("library_card_no", result));

        } catch (Exception e) {
        }

        this.requestGeneralAPI(context, nameValuePairs, "updateProfile");


    }

    @Override
    public void onGeneralAPICallBack(String response, final String apiName) {
        super.onGeneralAPICallBack(response, apiName);
        if (apiName.equals("updateProfile")) {
            // This refreshes AppManager.user from the reply, then redraws the screen so that it
            // shows the new card and barcode.
            AppManager.ManagerGetuserinfo(response);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // recreate() runs onCreate again, so the name, type, barcode and button text
                    // are all read fresh from the refreshed AppManager.user.
                    recreate();
                }
            });
        }
    }


    /**
     * brightnessValue is a 0 to 1 fraction. On M and above, with write permission, it is also
     * written as the system setting on a 0 to 255 scale; for example, 0.5 gives (int) 127.5 = 127.
     * Without permission, the settings screen opens and the system value is left alone. The window
     * brightness below is applied in every case.
     */
    public void changeScreenBrightness(float brightnessValue) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                startActivity(intent);
            } else {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int)(255f * brightnessValue));
            }
        }

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = brightnessValue;
        getWindow().setAttributes(layout);

    }
}
