/*
 * Module passed to each ServiceComponentImpl. It hands the host it was made for to
 * BaseComponentModule and supplies that component's interface bindings. Each provide method
 * returns its argument unchanged, so an interface binding is the same object as the implementation
 * the provider classes build. For example, provideRestorePasswordView hands back the
 * RestorePasswordPresenter itself.
 */
package app.lockscreen.di;

import android.app.Service;

import app.applock.restorepassword.RestorePasswordPresenter;
import app.applock.restorepassword.RestorePasswordView;
import app.base.PresenterActivity;
import app.base.PresenterFragment;
import app.dialogs.BaseDialogFragment;
import app.goal.GoalHandler;
import app.goal.GoalHandlerImpl;
import app.lock.LockContract;
import app.lock.ManageAppDataPresenter;
import app.lock.section.LockAppPresenter;
import app.lock.section.LockPresenter;
import app.lock.settings.LockAppSettingsContract;
import app.lock.settings.LockAppSettingsPresenter;
import app.main.MainPresenter;
import app.main.SettingsHandler;
import app.module.BaseComponentModule;
import app.notification.NotificationHandler;
import app.notification.NotificationHandlerImpl;
import p2.AbstractLockReceiver;
import app.service.BaseIntentService;
import app.splash.SplashHandler;
import app.splash.SplashPresenter;
import app.stage.ManageStageHandler;
import app.stage.StageHandler;
import app.tutorial.applock.AppLockTutorial;
import app.tutorial.applock.TutorialStep;
import code.ui.password.CreateOrChangePasswordPresenter;
import code.ui.password.CreateOrChangePresenter;

public final class ServiceBindingsModule extends BaseComponentModule<PresenterActivity, PresenterFragment, BaseDialogFragment<?>,
        Service, BaseIntentService, Object, AbstractLockReceiver> {
	
	/**
	 * Six overloads, one per host kind; each forwards the host to BaseComponentModule.
	 */
	public ServiceBindingsModule(Service service) {
		super(service);
	}

	public ServiceBindingsModule(BaseIntentService baseIntentService) {
		super(baseIntentService);
	}

	public ServiceBindingsModule(AbstractLockReceiver abstractLockReceiver) {
		super(abstractLockReceiver);
	}

	public ServiceBindingsModule(PresenterActivity activity) {
		super(activity);
	}

	public ServiceBindingsModule(PresenterFragment fragment) {
		super(fragment);
	}

	public ServiceBindingsModule(BaseDialogFragment<?> dialogFragment) {
		super(dialogFragment);
	}

	/**
	 * Called by StageHandlerProvider, which also rejects a null result.
	 */
	public final StageHandler provideStageHandler(ManageStageHandler view) {
		return view;
	}

	/**
	 * Called by TutorialStepProvider with the AppLockTutorial supplied by AppLockTutorialProvider.
	 */
	public final TutorialStep provideTutorialStep(AppLockTutorial view) {
		return view;
	}

	public final NotificationHandler provideNotificationHandler(NotificationHandlerImpl impl) {
		return impl;
	}

	public final CreateOrChangePresenter provideCreateOrChangePresenter(CreateOrChangePasswordPresenter passwordPresenter) {
		return passwordPresenter;
	}

	/**
	 * The presenter built by RestorePasswordPresenterFactory serves as the view binding.
	 */
	public final RestorePasswordView provideRestorePasswordView(RestorePasswordPresenter presenter) {
		return presenter;
	}

	public final LockAppSettingsContract provideLockAppSettingsContract(LockAppSettingsPresenter presenter) {
		return presenter;
	}

	public final SettingsHandler provideSettingsHandler(MainPresenter presenter) {
		return presenter;
	}

	public final LockContract provideLockContract(ManageAppDataPresenter presenter) {
		return presenter;
	}

	/**
	 * The LockAppPresenter passed here is built by LockPresenterFactory. LockAppsFragment then
	 * receives it through LockPresenterInjector as a LockPresenter.
	 */
	public final LockPresenter provideLockPresenter(LockAppPresenter presenter) {
		return presenter;
	}

	public final GoalHandler provideGoalHandler(GoalHandlerImpl reminderHandler) {
		return reminderHandler;
	}

	public final SplashHandler provideSplashHandler(SplashPresenter presenter) {
		return presenter;
	}
}
