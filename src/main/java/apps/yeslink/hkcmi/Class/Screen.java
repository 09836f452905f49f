/*
 * Reads the display's width and height in pixels from the context's resources once, in the
 * constructor, and returns them as doubles. A later rotation or resize is not reflected in an
 * existing instance.
 */
package apps.yeslink.hkcmi.Class;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size in pixels, read once when the application starts.
 */
public class Screen {
    private double screenSizeX;
    private double screenSizeY;

    public Screen(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenSizeX = displayMetrics.widthPixels;
        screenSizeY = displayMetrics.heightPixels;
    }

    public double getScreenSizeX() {
        return screenSizeX;
    }

    public double getScreenSizeY() {
        return screenSizeY;
    }
}
