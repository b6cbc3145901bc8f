/*
 * Holds the text labels used to tag dialogs in analytics, each read once from string resources
 * through AndroidUtils when DialogAnalyticsLabels is first initialized and kept in static final
 * fields. Getters on the single INSTANCE return those cached strings, and the interface constant
 * instance points to the same object, so callers reach the same labels either way.
 */
package app.analytics;

import app.prefs.AndroidUtils;
import pro.applock.R;

public interface DialogAnalytics {

	final class DialogAnalyticsLabels {
		public static final DialogAnalyticsLabels INSTANCE = new DialogAnalyticsLabels();

		public static final String empty = "";

		/**
		 * Resolved during static initialization, so the resource lookup must work at that moment,
		 * and the stored text stays as first read even if the resources would later return
		 * something else.
		 */
		public static final String simpleDialog = AndroidUtils.Companion.getString(R.string.analytics_label_dialog_simple);
		public static final String ratingDialog = AndroidUtils.Companion.getString(R.string.analytics_label_dialog_rating);
		public static final String ratingWithCatDialog = AndroidUtils.Companion.getString(R.string.analytics_label_dialog_rating_with_cat);
		public static final String listDialog = AndroidUtils.Companion.getString(R.string.analytics_label_list_dialog);
		public static final String requestPermissionStatUsagesDialog = AndroidUtils.Companion.getString(R.string.analytics_label_dialog_request_permission_stat_usages);
		public static final String requestPermissionDialog = AndroidUtils.Companion.getString(R.string.analytics_label_dialog_request_permission);
		/**
		 * Put before a dialog's label to make the screen name it is tracked under.
		 */
		public static final String prefix = AndroidUtils.Companion.getString(R.string.analytics_dialog_prefix);

		public final String getEmptyLabel() {
			return empty;
		}

		public final String getSimpleLabel() {
			return simpleDialog;
		}

		public final String getRatingWithCatLabel() {
			return ratingWithCatDialog;
		}

		public final String getListLabel() {
			return listDialog;
		}

		public final String getRequestPermissionStatUsagesLabel() {
			return requestPermissionStatUsagesDialog;
		}

		public final String getRequestPermissionLabel() {
			return requestPermissionDialog;
		}

		public final String getPrefix() {
			return prefix;
		}
	}

	DialogAnalyticsLabels instance = DialogAnalyticsLabels.INSTANCE;
}
