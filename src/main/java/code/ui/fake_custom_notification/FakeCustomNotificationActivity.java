/*
 * Shows a preview of a custom notification inside the app. Navigator builds the launch intent with
 * the notification type name and parcelable parameters. restoreState reads the parameters back,
 * renders them as RemoteViews into notificationFrame, or finishes when they are missing. Tapping
 * the root layout or pressing back closes the screen with a slide-out-right animation. The
 * presenter is injected through setComponent and attached in onPresenterReady, and views are
 * looked up through a per-instance id cache.
 */
package code.ui.fake_custom_notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import app.analytics.Analytics;
import app.analytics.CategoryInfo;
import app.analytics.RequestCode;
import app.analytics.ScreenAnalytics;
import app.attributes.ResourceIds;
import app.lockscreen.view.LogTagProvider;
import app.base.LifecycleProvider;
import app.base.PresenterActivity;
import app.lockscreen.di.AppInjector;
import navigation.TargetClassProvider;
import app.notifications.AppNotifications;
import app.prefs.AndroidUtils;
import presenter.Presenter;

import code.utils.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

import pro.applock.R;

public final class FakeCustomNotificationActivity extends PresenterActivity implements LogTagProvider, LifecycleProvider {
    public static final Class<?> ACTIVITY_CLASS = FakeCustomNotificationActivity.class;
    public static final Navigator NAVIGATOR = new Navigator();
    public static final int NOTIFICATION_TYPE_CODE = RequestCode.FAKE_CUSTOM_NOTIFICATION_ACTIVITY.getCode();
    public Presenter presenter;
    /**
     * Filled lazily by findViewCached and keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final int layoutId = R.layout.activity_fake_custom_notification;

    public FakeCustomNotificationActivity() {
    }

    public final void closeActivity() {
        Tools.Companion.log(getLogTag(), "closeActivity()");
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    public final void updateNotificationView(AppNotifications.NotificationParams notificationParams) {
        Tools.Companion.log(getLogTag(), "updateNotificationView()");
        // The layout variant is chosen by the parameters' own view type.
        RemoteViews notificationView = AppNotifications.NotificationSender.createRemoteViews(notificationParams.getViewNotificationType(), notificationParams);
        // Inflating with the frame as parent gives the new view layout params that fit the frame.
        // Removing the old children afterwards keeps a single preview in the frame.
        View apply = notificationView.apply(AndroidUtils.Companion.getAppContext(), (FrameLayout) findViewCached(ResourceIds.notificationFrame));
        ((FrameLayout) findViewCached(ResourceIds.notificationFrame)).removeAllViews();
        ((FrameLayout) findViewCached(ResourceIds.notificationFrame)).addView(apply);
        ((FrameLayout) findViewCached(ResourceIds.notificationFrame)).invalidate();
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public Presenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void onPresenterReady() {
        // presenter is set by injection in setComponent, so this relies on setComponent having run
        // first.
        getPresenter().attachView(this);
    }

    @Override
    public void restoreState(Bundle bundle) {
        Bundle extras;
        AppNotifications.ParcelableNotificationParams parcelableNotificationParams;
        AppNotifications.NotificationParams notificationParams;
        super.restoreState(bundle);
        Intent intent = getIntent();
        Unit unit = null;
        // If the intent, its extras, the "EXTRA_NOTIFICATION_PARAMS" entry or the converted
        // parameters are null, unit stays null.
        if (intent != null && (extras = intent.getExtras()) != null
                && (parcelableNotificationParams = (AppNotifications.ParcelableNotificationParams) extras.getParcelable("EXTRA_NOTIFICATION_PARAMS")) != null
                && (notificationParams = parcelableNotificationParams.toNotificationParams()) != null) {
            updateNotificationView(notificationParams);
            unit = Unit.INSTANCE;
        }
        // Nothing to show without notification parameters
        if (unit == null) {
            // finish does not end this method, so the click listener below is still installed.
            finish();
        }
        ((RelativeLayout) findViewCached(ResourceIds.rootLayout)).setOnClickListener(view -> onRootClick(this, view));
    }

    public static final void onRootClick(FakeCustomNotificationActivity activity, View view) {
        activity.closeActivity();
    }

    @Override
    public void setComponent(AppInjector component) {
        component.injectNotificationHandler(this);
    }

    @Override
    public void trackScreen() {
        Tools.Companion companion = Tools.Companion;
        // The screen name is sent both as screenName and as label, together with the shared
        // category.
        String trackingId = Analytics.trackingId;
        Bundle bundle = new Bundle();
        ScreenAnalytics.ScreenAnalyticsNames screenAnalytics = ScreenAnalytics.instance;
        bundle.putString("screenName", screenAnalytics.getFakeCustomNotificationName());
        bundle.putString("category", CategoryInfo.categoryName);
        bundle.putString("label", screenAnalytics.getFakeCustomNotificationName());
        companion.trackEvent(trackingId, bundle);
    }

    @Override
    public void onBackPressed() {
        // closeActivity adds its log line and the slide-out exit animation to the default back
        // handling.
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The exit animation is also applied when the screen is left in ways other than back or a
        // tap.
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    /**
     * Only found views are cached. A missing id is searched again on each call and returns null.
     */
    public View findViewCached(int id) {
        View view;
        Map<Integer, View> map = this.viewCache;
        View cachedView = map.get(Integer.valueOf(id));
        if (cachedView == null && (view = findViewById(id)) != null) {
            map.put(Integer.valueOf(id), view);
            return view;
        }
        return cachedView;
    }

    public static final class Navigator implements TargetClassProvider {

        public final Intent createIntent(Context context, AppNotifications.NotificationType typeNotification, AppNotifications.ParcelableNotificationParams payloadParcel) {
            Class<?> targetClass = getTargetClass();
            Intent intent = new Intent(context, targetClass);
            // The type travels as the enum constant's name; restoreState here reads only the
            // parameters.
            intent.putExtra("TYPE_NOTIFICATION", typeNotification.name());
            intent.putExtra("EXTRA_NOTIFICATION_PARAMS", payloadParcel);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // NO_HISTORY drops the screen once the user leaves it, and EXCLUDE_FROM_RECENTS keeps
            // it out of the recent tasks list. NEW_TASK with CLEAR_TASK starts it in a fresh task,
            // which also lets a non-Activity context launch it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        public Navigator() {
        }

        @Override
        public Class<?> getTargetClass() {
            return FakeCustomNotificationActivity.ACTIVITY_CLASS;
        }
    }
}
