/*
 * Shows a single image, given by the "path" extra and parsed as a Uri, in a zoomable
 * PhotoDraweeView.
 */
package apps.yeslink.hkcmi;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImageViewActivity extends BaseActivity {

    Context context;

    private SimpleDraweeView mImageView;

    PhotoDraweeView photo_drawee_view;

    String path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageviewer);

        context = this;

        // Defaults to "" when the extra is missing; that value is still parsed and passed to the
        // view.
        path = getIntent().getExtras().getString("path", "");

        photo_drawee_view = findViewById(R.id.photo_drawee_view);



        photo_drawee_view.setPhotoUri(Uri.parse(path));

    }

}
