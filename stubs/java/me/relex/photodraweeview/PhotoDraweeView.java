/*
 * Stand-in for the PhotoDraweeView library, which no registry serves: a Fresco SimpleDraweeView
 * that shows a picture by Uri and zooms it with a pinch or a double tap. Only the members that the
 * app calls.
 */
package me.relex.photodraweeview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScaleX() > 1f ? 1f : MAX_SCALE);
                return true;
            }
        });
    }

    public void setPhotoUri(Uri uri) {
        zoomTo(1f);
        setImageURI(uri);
    }

    /**
     * Scales the whole view about its centre, 1 to 3 times; the library zooms the image within the
     * view and lets a zoomed picture be dragged, which this stub does not.
     */
    private void zoomTo(float scale) {
        float bounded = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(bounded);
        setScaleY(bounded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
