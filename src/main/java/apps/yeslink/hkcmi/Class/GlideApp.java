package apps.yeslink.hkcmi.Class;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * Entry point of the typed Glide API. Every call shares one GlideRequests bound to the application,
 * so requests run as long as the application does, whatever Context is passed.
 */
public final class GlideApp {
    private static Glide glide;
    private static GlideRequests requests;

    private GlideApp() {
    }

    @NonNull
    public static synchronized GlideRequests with(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        if (requests == null || glide != Glide.get(applicationContext)) {
            glide = Glide.get(applicationContext);
            requests = new GlideRequests(glide, new Lifecycle() {
                @Override
                public void addListener(@NonNull LifecycleListener listener) {
                    // The application is always started.
                    listener.onStart();
                }

                @Override
                public void removeListener(@NonNull LifecycleListener listener) {
                }
            }, new RequestManagerTreeNode() {
                @NonNull
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            }, applicationContext);
        }
        return requests;
    }
}
