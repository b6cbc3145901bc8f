/*
 * Gives static access to app-wide Android services and resources. The static methods forward to
 * Companion, and Companion resolves everything through the LockApp application and its context.
 * Instances carry no state.
 */
package app.prefs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.format.Formatter;

import code.LockApp;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;

public final class AndroidUtils {
    public static final AndroidUtils.Companion Companion = new AndroidUtils.Companion();

    /**
     * The context argument is not stored, because every lookup goes through LockApp.
     */
    public AndroidUtils(Context context) {
        super();
    }

    // Kotlin-visible statics (as @JvmStatic would make them): Kotlin callers write AndroidUtils.x().
    public static Context getAppContext() { return Companion.getAppContext(); }
    public static LockApp getApp() { return Companion.getApp(); }
    public static int getColor(int id) { return Companion.getColor(id); }
    public static FirebaseAnalytics getAnalytics() { return Companion.getAnalytics(); }
    public static FirebaseCrashlytics getCrashReporter() { return Companion.getCrashReporter(); }
    public static PackageManager getPackageManager() { return Companion.getPackageManager(); }
    public static Resources getResources() { return Companion.getResources(); }
    public static String getString(int res) { return Companion.getString(res); }
    public static String getFormattedString(int res, Object... args) { return Companion.getFormattedString(res, args); }
    public static String[] getStringArray(int res) { return Companion.getStringArray(res); }
    public static String formatFileSize(long size) { return Companion.formatFileSize(size); }

    public static final class Companion {
        public final Context getAppContext() {
            return LockApp.Companion.getAppContext();
        }

        public final LockApp getApp() {
            return LockApp.Companion.getApplication();
        }

        /**
         * Like dpToPx and the two-argument formatFileSize, this has no static forwarder and is
         * reached only through Companion.
         */
        public final int getDimensionPixelSize(int id) {
            return getResources().getDimensionPixelSize(id);
        }

        public final int getColor(int id) {
            return getResources().getColor(id);
        }

        public final FirebaseAnalytics getAnalytics() {
            // Analytics and crash reporting come from the application object, not from the
            // context.
            return getApp().getFirebaseAnalytics();
        }

        public final FirebaseCrashlytics getCrashReporter() {
            return getApp().getFirebaseCrashlytics();
        }

        public final PackageManager getPackageManager() {
            return getAppContext().getPackageManager();
        }

        public final Resources getResources() {
            return LockApp.Companion.getAppContext().getResources();
        }

        public final String getString(int res) {
            return getResources().getString(res);
        }

        public final String getFormattedString(int res, Object... args) {
            // The varargs are copied and handed to Resources.getString, which fills the
            // placeholders of the string resource.
            return getResources().getString(res, Arrays.copyOf(args, args.length));
        }

        public final String[] getStringArray(int res) {
            return getResources().getStringArray(res);
        }

        public final int dpToPx(int dp) {
            // Uses the system display density and truncates toward zero. For example, 10 dp at
            // density 2.625 gives 26.25, which is returned as 26.
            return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
        }

        public final String formatFileSize(long size) {
            // Formats with the application context, so the units follow the app's locale.
            return formatFileSize(size, getAppContext());
        }

        public final String formatFileSize(long size, Context context) {
            // Android's Formatter picks the unit and the decimal places, and the context supplies
            // the locale.
            return Formatter.formatFileSize(context, size);
        }
    }
}
