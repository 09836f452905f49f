/*
 * Shows one image in a zoomable photo view, reading its location from the "path" string extra of
 * the launching intent and parsing it as a Uri, with an empty string used when that key is absent.
 */
package apps.yeslink.hkcmi.Inbox;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import apps.yeslink.hkcmi.BaseActivity;
import apps.yeslink.hkcmi.R;

import com.facebook.drawee.view.SimpleDraweeView;

import me.relex.photodraweeview.PhotoDraweeView;

public class InBoxImageViewActivity extends BaseActivity {
    private SimpleDraweeView mImageView;
    PhotoDraweeView photo_drawee_view;
    String path;
    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inboximageviewer);
        context = this;
        path = this.getIntent().getExtras().getString("path", "");
        photo_drawee_view = findViewById(R.id.photo_drawee_view);
        photo_drawee_view.setPhotoUri(Uri.parse(path));
    }
}
