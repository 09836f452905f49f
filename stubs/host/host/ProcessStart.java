/*
 * Part of the host: a device creates every content provider of the app's manifest when the app's
 * process starts, which is where the Facebook SDK initialises itself; Robolectric creates one only
 * when something asks for it. This creates them all, as the device does.
 */
package host;

import android.content.ContentProviderClient;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.RuntimeEnvironment;

public final class ProcessStart {
    private ProcessStart() {
    }

    public static void createProviders() throws PackageManager.NameNotFoundException {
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
