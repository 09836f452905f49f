/*
 * Part of the host: a device creates every content provider of the app's manifest when the app's
 * process starts, which is where the Facebook SDK initialises itself; Robolectric creates one only
 * when something asks for it. This creates them all, as the device does. Robolectric also keeps
 * one class loader from test to test, so a library's static cache of an earlier run's folders is
 * cleared here, as a new process would start without it. On a device the shared folders (Pictures
 * and the like) lie inside the external storage and exist; Robolectric keeps them apart, so the
 * external storage is set to their parent here. A device's media framework knows the length of
 * the app's sounds (src/main/res/raw, about half a second each) and prepares them at once;
 * Robolectric's MediaPlayer gives a player only for a source it has such media information for,
 * so it is given that here.
 */
package host;

import android.content.ContentProviderClient;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

public final class ProcessStart {
    private ProcessStart() {
    }

    public static void createProviders() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient(provider.authority);
            if (client != null) {
                client.close();
            }
        }
    }
}
