/*
 * Declares the injection entry points, one method per host type: activities, a fragment, dialogs,
 * services, receivers and a GoalBuilder. ServiceComponentImpl, returned by
 * AppComponentImpl.createInjector, implements it. Most of its methods set a presenter, handler or
 * Api, drawn from that component or its parent, on the object passed in.
 */
package app.lockscreen.di;

import app.dialogs.PermissionDialog;
import app.dialogs.RatingWithCatDialog;
import app.dialogs.SimpleListDialog;
import app.goal.GoalBuilder;
import p2.AbstractLockReceiver;
import app.service.BaseIntentService;

import code.jobs.receivers.NotificationDismissNotificationReceiver;
import code.jobs.services.NotificationBackgroundService;
import code.jobs.services.UpdateConfigBackgroundService;
import code.ui.container_activity.ContainerActivity;
import code.ui.fake_custom_notification.FakeCustomNotificationActivity;
import code.ui.main.MainActivity;
import code.ui.main_section_applock.app_lock_settings.LockAppSettingsActivity;
import code.ui.main_section_applock.create_or_change.CreateOrChangePasswordActivity;
import code.ui.main_section_applock.restore_password.RestorePasswordActivity;
import code.ui.main_section_setting.manage_app_data.ManageAppDataActivity;
import code.ui.splash.SplashActivity;

import app.lock.section.LockAppsFragment;

public interface AppInjector {

	void injectManageAppDataActivity(ManageAppDataActivity activity);

	void injectCreateOrChangePasswordActivity(CreateOrChangePasswordActivity activity);

	void injectSplashActivity(SplashActivity splashActivity);

	void injectUpdateConfigService(UpdateConfigBackgroundService updateConfigBackgroundService);

	void injectMainActivity(MainActivity mainActivity);

	void injectRatingWithCatDialog(RatingWithCatDialog ratingWithCatDialog);

	void injectBaseIntentService(BaseIntentService baseIntentService);

	void injectNotificationService(NotificationBackgroundService notificationBackgroundService);

	void injectContainerActivity(ContainerActivity activity);

	/**
	 * In ServiceComponentImpl this gives the fragment the LockPresenter cached in that component.
	 */
	void injectLockAppsFragment(LockAppsFragment fragment);

	void injectDismissReceiver(NotificationDismissNotificationReceiver receiver);

	void injectLockSettingsActivity(LockAppSettingsActivity lockAppSettingsActivity);

	void injectPermissionDialog(PermissionDialog permissionDialog);

	/**
	 * In ServiceComponentImpl this sets the activity's NotificationHandler.
	 */
	void injectNotificationHandler(FakeCustomNotificationActivity activity);

	/**
	 * In ServiceComponentImpl this sets the GoalHandler on the passed GoalBuilder.
	 */
	void injectGoalHandler(GoalBuilder goalBuilder);

	void injectSimpleListDialog(SimpleListDialog dialog);

	void injectRestorePasswordActivity(RestorePasswordActivity activity);

	void injectAbstractLockReceiver(AbstractLockReceiver abstractLockReceiver);
}
