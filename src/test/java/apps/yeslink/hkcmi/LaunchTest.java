/*
 * Checks the app's start-up in one Robolectric test. The application object the runtime creates is
 * the one AppManager hands out, with its user and screen-size statics set. A second onCreate reads
 * back a push key already written to the "push_key" preferences. The manifest's launcher entry
 * resolves to SplashActivity, and the splash layout inflates with its image visible.
 */
package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The manifest's application and launcher activity start with their resources. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void applicationAndLauncherStartFromTheManifest() {
        AppManager app = (AppManager) RuntimeEnvironment.getApplication();
        assertNotNull(AppManager.user);
        assertNotNull(AppManager.screenSize);
        assertSame(app, AppManager.getInstance());

        // A later start of the process keeps the push key that an earlier one stored.
        app.getSharedPreferences("push_key", android.content.Context.MODE_PRIVATE).edit().putString("push_key", "stored-key").commit();
        // The token is cleared first, so the next assertion can only pass if onCreate itself
        // reloads the stored value.
        AppManager.GCMtoken = "";
        app.onCreate();
        assertEquals("stored-key", AppManager.GCMtoken);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Only the first match is checked, so another launcher activity listed after it would not
        // fail this assertion.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image).getVisibility());
        assertTrue(splash.findViewById(R.id.splash_background) instanceof android.widget.RelativeLayout);
    }
}
