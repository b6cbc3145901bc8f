/*
 * Keeps the app's flags, counters, notification bookkeeping and server-sent settings in one
 * private SharedPreferences file, opened again by getPrefs on every access. The static methods on
 * AppPrefs forward to the single Companion instance, and the Companion sends every read and write
 * through getPrefs or getEditor and the small typed helpers. Methods that take a default value
 * have static "Default" twins: when a mask bit is set, the twin replaces that argument with its
 * built-in default, and the static forwards use this to get Kotlin-style optional arguments.
 * saveAppParams splits one server response into retention, update, rating and ads sections, and
 * each is written under its own keys. getUpdate, getRatingConfig and getRetentionNotification
 * later rebuild those objects from the same keys, with defaults for anything never written.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import app.analytics.BuildFlags;
import app.notifications.AppNotifications.NotificationSender.ViewNotificationType;

import code.data.TrueAction;
import code.network.api.AdsData;
import code.network.api.AppParams;
import code.network.api.Rating;
import code.network.api.RetentionNotification;
import code.network.api.Update;
import code.utils.tools.Tools;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import pro.applock.R;

/**
 * Holds three constants shared by every caller: the preferences file name, the log tag and a
 * LiveData holder. All real work is done in the nested Companion.
 */
public final class AppPrefs {

    /**
     * The one Companion every static forward calls. Its methods keep no fields of their own, so
     * all state lives in the preferences file.
     */
    public static final Companion Companion = new Companion();
    /**
     * Used only as the log tag, through getTag and Companion.getTagName.
     */
    public static final String tag = AppPrefs.class.getSimpleName();

    /**
     * The file name that getPrefs opens in MODE_PRIVATE. If it changes, values already written
     * under the old name will no longer be read.
     */
    public static final String prefsName = "pro.applock.PREFS_NAME";
    /**
     * A single process-wide LiveData. Companion.getTrueActionFlow and the static getter both
     * return this same instance, so observers and writers share it.
     */
    public static final MutableLiveData<TrueAction> trueActionFlow = new MutableLiveData<>();

    // Kotlin-visible statics (as @JvmStatic would make them): Kotlin callers write AppPrefs.x().
    public static void clearBadgeCount() { Companion.clearBadgeCount(); }
    public static void disableTutorialAppLock() { Companion.disableTutorialAppLock(); }
    public static void disableTutorialAppLockCreate() { Companion.disableTutorialAppLockCreate(); }
    public static long getAppLockErrorTimeStart() { return Companion.getAppLockErrorTimeStart(); }
    public static int getBadgeCount() { return Companion.getBadgeCount(); }
    public static String currentNotificationTag(String channelId) { return Companion.currentNotificationTag(channelId); }
    public static String nextNotificationTag(String channelId) { return Companion.nextNotificationTag(channelId); }
    /**
     * Mask 1 makes the default -1. When nothing has been stored, the value is below zero and the
     * caller gets null, not 0.
     */
    public static Integer getLastCodeBackgroundNotification() { return Companion.getLastCodeBackgroundNotificationDefault(Companion, 0, 1, null); }
    public static Integer getLastIndexNotificationButton() { return Companion.getLastIndexNotificationButtonDefault(Companion, 0, 1, null); }
    /**
     * Mask 1 makes the default -1. With no stored code the reader returns null and skips the
     * fromCode lookup.
     */
    public static ViewNotificationType getLastIndexTypeViewNotification() { return Companion.getLastIndexTypeViewNotificationDefault(Companion, 0, 1, null); }
    public static String getLastLocale() { return Companion.getLastLocale(); }
    /**
     * Mask 2 sets the second argument, the default text, to "". A missing or empty stored text
     * therefore comes back as null.
     */
    public static String getLastNotificationText(String notificationName) { return Companion.getLastNotificationTextDefault(Companion, notificationName, null, 2, null); }
    /**
     * Mask 2 replaces the default with 0, so a notification never recorded reads as time 0.
     */
    public static long getLastTimeShowNotification(String notificationName) { return Companion.getLastTimeShowNotificationDefault(Companion, notificationName, 0, 2, null); }
    /**
     * Mask 1 gives "" as the default, so this never returns null when the key is unset.
     */
    public static String getGmail() { return Companion.getGmailDefault(Companion, null, 1, null); }
    public static int getSecretQuestion() { return Companion.getSecretQuestion(); }
    public static String getSecretQuestionText() { return Companion.getSecretQuestionText(null); }
    public static String getSecretQuestionText(Integer num) { return Companion.getSecretQuestionText(num); }
    public static long getSessionNumber() { return Companion.getSessionNumber(); }
    public static boolean isFingerprintActive() { return Companion.isFingerprintActiveDefault(Companion, false, 1, null); }
    public static boolean isSaveBatteryPermission() { return Companion.isSaveBatteryPermissionDefault(Companion, false, 1, null); }
    public static boolean isShowNewUpdateNotification() { return Companion.isShowNewUpdateNotification(); }
    public static boolean isShowRemoveApkAfterInstallNotification() { return Companion.isShowRemoveApkAfterInstallNotification(); }
    public static boolean isShowRetention() { return Companion.isShowRetention(); }
    /**
     * True once the stored count is above zero. It reads with default 0, so a device that has
     * never counted gives false.
     */
    public static boolean isTrueAction() { return Companion.getTrueActionCount(0) > 0; }
    public static boolean isTutorialAppLock() { return Companion.isTutorialAppLock(); }
    public static boolean isTutorialAppLockCreate() { return Companion.isTutorialAppLockCreate(); }
    public static void saveFirebaseToken(String token) { Companion.saveFirebaseToken(token); }
    public static boolean saveSessionNumber(long sessionNumber) { return Companion.saveSessionNumber(sessionNumber); }
    public static void setAppLockErrorTimeStart(long timeStart) { Companion.setAppLockErrorTimeStart(timeStart); }
    public static void setBadgeCount(int count) { Companion.setBadgeCount(count); }
    public static void setDefenceEnabled(boolean value) { Companion.setDefenceEnabled(value); }
    public static void setFingerprintActive(boolean value) { Companion.setFingerprintActive(value); }
    public static void setGetAllPermission(boolean value) { Companion.setGetAllPermission(value); }
    public static void setGmail(String strKey) { Companion.setGmail(strKey); }
    public static void setLastCodeBackgroundNotification(int code) { Companion.setLastCodeBackgroundNotification(code); }
    public static void setLastIndexNotificationButton(int index) { Companion.setLastIndexNotificationButton(index); }
    public static void setLastIndexTypeViewNotification(ViewNotificationType type) { Companion.setLastIndexTypeViewNotification(type); }
    public static void setLastLocale(String locale) { Companion.setLastLocale(locale); }
    public static void setLastNotificationText(String notificationName, String text) { Companion.setLastNotificationText(notificationName, text); }
    /**
     * Mask 2 swaps the timestamp argument for System.currentTimeMillis(), so this records "now"
     * for that notification.
     */
    public static void setLastTimeShowNotification(String notificationName) { Companion.setLastTimeShowNotificationDefault(Companion, notificationName, 0, 2, null); }
    public static void setLockAppsFirstUserChoose(boolean value) { Companion.setLockAppsFirstUserChoose(value); }
    public static void setSaveBatteryPermission(boolean value) { Companion.setSaveBatteryPermission(value); }
    public static Update getUpdate() { return Companion.getUpdate(); }
    public static AppParams saveAppParams(AppParams appParams) { return Companion.saveAppParams(appParams); }
    public static void setShowNewUpdateNotification(boolean value) { Companion.setShowNewUpdateNotification(value); }
    public static void setShowRemoveApkAfterInstallNotification(boolean value) { Companion.setShowRemoveApkAfterInstallNotification(value); }
    public static void setShowRetention(boolean value) { Companion.setShowRetention(value); }
    public static void setSecretKey(String strKey) { Companion.setSecretKey(strKey); }
    public static void setSecretQuestion(int index) { Companion.setSecretQuestion(index); }
    /**
     * Mask 1 chooses a default of 720 minutes, so an unset key yields 720 × 60000 = 43,200,000 ms.
     */
    public static long getMinTimeToNewShowReminder() { return Companion.getMinTimeToNewShowReminderDefault(Companion, 0, 1, null); }
    public static void setAlarmTimeForNotificationService(long alarmTime) { Companion.setAlarmTimeForNotificationService(alarmTime); }
    /**
     * Mask 1 makes the default false, so the flag reads off until something stores true.
     */
    public static boolean isShowXiaomiAutoStart() { return Companion.isShowXiaomiAutoStartDefault(Companion, false, 1, null); }
    public static void setShowXiaomiAutoStart(boolean value) { Companion.setShowXiaomiAutoStart(value); }
    public static RetentionNotification saveRetentionNotification(RetentionNotification retentionNotification) { return Companion.saveRetentionNotification(retentionNotification); }
    public static RetentionNotification getRetentionNotification() { return Companion.getRetentionNotification(); }

    public static final class Companion {

        public Companion() {
        }

        /**
         * Returns the same static LiveData as AppPrefs.getTrueActionFlow, so Kotlin code can reach
         * it through the companion.
         */
        public final MutableLiveData<TrueAction> getTrueActionFlow() {
            return AppPrefs.getTrueActionFlow();
        }

        /**
         * The counter stops at 9999. When 9999 is stored, count becomes 10000, which fails the
         * check, so nothing is written. The write uses apply, so the new value can be read right
         * away while it is saved to disk in the background.
         */
        public final void incrementTrueActionCount() {
            long count = getTrueActionCountDefault(this, 0L, 1, null) + 1;
            if (count < 10000) {
                setTrueActionCount(count);
            }
        }

        public final void setTrueActionCount(long count) {
            putLongPref("PREFS_TRUE_ACTION_COUNT", count);
        }

        // Only counts sessions once the stored number has been initialised above zero.
        public final void incrementSessionNumber() {
            // Reads with default 0. Unless saveSessionNumber has stored a positive seed first, the
            // check below keeps this from ever writing.
            long count = getSessionNumber();
            Tools.Companion.logI(getTagName(), "Session number: " + count);
            // The test is on the old value, so the counter can reach 10000: a stored 9999 passes
            // and commits 10000, and after that it stays there.
            if (count > 0 && count < 10000) {
                // commit writes to disk synchronously and returns whether it succeeded. That
                // result is dropped here.
                commitLongPref("PREFS_SESSION_NUMBER", count + 1);
            }
        }

        public final void incrementUnlockNumber() {
            // Unlike the session counter, this one starts counting from an unset key (0 + 1 = 1).
            // The check is on the new value, so the highest value stored is 9999.
            long count = getUnlockNumber() + 1;
            Tools.Companion.logI(getTagName(), "unlock number: " + count);
            if (count < 10000) {
                commitLongPref("PREFS_UNLOCK_NUMBER", count);
            }
        }

        public final void incrementEnterAppCount() {
            int oldCount = getCountEnterAppDefault(this, 0, 1, null);
            // Caps at 1,000,000. At the cap the old value is written back unchanged, so every call
            // still writes.
            int newCount = oldCount < 1000000 ? oldCount + 1 : oldCount;
            setCountEnterApp(newCount);
        }

        public final void incrementCountAutoShowRating() {
            // This counter has no upper bound, unlike the enter-app and session counters. A
            // missing key starts at 0, so the first call stores 1.
            int oldCount = getCountAutoShowRatingDefault(this, 0, 1, null);
            putIntPref("PREFS_COUNT_AUTO_SHOW_RATING_DIALOG", oldCount + 1);
        }

        public final boolean isTutorialAppLockCreate() {
            // Defaults to true, so the tutorial counts as pending until
            // disableTutorialAppLockCreate writes false. Nothing here sets it back to true.
            return getPrefs().getBoolean("PREFS_TUTORIAL_APP_LOCK_CREATE", true);
        }

        public final void disableTutorialAppLockCreate() {
            getEditor().putBoolean("PREFS_TUTORIAL_APP_LOCK_CREATE", false).apply();
        }

        public final boolean isTutorialAppLock() {
            // Same pattern as the create tutorial flag, kept under a separate key: true until
            // disableTutorialAppLock runs.
            return getPrefs().getBoolean("PREFS_TUTORIAL_APP_LOCK", true);
        }

        public final void disableTutorialAppLock() {
            getEditor().putBoolean("PREFS_TUTORIAL_APP_LOCK", false).apply();
        }

        public final boolean isLockAppsFirstUserChoose() {
            // False until setLockAppsFirstUserChoose stores a value.
            return getBooleanPref("PREFS_LOCK_APPS_FIRST_USER_CHOOSE", false);
        }

        public final void setLockAppsFirstUserChoose(boolean value) {
            putBooleanPref("PREFS_LOCK_APPS_FIRST_USER_CHOOSE", value);
        }

        public final boolean isDefenceEnabled(boolean defaultValue) {
            // The caller chooses what an unset key means. The static twin below passes false when
            // mask bit 1 is set.
            return getBooleanPref("PREFS_IS_DEFENCE_ENABLE", defaultValue);
        }

        // Default-argument helpers: a set bit in the mask argument selects the default value.
        public static boolean isDefenceEnabledDefault(Companion companion, boolean defaultValue, int mask, Object marker) {
            // Bit 1 refers to the first value argument. Two-argument helpers further down test bit
            // 2 for their second argument.
            if ((mask & 1) != 0) {
                defaultValue = false;
            }
            return companion.isDefenceEnabled(defaultValue);
        }

        public final boolean isFingerprintActive(boolean defaultValue) {
            return getBooleanPref("PREFS_IS_FINGERPRINT_ACTIVE", defaultValue);
        }

        public static boolean isFingerprintActiveDefault(Companion companion, boolean defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = false;
            }
            return companion.isFingerprintActive(defaultValue);
        }

        public final boolean isShowXiaomiAutoStart(boolean defaultValue) {
            // The static twin below supplies false as the default.
            return getBooleanPref("PREFS_SAVE_IS_SHOW_XIAOMI_AUTO_START", defaultValue);
        }

        public static boolean isShowXiaomiAutoStartDefault(Companion companion, boolean defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = false;
            }
            return companion.isShowXiaomiAutoStart(defaultValue);
        }

        public final boolean isGetAllPermission(boolean defaultValue) {
            // Read through its static twin with default false. setGetAllPermission writes the same
            // key.
            return getBooleanPref("PREFS_IS_GET_ALL_PERMISSION", defaultValue);
        }

        public static boolean isGetAllPermissionDefault(Companion companion, boolean defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = false;
            }
            return companion.isGetAllPermission(defaultValue);
        }

        public final boolean isSaveBatteryPermission(boolean defaultValue) {
            // Shares its key with setSaveBatteryPermission. The static forward reads it with
            // default false.
            return getBooleanPref("PREFS_SAVE_BATTERY_PERMISSION", defaultValue);
        }

        public static boolean isSaveBatteryPermissionDefault(Companion companion, boolean defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = false;
            }
            return companion.isSaveBatteryPermission(defaultValue);
        }

        public final void setSaveBatteryPermission(boolean value) {
            putBooleanPref("PREFS_SAVE_BATTERY_PERMISSION", value);
        }

        public final void setShowXiaomiAutoStart(boolean value) {
            // Unlike most setters here, this uses commit, so the value is on disk before the
            // method returns. The success flag is ignored.
            commitBooleanPref("PREFS_SAVE_IS_SHOW_XIAOMI_AUTO_START", value);
        }

        public final void setDefenceEnabled(boolean value) {
            putBooleanPref("PREFS_IS_DEFENCE_ENABLE", value);
        }

        public final void setFingerprintActive(boolean value) {
            putBooleanPref("PREFS_IS_FINGERPRINT_ACTIVE", value);
        }

        public final void setGetAllPermission(boolean value) {
            putBooleanPref("PREFS_IS_GET_ALL_PERMISSION", value);
        }

        public final void setCountEnterApp(int count) {
            // Overwrites the value outright. incrementEnterAppCount reads this key and writes back
            // through this method.
            putIntPref("PREFS_COUNT_ENTER_APP", count);
        }

        public final void setAppLockErrorTimeStart(long timeStart) {
            putLongPref("PREFS_APP_LOCK_ERROR_TIME_START", timeStart);
        }

        public final void setLastTimeInApp(long timeStart) {
            putLongPref("PREFS_LAST_TIME_IN_APP", timeStart);
        }

        public final void setSecretQuestion(int index) {
            // Stores an index into the secret_questions string array. getSecretQuestionText uses
            // it when no index is passed.
            putIntPref("PREFS_SECRET_QUESTION", index);
        }

        public final void setSecretKey(String strKey) {
            putStringPref("PREFS_SECRET_KEY", strKey);
        }

        public final void setGmail(String strKey) {
            putStringPref("PREFS_GMAIL", strKey);
        }

        public final void setPreviousRanVersionCode(int value) {
            // Together with setLastRanVersionCode, this stores int values under separate keys.
            // Only the last-ran code has a reader in this class.
            putIntPref("PREFS_PREVIOUS_RAN_VERSION_CODE", value);
        }

        public final void setLastRanVersionCode(int value) {
            putIntPref("PREFS_LAST_RAN_VERSION_CODE", value);
        }

        public final void setShowRetention(boolean value) {
            // Built directly on getPrefs().edit() and not on the helpers, but it is the same apply
            // write of a boolean.
            getPrefs().edit().putBoolean("PREFS_SHOW_RETENTION", value).apply();
        }

        public final String getLastLocale() {
            // The default is "", so an unset key gives an empty string. checkNotNull throws only
            // if getString returns null.
            String string = getPrefs().getString("PREFS_LAST_LOCALE", "");
            Intrinsics.checkNotNull(string);
            return string;
        }

        public final void setLastLocale(String locale) {
            getPrefs().edit().putString("PREFS_LAST_LOCALE", locale).apply();
        }

        /**
         * Reads the same key as getShowRemoveApkAfterInstallNotification, but with a fixed default
         * of true instead of a caller-supplied one.
         */
        public final boolean isShowRemoveApkAfterInstallNotification() {
            return getPrefs().getBoolean("PREFS_SHOW_REMOVE_APK_AFTER_INSTALL_NOTIFICATION", true);
        }

        public final boolean getShowRemoveApkAfterInstallNotification(boolean defaultValue) {
            return getBooleanPref("PREFS_SHOW_REMOVE_APK_AFTER_INSTALL_NOTIFICATION", defaultValue);
        }

        public static boolean getShowRemoveApkAfterInstallNotificationDefault(Companion companion, boolean defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                // The default here is true, unlike the other boolean twins, which use false. This
                // matches the fixed default of the method above.
                defaultValue = true;
            }
            return companion.getShowRemoveApkAfterInstallNotification(defaultValue);
        }

        public final void setShowRemoveApkAfterInstallNotification(boolean value) {
            getPrefs().edit().putBoolean("PREFS_SHOW_REMOVE_APK_AFTER_INSTALL_NOTIFICATION", value).apply();
        }

        public final boolean isShowNewUpdateNotification() {
            return getPrefs().getBoolean("PREFS_GET_SHOW_NEW_UPDATE_NOTIFICATION", true);
        }

        public final void setShowNewUpdateNotification(boolean value) {
            getPrefs().edit().putBoolean("PREFS_GET_SHOW_NEW_UPDATE_NOTIFICATION", value).apply();
        }

        public final int getLastRanVersionCode(int defaultValue) {
            // Returns the caller's default until setLastRanVersionCode has stored a value. The
            // static twin uses 0.
            return getIntPref("PREFS_LAST_RAN_VERSION_CODE", defaultValue);
        }

        public static int getLastRanVersionCodeDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = 0;
            }
            return companion.getLastRanVersionCode(defaultValue);
        }

        public final void setBadgeCount(int count) {
            // Overwrites the badge count. Nothing in this class limits the value to non-negative
            // numbers.
            getPrefs().edit().putInt("PREFS_BADGE_COUNT", count).apply();
        }

        public final int getBadgeCount() {
            return getPrefs().getInt("PREFS_BADGE_COUNT", 0);
        }

        public final void clearBadgeCount() {
            // Removing the key makes getBadgeCount fall back to its default of 0, so for readers
            // this is the same as storing 0.
            getPrefs().edit().remove("PREFS_BADGE_COUNT").apply();
        }

        public final void setLastCodeBackgroundNotification(int code) {
            putIntPref("PREFS_LAST_CODE_BACKGROUND_NOTIFICATION", code);
        }

        public final void setLastIndexNotificationButton(int index) {
            putIntPref("PREFS_LAST_INDEX_NOTIFICATION_BUTTON", index);
        }

        public final void setLastIndexTypeViewNotification(ViewNotificationType type) {
            // Stores the enum's integer code, which getLastIndexTypeViewNotification turns back
            // with fromCode. Any negative code would read back as null.
            putIntPref("PREFS_LAST_INDEX_TYPE_VIEW_NOTIFICATION", type.getCode());
        }

        public final long getTrueActionCount(long defaultValue) {
            // Used by isTrueAction with default 0 and by incrementTrueActionCount through the
            // static twin.
            return getLongPref("PREFS_TRUE_ACTION_COUNT", defaultValue);
        }

        public static long getTrueActionCountDefault(Companion companion, long defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = 0;
            }
            return companion.getTrueActionCount(defaultValue);
        }

        public final long getSessionNumber() {
            // Stays 0 until saveSessionNumber seeds it. Only a positive seed lets
            // incrementSessionNumber count.
            return getLongPref("PREFS_SESSION_NUMBER", 0);
        }

        public final long getUnlockNumber() {
            // Has no setter of its own. Only incrementUnlockNumber writes this key.
            return getLongPref("PREFS_UNLOCK_NUMBER", 0);
        }

        public final int getCountEnterApp(int defaultValue) {
            return getIntPref("PREFS_COUNT_ENTER_APP", defaultValue);
        }

        public static int getCountEnterAppDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = 0;
            }
            return companion.getCountEnterApp(defaultValue);
        }

        public final int getCountAutoShowRating(int defaultValue) {
            return getIntPref("PREFS_COUNT_AUTO_SHOW_RATING_DIALOG", defaultValue);
        }

        public static int getCountAutoShowRatingDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = 0;
            }
            return companion.getCountAutoShowRating(defaultValue);
        }

        public final long getLastTimeShowNotification(String notificationName, long defaultValue) {
            // The key is built as "PREFS_LAST_TIME_SHOW_" plus notificationKey. For "promo" that
            // gives "PREFS_LAST_TIME_SHOW_NOTIFICATION_promo", one key per notification name.
            return getLongPref("PREFS_LAST_TIME_SHOW_" + notificationKey(notificationName), defaultValue);
        }

        public static long getLastTimeShowNotificationDefault(Companion companion, String notificationName, long defaultValue, int mask, Object marker) {
            // Bit 2 stands for the second argument, the default. The name in the first argument is
            // always passed through unchanged.
            if ((mask & 2) != 0) {
                defaultValue = 0;
            }
            return companion.getLastTimeShowNotification(notificationName, defaultValue);
        }

        public final void setLastTimeShowNotification(String notificationName, long timeStamp) {
            // Writes to the same per-name key that getLastTimeShowNotification reads, so the two
            // must keep building the key the same way.
            putLongPref("PREFS_LAST_TIME_SHOW_" + notificationKey(notificationName), timeStamp);
        }

        public static void setLastTimeShowNotificationDefault(Companion companion, String notificationName, long timeStamp, int mask, Object marker) {
            if ((mask & 2) != 0) {
                // When mask bit 2 is set, the time is taken at the moment of the call, not
                // supplied by the caller.
                timeStamp = System.currentTimeMillis();
            }
            companion.setLastTimeShowNotification(notificationName, timeStamp);
        }

        public final String getGmail(String defaultValue) {
            // The default is passed straight through. If a caller passes null and the key is
            // unset, checkNotNull throws.
            String gmail = getStringPref("PREFS_GMAIL", defaultValue);
            Intrinsics.checkNotNull(gmail);
            return gmail;
        }

        public static String getGmailDefault(Companion companion, String defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = "";
            }
            return companion.getGmail(defaultValue);
        }

        public final long getLastCheckUpdateTime() {
            // Returns 0 when the key is unset. setLastCheckUpdateTime writes the same key with
            // apply.
            return getPrefs().getLong("PREFS_LAST_CHECK_UPDATE", 0);
        }

        public final void setLastCheckUpdateTime(long timeStamp) {
            getPrefs().edit().putLong("PREFS_LAST_CHECK_UPDATE", timeStamp).apply();
        }

        public final String getSecretKey() {
            // Returns "" when nothing is stored. This is the same key that setSecretKey writes.
            return getStringPref("PREFS_SECRET_KEY", "");
        }

        public final String getSecretQuestionText(Integer num) {
            try {
                // An explicit index wins; if null, the stored index from getSecretQuestion is
                // used. The result is the string at that position in the secret_questions resource
                // array.
                return AndroidUtils.Companion.getStringArray(R.array.secret_questions)[num != null ? num.intValue() : getSecretQuestion()];
            } catch (Throwable exception) {
                Tools.Companion.logE(getTagName(), "getSecretQuestionStr ERROR: ", exception);
                return null;
            }
        }

        public static String getSecretQuestionTextDefault(Companion companion, Integer num, int mask, Object marker) {
            if ((mask & 1) != 0) {
                // With mask bit 1 set, num becomes null, which makes the lookup fall back to the
                // stored question index.
                num = null;
            }
            return companion.getSecretQuestionText(num);
        }

        public final int getSecretQuestion() {
            // The default 0 points at the first question in the array when the user has not chosen
            // one.
            return getIntPref("PREFS_SECRET_QUESTION", 0);
        }

        public final String nextNotificationTag(String channelId) {
            // Each channel keeps its own counter under "PREFS_" plus the channel id.
            String prefKey = "PREFS_" + channelId;
            int newCount = getIntPref(prefKey, 0) + 1;
            putIntPref(prefKey, newCount);
            // Example: for channel "alerts" with 2 stored, this stores 3 and returns "alerts_3".
            // The first call on a fresh key returns "alerts_1".
            return channelId + "_" + newCount;
        }

        public final String currentNotificationTag(String channelId) {
            int count = getIntPref("PREFS_" + channelId, 0);
            // Does not change the counter. Before any nextNotificationTag call the count is 0, and
            // the bare channel id is returned; after one call, "alerts_1".
            return count > 0 ? channelId + "_" + count : channelId;
        }

        public final void putIntPref(String key, int value) {
            // Each helper opens its own editor and applies it. Two helper calls in a row are two
            // separate writes, not one batch.
            getEditor().putInt(key, value).apply();
        }

        public final void putLongPref(String key, long value) {
            getEditor().putLong(key, value).apply();
        }

        public final boolean commitLongPref(String key, long value) {
            // The synchronous version of putLongPref. It returns false if the write to disk fails.
            return getEditor().putLong(key, value).commit();
        }

        public final void putBooleanPref(String key, boolean value) {
            getEditor().putBoolean(key, value).apply();
        }

        public final boolean commitBooleanPref(String key, boolean value) {
            // The synchronous version of putBooleanPref. It returns whether the commit succeeded.
            return getEditor().putBoolean(key, value).commit();
        }

        public final void putStringPref(String key, String value) {
            getEditor().putString(key, value).apply();
        }

        public final int getIntPref(String key, int defaultValue) {
            return getPrefs().getInt(key, defaultValue);
        }

        public final long getLongPref(String key, long defaultValue) {
            return getPrefs().getLong(key, defaultValue);
        }

        public final boolean getBooleanPref(String key, boolean defaultValue) {
            return getPrefs().getBoolean(key, defaultValue);
        }

        public final String getStringPref(String key, String defaultValue) {
            // May return null when defaultValue is null. getUniqueGeneratedId depends on this to
            // detect a missing id.
            return getPrefs().getString(key, defaultValue);
        }

        public final void removePref(String key) {
            // After removal, every reader of the key returns whatever default its caller passes.
            getEditor().remove(key).apply();
        }

        public final String notificationKey(String notificationName) {
            // Adds the "NOTIFICATION_" prefix used in the per-notification time and text keys, so
            // "promo" becomes "NOTIFICATION_promo".
            return "NOTIFICATION_" + notificationName;
        }

        public final SharedPreferences.Editor getEditor() {
            // Returns a new editor on each call. Changes made through it are saved only when apply
            // or commit is called on that same editor.
            return getPrefs().edit();
        }

        public final String getTagName() {
            // Gives the Companion's log calls the class's simple name as their tag.
            return AppPrefs.getTag();
        }

        @SuppressLint("ApplySharedPref")
        public final void saveFirebaseToken(String token) {
            // Written with commit, so the token is on disk when the call returns. The lint
            // suppression above is there because commit is used instead of apply.
            getPrefs().edit().putString("PREFS_FIREBASE_TOKEN", token).commit();
        }

        public final boolean saveSessionNumber(long sessionNumber) {
            // This is the only way to give the session counter a positive starting value. It is
            // written synchronously, and the result reports success.
            return commitLongPref("PREFS_SESSION_NUMBER", sessionNumber);
        }

        public final Rating saveRating(Rating rating) {
            // All twelve rating fields are written in one editor and applied together, so readers
            // do not see a partly updated rating config.
            getPrefs().edit().putLong("PREFS_RATING_MIN_FAST", rating.getMinFast()).putLong("PREFS_RATING_MIN_DEEP", rating.getMinDeep()).putString("PREFS_RATING_NUMBER_ACTIONS", rating.getNumberActions()).putInt("PREFS_RATING_TYPE_DIALOG", rating.getTypeDialog()).putInt("PREFS_RATING_START_DAY", rating.getStartDay()).putString("PREFS_RATING_REPEAT_LOGIC", rating.getRepeat()).putInt("PREFS_RATING_WITH_TRUE_ACTION", rating.getTrueAction()).putInt("PREFS_RATING_BUTTON_TYPE_DIALOG", rating.getButtonTypeDialog()).putInt("PREFS_RATING_BUTTON_START_DAY", rating.getButtonStartDay()).putString("PREFS_RATING_START_APP_LOGIC", rating.getAfterStart()).putString("PREFS_RATING_SWITCH_APP_LOGIC", rating.getAfterSwitchApp()).putString("PREFS_RATING_UNLOCK_LOGIC", rating.getAfterUnlock()).apply();
            return rating;
        }

        public final Rating getRatingConfig() {
            SharedPreferences prefs = getPrefs();
            // Each key falls back to its own hard-coded default. Both dialog-type defaults come
            // from BuildFlags, so a fresh install reads a complete Rating.
            long minFast = prefs.getLong("PREFS_RATING_MIN_FAST", 51200);
            long minDeep = prefs.getLong("PREFS_RATING_MIN_DEEP", 204800);
            String numberActions = prefs.getString("PREFS_RATING_NUMBER_ACTIONS", "1,5,13");
            Intrinsics.checkNotNull(numberActions);
            int typeDialog = prefs.getInt("PREFS_RATING_TYPE_DIALOG", BuildFlags.getDefaultRatingTypeDialog());
            int startDay = prefs.getInt("PREFS_RATING_START_DAY", 1);
            String repeat = prefs.getString("PREFS_RATING_REPEAT_LOGIC", "2,4,7");
            Intrinsics.checkNotNull(repeat);
            int trueAction = prefs.getInt("PREFS_RATING_WITH_TRUE_ACTION", 1);
            int buttonTypeDialog = prefs.getInt("PREFS_RATING_BUTTON_TYPE_DIALOG", BuildFlags.getDefaultRatingButtonTypeDialog());
            int buttonStartDay = prefs.getInt("PREFS_RATING_BUTTON_START_DAY", 1);
            String afterStart = prefs.getString("PREFS_RATING_START_APP_LOGIC", "10,20,30");
            Intrinsics.checkNotNull(afterStart);
            String afterSwitchApp = prefs.getString("PREFS_RATING_SWITCH_APP_LOGIC", "10,20,30");
            Intrinsics.checkNotNull(afterSwitchApp);
            String afterUnlock = prefs.getString("PREFS_RATING_UNLOCK_LOGIC", "10,20,30");
            Intrinsics.checkNotNull(afterUnlock);
            return new Rating(minFast, minDeep, numberActions, typeDialog, startDay, repeat, trueAction, buttonTypeDialog, buttonStartDay, afterStart, afterSwitchApp, afterUnlock);
        }

        public final String getUniqueGeneratedId() {
            // The null default tells "never generated" apart from any stored value.
            String uuid = getStringPref("PREFS_UNIQUE_GENERATED_ID", null);
            if (uuid == null) {
                // A random UUID is created once and saved with apply. Later reads in this process
                // see it in memory at once, so the same id keeps coming back.
                uuid = UUID.randomUUID().toString();
                putStringPref("PREFS_UNIQUE_GENERATED_ID", uuid);
            }
            return uuid;
        }

        public final boolean isShowRetention() {
            // Defaults to true, so retention is shown until setShowRetention stores false.
            return getPrefs().getBoolean("PREFS_SHOW_RETENTION", true);
        }

        public final void setLastNotificationText(String notificationName, String text) {
            // The two prefixes are joined with no separator: for "promo" the key is
            // "PREFS_LAST_NOTIFICATION_TEXTNOTIFICATION_promo".
            putStringPref("PREFS_LAST_NOTIFICATION_TEXT" + notificationKey(notificationName), text);
        }

        public final String getLastNotificationText(String notificationName, String defaultValue) {
            String text = getStringPref("PREFS_LAST_NOTIFICATION_TEXT" + notificationKey(notificationName), defaultValue);
            // Only a non-empty string is returned. An empty or null result, including an empty
            // default, becomes null.
            if (Intrinsics.areEqual(text != null ? Boolean.valueOf(text.length() > 0) : null, true)) {
                return text;
            }
            return null;
        }

        public static String getLastNotificationTextDefault(Companion companion, String notificationName, String defaultValue, int mask, Object marker) {
            if ((mask & 2) != 0) {
                defaultValue = "";
            }
            return companion.getLastNotificationText(notificationName, defaultValue);
        }

        public final ViewNotificationType getLastIndexTypeViewNotification(int defaultValue) {
            int lastIndex = getIntPref("PREFS_LAST_INDEX_TYPE_VIEW_NOTIFICATION", defaultValue);
            // Negative values mean "none stored", because the static twin uses -1 as the default.
            // Only 0 and above reach fromCode.
            if (lastIndex < 0) {
                return null;
            }
            return ViewNotificationType.ViewNotificationTypeLookup.fromCode(lastIndex);
        }

        public static ViewNotificationType getLastIndexTypeViewNotificationDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = -1;
            }
            return companion.getLastIndexTypeViewNotification(defaultValue);
        }

        public final Integer getLastIndexNotificationButton(int defaultValue) {
            // Same rule: with the -1 default from the twin, a missing index reads as null, not 0.
            int lastIndex = getIntPref("PREFS_LAST_INDEX_NOTIFICATION_BUTTON", defaultValue);
            if (lastIndex < 0) {
                return null;
            }
            return Integer.valueOf(lastIndex);
        }

        public static Integer getLastIndexNotificationButtonDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = -1;
            }
            return companion.getLastIndexNotificationButton(defaultValue);
        }

        public final Integer getLastCodeBackgroundNotification(int defaultValue) {
            int lastCode = getIntPref("PREFS_LAST_CODE_BACKGROUND_NOTIFICATION", defaultValue);
            // Same sentinel: any negative stored or default value is returned as null.
            if (lastCode < 0) {
                return null;
            }
            return Integer.valueOf(lastCode);
        }

        public static Integer getLastCodeBackgroundNotificationDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = -1;
            }
            return companion.getLastCodeBackgroundNotification(defaultValue);
        }

        public final long getMinTimeToNewShowAfterDisable(int defaultValue) {
            // The value is stored in minutes and returned in milliseconds. The cast to long comes
            // before the multiplication, so large minute counts do not overflow int.
            return ((long) getIntPref("PREFS_MIN_TIME_TO_NEW_SHOW_AFTER_DISABLE_NOTIFICATION", defaultValue)) * 60000;
        }

        public static long getMinTimeToNewShowAfterDisableDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                // The default is 60 × 48 = 2880 minutes, which the method above turns into 2880 ×
                // 60000 = 172,800,000 ms.
                defaultValue = 60 * 48;
            }
            return companion.getMinTimeToNewShowAfterDisable(defaultValue);
        }

        public final long getMinTimeToNewShowReminder(int defaultValue) {
            return ((long) getIntPref("PREFS_MIN_TIME_TO_NEW_SHOW_REMINDER_NOTIFICATION", defaultValue)) * 60000;
        }

        public static long getMinTimeToNewShowReminderDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                // The default is 720 minutes, giving 43,200,000 ms after conversion.
                defaultValue = 60 * 12;
            }
            return companion.getMinTimeToNewShowReminder(defaultValue);
        }

        public final int getMaxNumberNotificationsPerDay(int defaultValue) {
            // Returns the stored cap unchanged. The static twin uses 4 when no value has been set.
            return getIntPref("PREFS_MAX_NUMBER_NOTIFICATIONS_PER_DAY", defaultValue);
        }

        public static int getMaxNumberNotificationsPerDayDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = 4;
            }
            return companion.getMaxNumberNotificationsPerDay(defaultValue);
        }

        public final void clearUpdateConfigAlarm() {
            // After removal, getAlarmTimeForUpdateConfigService returns its caller's default,
            // which is 0 through the static twin.
            removePref("PREFS_ALARM_TIME_FOR_RUN_UPDATE_CONFIG_BACKGROUND_SERVICE");
        }

        public final long getAlarmTimeForUpdateConfigService(long defaultValue) {
            // Returns a stored alarm time. The key is written by
            // setAlarmTimeForUpdateConfigService and cleared by clearUpdateConfigAlarm.
            return getLongPref("PREFS_ALARM_TIME_FOR_RUN_UPDATE_CONFIG_BACKGROUND_SERVICE", defaultValue);
        }

        public static long getAlarmTimeForUpdateConfigServiceDefault(Companion companion, long defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = 0;
            }
            return companion.getAlarmTimeForUpdateConfigService(defaultValue);
        }

        public final void setAlarmTimeForUpdateConfigService(long alarmTime) {
            putLongPref("PREFS_ALARM_TIME_FOR_RUN_UPDATE_CONFIG_BACKGROUND_SERVICE", alarmTime);
        }

        public final long getAlarmTimeForNotificationService(long defaultValue) {
            // Has no clear method here. The value stays until setAlarmTimeForNotificationService
            // overwrites it.
            return getLongPref("PREFS_ALARM_TIME_FOR_RUN_NOTIFICATION_BACKGROUND_SERVICE", defaultValue);
        }

        public static long getAlarmTimeForNotificationServiceDefault(Companion companion, long defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = 0;
            }
            return companion.getAlarmTimeForNotificationService(defaultValue);
        }

        public final void setAlarmTimeForNotificationService(long alarmTime) {
            putLongPref("PREFS_ALARM_TIME_FOR_RUN_NOTIFICATION_BACKGROUND_SERVICE", alarmTime);
        }

        public final int getApplicationRating(int defaultValue) {
            // Stored with apply through setApplicationRating. The static twin reads 0 when nothing
            // has been set.
            return getIntPref("PREFS_APPLICATION_RATING", defaultValue);
        }

        public static int getApplicationRatingDefault(Companion companion, int defaultValue, int mask, Object marker) {
            if ((mask & 1) != 0) {
                defaultValue = 0;
            }
            return companion.getApplicationRating(defaultValue);
        }

        public final void setApplicationRating(int rating) {
            putIntPref("PREFS_APPLICATION_RATING", rating);
        }

        public static void setLastTimeShowRatingDefault(Companion companion, long timeStamp, int mask, Object marker) {
            if ((mask & 1) != 0) {
                // With mask bit 1 set, the current time is recorded as the time the rating dialog
                // was last shown.
                timeStamp = System.currentTimeMillis();
            }
            companion.setLastTimeShowRating(timeStamp);
        }

        public final void setLastTimeShowRating(long timeStamp) {
            putLongPref("PREFS_LAST_TIME_SHOW_RATING_DIALOG", timeStamp);
        }

        public static void setLastTimeAutoShowRatingDefault(Companion companion, long timeStamp, int mask, Object marker) {
            if ((mask & 1) != 0) {
                // Same as the twin above, but it writes the key for the automatic rating display.
                timeStamp = System.currentTimeMillis();
            }
            companion.setLastTimeAutoShowRating(timeStamp);
        }

        public final void setLastTimeAutoShowRating(long timeStamp) {
            putLongPref("PREFS_LAST_TIME_AUTO_SHOW_RATING_DIALOG", timeStamp);
        }

        public final long getAppLockErrorTimeStart() {
            // Returns 0 until setAppLockErrorTimeStart stores a start time.
            return getLongPref("PREFS_APP_LOCK_ERROR_TIME_START", 0);
        }

        public final AppParams saveAppParams(AppParams appParams) {
            // Null fields get fallbacks before writing: 0 for the interstitial value and the
            // string "[]" for the device list.
            getPrefs().edit().putInt("PREFS_INTERSTITIAL_ADS", appParams.getInterstitialAds() != null ? appParams.getInterstitialAds().intValue() : 0).putString("PREFS_DEVICES_SUPPORTING_OVERLAY", appParams.getDevicesSupportingOverlay() != null ? appParams.getDevicesSupportingOverlay() : "[]").apply();
            // Each nested section is written only when present, so missing sections keep their
            // earlier saved values. Each save runs its own apply, so the sections are not updated
            // as one batch.
            if (appParams.getRetentionNotif() != null) {
                AppPrefs.Companion.saveRetentionNotification(appParams.getRetentionNotif());
            }
            if (appParams.getUpdate() != null) {
                AppPrefs.Companion.saveUpdate(appParams.getUpdate());
            }
            if (appParams.getRating() != null) {
                AppPrefs.Companion.saveRating(appParams.getRating());
            }
            if (appParams.getAds() != null) {
                AppPrefs.Companion.saveAdsData(appParams.getAds());
            }
            return appParams;
        }

        public final RetentionNotification saveRetentionNotification(RetentionNotification retentionNotification) {
            // The four retention fields are written in one apply batch. getRetentionNotification
            // reads the same keys back.
            getPrefs().edit().putInt("PREFS_RETENTION_NUMBER_DAY", retentionNotification.getNumberDay()).putString("PREFS_RETENTION_FROM_TIME", retentionNotification.getFromTime()).putString("PREFS_RETENTION_TO_TIME", retentionNotification.getToTime()).putString("PREFS_RETENTION_TEXT", retentionNotification.getText()).apply();
            return retentionNotification;
        }

        /**
         * The retention notification last saved by saveRetentionNotification; empty text when none
         * was saved, and 3 days by default.
         */
        public final RetentionNotification getRetentionNotification() {
            SharedPreferences prefs = getPrefs();
            // The constructor takes from-time, to-time, day count and text, which is not the order
            // the fields are written in.
            return new RetentionNotification(prefs.getString("PREFS_RETENTION_FROM_TIME", ""),
                    prefs.getString("PREFS_RETENTION_TO_TIME", ""),
                    prefs.getInt("PREFS_RETENTION_NUMBER_DAY", 3),
                    prefs.getString("PREFS_RETENTION_TEXT", ""));
        }

        public final Update getUpdate() {
            SharedPreferences prefs = getPrefs();
            // A version of -1 means no update has been saved. saveUpdate must never store -1 as a
            // real version, or getUpdate will return null.
            int version = prefs.getInt("PREFS_UPDATE_VERSION", -1);
            Update update;
            if (version == -1) {
                update = null;
            } else {
                int versionMin = prefs.getInt("PREFS_UPDATE_VERSION_MIN", 0);
                // The maximum version defaults to -1 while the minimum defaults to 0, so a partly
                // written record still builds an Update.
                int versionMax = prefs.getInt("PREFS_UPDATE_VERSION_MAX", -1);
                String url = prefs.getString("PREFS_UPDATE_URL", "");
                Intrinsics.checkNotNull(url);
                int type = prefs.getInt("PREFS_UPDATE_TYPE", 0);
                String text = prefs.getString("PREFS_UPDATE_TEXT", "");
                Intrinsics.checkNotNull(text);
                int urlIsApp = prefs.getInt("PREFS_UPDATE_URL_IS_APP", 1);
                String packageName = prefs.getString("PREFS_UPDATE_PACKAGE_NAME", "");
                Intrinsics.checkNotNull(packageName);
                update = new Update(version, versionMin, versionMax, url, type, text, urlIsApp, packageName);
            }
            return update;
        }

        public final Update saveUpdate(Update update) {
            // Writes all eight update fields in one apply, including the version that getUpdate
            // checks first.
            getPrefs().edit().putInt("PREFS_UPDATE_VERSION", update.getVersion()).putInt("PREFS_UPDATE_VERSION_MIN", update.getVersionMin()).putInt("PREFS_UPDATE_VERSION_MAX", update.getVersionMax()).putString("PREFS_UPDATE_URL", update.getUrl()).putInt("PREFS_UPDATE_TYPE", update.getType()).putString("PREFS_UPDATE_TEXT", update.getText()).putInt("PREFS_UPDATE_URL_IS_APP", update.getUrlIsApp()).putString("PREFS_UPDATE_PACKAGE_NAME", update.getPackageName()).apply();
            return update;
        }

        public final AdsData saveAdsData(AdsData adsData) {
            // All ads fields, thirteen keys including the package, are written in one apply batch.
            // No reader for them is defined in this class.
            getPrefs().edit().putLong("PREFS_ADS_DATA_ID", adsData.getId()).putInt("PREFS_ADS_DATA_STATUS", adsData.getStatus()).putString("PREFS_ADS_DATA_BANNER", adsData.getBanner()).putString("PREFS_ADS_DATA_URL", adsData.getUrl()).putString("PREFS_ADS_DATA_TITLE", adsData.getTitle()).putString("PREFS_ADS_DATA_DESCRIPTION", adsData.getDescription()).putString("PREFS_ADS_DATA_CANCEL", adsData.getCancel()).putString("PREFS_ADS_DATA_CLICK", adsData.getClick()).putInt("PREFS_ADS_DATA_IS_APP", adsData.isApp()).putInt("PREFS_ADS_DATA_SESSION_START", adsData.getSessionStart()).putLong("PREFS_ADS_DATA_SESSION_DURATION", adsData.getSessionDuration()).putLong("PREFS_ADS_DATA_TIME_FROM_START", adsData.getTimeFromStart()).putString("PREFS_ADS_PACKAGE", adsData.getAppPackage()).apply();
            return adsData;
        }

        /**
         * Every helper and reader in the companion goes through here, using the application
         * context from AndroidUtils.
         */
        public final SharedPreferences getPrefs() {
            // The platform caches one instance per file name, so
            // opening it on every call returns the same instance.
            return AndroidUtils.Companion.getAppContext().getSharedPreferences(AppPrefs.getPrefsName(), Context.MODE_PRIVATE);
        }
    }

    public static final String getPrefsName() {
        return prefsName;
    }

    /**
     * Backs both this static getter and Companion.getTrueActionFlow, which return the same object.
     */
    public static final MutableLiveData<TrueAction> getTrueActionFlow() {
        return trueActionFlow;
    }

    public static final String getTag() {
        return tag;
    }
}
