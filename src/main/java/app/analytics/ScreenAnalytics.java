/*
 * Supplies the screen names used for analytics tracking, each read from string resources via
 * AndroidUtils once when ScreenAnalyticsNames is initialized and then held in static final fields.
 * The getters on INSTANCE, also reachable through the interface constant instance, only hand back
 * those cached strings, so every caller sees the same text for the life of the class.
 */
package app.analytics;

import app.prefs.AndroidUtils;
import pro.applock.R;

public interface ScreenAnalytics {

	final class ScreenAnalyticsNames {
		public static final ScreenAnalyticsNames INSTANCE = new ScreenAnalyticsNames();

		/**
		 * These lookups run in declaration order during static initialization; if any one of them
		 * throws, the class fails to initialize and none of the names become available.
		 */
		public static final String main = AndroidUtils.Companion.getString(R.string.analytics_screen_name_main);
		public static final String splash = AndroidUtils.Companion.getString(R.string.analytics_screen_name_splash);
		public static final String settingsAppLock = AndroidUtils.Companion.getString(R.string.analytics_screen_name_settings_app_lock);
		public static final String createEditPassword = AndroidUtils.Companion.getString(R.string.analytics_screen_name_create_edit_password);
		public static final String restorePassword = AndroidUtils.Companion.getString(R.string.analytics_screen_restore_password);
		public static final String settingsNotification = AndroidUtils.Companion.getString(R.string.analytics_screen_name_settings_notification);
		public static final String pipHint = AndroidUtils.Companion.getString(R.string.analytics_screen_name_pip_hint);
		public static final String fakeCustomNotification = AndroidUtils.Companion.getString(R.string.fake_custom_notification);

		public final String getMainName() {
			return main;
		}

		public final String getSplashName() {
			return splash;
		}

		public final String getSettingsAppLockName() {
			return settingsAppLock;
		}

		public final String getCreateEditPasswordName() {
			return createEditPassword;
		}

		public final String getRestorePasswordName() {
			return restorePassword;
		}

		public final String getSettingsNotificationName() {
			return settingsNotification;
		}

		public final String getPipHintName() {
			return pipHint;
		}

		public final String getFakeCustomNotificationName() {
			return fakeCustomNotification;
		}
	}

	ScreenAnalyticsNames instance = ScreenAnalyticsNames.INSTANCE;
}
