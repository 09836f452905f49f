/*
 * A short-lived screen that asks the system camera app for one photo, decodes any barcode in it
 * with ZXing and returns to its caller. onCreate launches the capture, and onActivityResult passes
 * the returned picture to decode. The screen then sets RESULT_OK with the text or RESULT_CANCELED,
 * and finishes in both cases.
 */
package apps.yeslink.hkcmi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Reads a barcode: takes a picture with the device's camera and decodes it with ZXing. The code
 * goes back to the caller in the "result" extra; without a readable code the result is cancelled.
 */
public class BarcodeScannerActivity extends AppCompatActivity {
    /**
     * This request code lets onActivityResult tell the camera's reply apart from any other result.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The capture starts only on first creation. After a recreation such as a rotation, the
        // request is already outstanding, and starting another would open a second camera screen.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        String code = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without EXTRA_OUTPUT the camera hands back the picture in the "data" extra.
            code = decode((Bitmap) data.getExtras().get("data"));
        }
        if (code == null) {
            // The toast shows only when a photo came back without a readable code; a user who
            // cancels the camera gets no message.
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "No barcode found", Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", code));
        }
        finish();
    }

    /**
     * Copies the bitmap into an int array of ARGB pixels, row after row, and gives ZXing a
     * luminance source built from it. HybridBinarizer turns that into black and white, and
     * MultiFormatReader tries each format it supports. Returns null for a null bitmap or when no
     * code is found. For example, a 160x120 picture gives an array of 19,200 ints.
     */
    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // A stride equal to the width packs the rows with no gaps, which is the layout
        // RGBLuminanceSource expects for the given width and height.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
