/*
 * Overrides nothing, so inherited AppGlideModule defaults apply unchanged.
 */
package apps.yeslink.hkcmi.Class;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
