/*
 * No-op fragment callbacks: registering, memory trimming and configuration changes all do nothing.
 */
package pro.applock.lifecycle;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public final class EmptyRequestManagerFragment implements RequestManagerFragmentCallbacks, ComponentCallbacks2{
    @Override public void onTrimMemory(int level) { }

    @Override public void onConfigurationChanged(Configuration newConfig) { }

    /**
     * Forwards to onTrimMemory at the UI-hidden level, which is empty here, so the call has no
     * effect.
     */
    @Override public void onLowMemory() { onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN); }

    @Override public void registerSelf(Activity activity) { }
}
