/*
 * Builds and holds the application's object graph with Dagger's runtime helpers. AppComponentImpl
 * owns the long-lived bindings: the database with its DAOs and repositories, the REST and auth
 * APIs, and the scheduler and executor. ServiceComponentImpl is made once per createInjector call
 * and reads those bindings through its appComponent field. It adds presenters and handlers for one
 * host and sets them on activities, fragments, dialogs and services. Workers take a third path:
 * the cached AppWorkerFactory fills a WorkerComponentBuilderImpl with WorkerParameters and builds
 * a WorkerComponentImpl, whose map returns new workers. Child components read the parent's public
 * provider fields directly, so AppComponentImpl must finish initialize before any child is built.
 */
package app.lockscreen.di;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.applist.GetLockAppListTask;
import app.applist.GetLockAppListTask_Factory;
import app.applock.restorepassword.RestorePasswordPresenter;
import app.applock.restorepassword.RestorePasswordPresenterFactory;
import app.applock.restorepassword.RestorePasswordView;
import app.applock.restorepassword.RestorePasswordWiring;
import app.apps.AppsIconTask;
import app.apps.AppsIconTask_Factory;
import app.auth.ApiProvider;
import app.auth.AuthApi;
import app.auth.GetTokensTask;
import app.auth.GetTokensTask_Factory;
import app.auth.GoogleApiClientFactory;
import app.auth.RefreshTokenTask;
import app.auth.RefreshTokenTask_Factory;
import app.container.ContainerActivity_MembersInjector;
import app.container.ContainerPresenter;
import app.core.AppService;
import app.core.AppServiceImpl_Factory;
import app.dialogs.ApiBinder;
import app.dialogs.PermissionDialog;
import app.dialogs.RatingWithCatDialog;
import app.dialogs.SimpleListDialog;
import app.goal.GoalBuilder;
import app.goal.GoalBuilder_MembersInjector;
import app.goal.GoalHandler;
import app.goal.GoalHandlerImpl_Factory;
import app.lock.LockContract;
import app.lock.ManageAppDataActivity_MembersInjector;
import app.lock.ManageAppDataPresenter;
import app.lock.ManageAppDataPresenter_Factory;
import app.lock.section.LockAppPresenter;
import app.lock.section.LockAppsFragment;
import app.lock.section.LockPresenter;
import app.lock.section.LockPresenterFactory;
import app.lock.section.LockPresenterInjector;
import app.lock.settings.LockAppSettingsActivity_MembersInjector;
import app.lock.settings.LockAppSettingsContract;
import app.lock.settings.LockAppSettingsPresenter;
import app.lock.settings.LockAppSettingsPresenter_Factory;
import app.main.MainActivity_MembersInjector;
import app.main.MainPresenter_Factory;
import app.main.SettingsHandler;
import eu.davidea.flexibleadapter.items.IFlexible;
import app.module.ProvideAppServiceFactory;
import app.module.ProvideContextFactory;
import app.module.ProvideExecutorFactory;
import app.module.ProvideSchedulerFactory;
import app.notification.FakeCustomNotificationActivity_MembersInjector;
import app.notification.NotificationHandler;
import app.notification.NotificationHandlerImpl_Factory;
import p2.AbstractLockReceiver;
import app.service.BaseIntentService;
import app.service.ServiceApiInjector;
import app.splash.SplashActivity_MembersInjector;
import app.splash.SplashHandler;
import app.splash.SplashPresenter;
import app.splash.SplashPresenter_Factory;
import app.stage.ManageStageHandler_Factory;
import app.stage.StageHandler;
import app.task.SchedulerProvider;
import app.task.ThreadPoolProvider;
import app.tutorial.applock.AppLockTutorialProvider;
import app.tutorial.applock.TutorialStep;
import app.workers.OnInstallAppNotificationWorker_Factory;
import app.workers.RetentionNotificationWorker_Factory;
import app.workers.ScannerAllAppsWorker_Factory;

import code.data.database.AppDatabase;
import code.data.database.app.AppDBDao;
import code.data.database.app.AppDBRepository;
import code.data.database.app.AppDBRepository_Factory;
import code.data.database.key.LockKeyDBDao;
import code.data.database.key.LockKeyDBRepository;
import code.data.database.key.LockKeyDBRepository_Factory;
import code.data.database.lock.LockDBDao;
import code.data.database.lock.LockDBRepository;
import code.data.database.lock.LockDBRepository_Factory;
import code.data.database.stage.DefenseStageDBDao;
import code.data.database.stage.DefenseStageDBRepository;
import code.data.database.stage.DefenseStageDBRepository_Factory;
import code.jobs.receivers.NotificationDismissNotificationReceiver;
import code.jobs.services.NotificationBackgroundService;
import code.jobs.services.UpdateConfigBackgroundService;
import code.jobs.services.workers.OnInstallAppNotificationWorker;
import code.jobs.services.workers.RetentionNotificationWorker;
import code.jobs.services.workers.ScannerAllAppsWorker;
import code.network.api.Api;
import code.network.api.ApiClient;
import code.network.api.RestClient_Factory;
import code.ui.container_activity.ContainerActivity;
import code.ui.fake_custom_notification.FakeCustomNotificationActivity;
import code.ui.main.MainActivity;
import code.ui.main_section_applock.app_lock_settings.LockAppSettingsActivity;
import code.ui.main_section_applock.create_or_change.CreateOrChangePasswordActivity;
import code.ui.main_section_applock.restore_password.RestorePasswordActivity;
import code.ui.main_section_setting.manage_app_data.ManageAppDataActivity;
import code.ui.password.CreateOrChangePasswordActivity_MembersInjector;
import code.ui.password.CreateOrChangePasswordPresenter_Factory;
import code.ui.password.CreateOrChangePresenter;
import code.ui.splash.SplashActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Component implementation wiring the application, service and worker dependency graphs.
 */
public final class AppComponent {

    /**
     * The returned builder needs an AppModule passed through appModule before build, otherwise
     * build fails.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Application-wide graph. Every provider field except workerComponentBuilderProvider is
     * wrapped in DoubleCheck, so each value is created on its first get and then shared by this
     * component and by every child component built from it.
     */
    public static final class AppComponentImpl implements AppWorkerComponent {

        /**
         * Every DAO provider below reads this provider, so all DAOs come from one database
         * instance for the life of this component.
         */
        public Provider<AppDatabase> databaseProvider;

        /**
         * Also read by WorkerComponentImpl, so each worker receives this context.
         */
        public Provider<Context> contextProvider;

        public Provider<AppService> appProvider;

        /**
         * Cached factory returned by getAppWorkerFactory; it keeps the single
         * WorkerComponentBuilderImpl it pulled when it was created.
         */
        public Provider<AppWorkerFactory> appWorkerFactoryProvider;

        public Provider<AppDBDao> appDaoProvider;

        /**
         * Shared by GetLockAppListTask and ScannerAllAppsWorker, so both see the same repository
         * object.
         */
        public Provider<AppDBRepository> appRepositoryProvider;
        public Provider<ApiClient> apiClientProvider;
        /**
         * One Api object shared by the splash presenter, the rating dialog, the config service and
         * the retention worker.
         */
        public Provider<Api> apiProvider;

        public Provider<LockKeyDBDao> lockKeyDaoProvider;

        /**
         * The lock settings, restore password, manage data, lock and container presenters all
         * receive this one repository.
         */
        public Provider<LockKeyDBRepository> lockKeyRepositoryProvider;

        public Provider<ApiProvider> apiProviderProvider;
        /**
         * Built from apiProviderProvider and read only by the restore password presenter.
         */
        public Provider<AuthApi> authApiProvider;

        /**
         * The scheduler and the executor below are always handed to tasks as a pair.
         */
        public Provider<SchedulerProvider> schedulerProvider;
        public Provider<Executor> executorProvider;

        public Provider<LockDBDao> lockDaoProvider;

        public Provider<LockDBRepository> lockRepositoryProvider;

        public Provider<DefenseStageDBDao> defenseStageDaoProvider;

        public Provider<DefenseStageDBRepository> defenseStageRepositoryProvider;

        /**
         * Not wrapped in DoubleCheck, so each get returns a new WorkerComponentBuilderImpl bound
         * to this component.
         */
        public Provider<WorkerComponent.WorkerComponentBuilder> workerComponentBuilderProvider;

        /**
         * Inside the anonymous Provider in initialize, this would mean the Provider, so self is
         * used to name the component.
         */
        public final AppComponentImpl self = this;

        /**
         * initialize runs in the constructor, so all provider fields are assigned before the
         * component is returned. Values behind DoubleCheck are still only created on their first
         * get.
         */
        public AppComponentImpl(AppModule module) {
            initialize(module);
        }

        /**
         * Every call returns a new ServiceComponentImpl. Its DoubleCheck-scoped presenters and
         * handlers are therefore per call, while the repositories and APIs come from this shared
         * component.
         */
        @Override
        public AppInjector createInjector(ServiceBindingsModule module) {
            // A null module fails here with NullPointerException instead of later inside a
            // provider.
            Preconditions.checkNotNull(module);
            return new ServiceComponentImpl(self, module);
        }

        @Override
        public AppWorkerFactory getAppWorkerFactory() {
            // Returns the same AppWorkerFactory on every call because its provider is
            // DoubleCheck-wrapped.
            return appWorkerFactoryProvider.get();
        }

        /**
         * Order matters: each create call receives whatever the passed fields hold at that moment,
         * so a field passed before it is assigned would be passed as null. For example,
         * databaseProvider is set before the four DAO providers, and each DAO provider is set
         * before its repository.
         */
        public final void initialize(final AppModule appModule) {
            // The inner assignment sets contextProvider while the argument list is evaluated, so
            // the database factory receives the context provider already assigned.
            databaseProvider = DoubleCheck.provider(AppModule_ProvideDatabaseFactory.create(appModule, contextProvider = DoubleCheck.provider(ProvideContextFactory.create(appModule))));
            appDaoProvider = DoubleCheck.provider(AppModule_ProvideAppDaoFactory.create(appModule, databaseProvider));
            appRepositoryProvider = DoubleCheck.provider(AppDBRepository_Factory.create(appDaoProvider));
            appProvider = DoubleCheck.provider(ProvideAppServiceFactory.create(appModule, AppServiceImpl_Factory.create()));
            apiClientProvider = DoubleCheck.provider(AppModule_ProvideApiClientFactory.create(appModule, RestClient_Factory.create()));
            // Api is derived from the cached ApiClient, so both exist at most once per component.
            apiProvider = DoubleCheck.provider(AppModule_ProvideApiFactory.create(appModule, apiClientProvider));
            lockKeyDaoProvider = DoubleCheck.provider(AppModule_ProvideLockKeyDaoFactory.create(appModule, databaseProvider));
            lockKeyRepositoryProvider = DoubleCheck.provider(LockKeyDBRepository_Factory.create(lockKeyDaoProvider));
            // GoogleApiClientFactory.getInstance() is called here during initialize, not on the
            // first get.
            apiProviderProvider = DoubleCheck.provider(AppModule_ProvideApiProviderFactory.create(appModule, GoogleApiClientFactory.getInstance()));
            authApiProvider = DoubleCheck.provider(AppModule_ProvideAuthApiFactory.create(appModule, apiProviderProvider));
            schedulerProvider = DoubleCheck.provider(ProvideSchedulerFactory.create(appModule));
            executorProvider = DoubleCheck.provider(ProvideExecutorFactory.create(appModule, ThreadPoolProvider.create()));
            lockDaoProvider = DoubleCheck.provider(AppModule_ProvideLockDaoFactory.create(appModule, databaseProvider));
            // The lock repository is read by GetLockAppListTask and by LockPresenterFactory in
            // every child component.
            lockRepositoryProvider = DoubleCheck.provider(LockDBRepository_Factory.create(lockDaoProvider));
            defenseStageDaoProvider = DoubleCheck.provider(AppModule_ProvideDefenseStageDaoFactory.create(appModule, databaseProvider));
            // The defense stage repository is used only by the lock presenter.
            defenseStageRepositoryProvider = DoubleCheck.provider(DefenseStageDBRepository_Factory.create(defenseStageDaoProvider));
            // No DoubleCheck here: each get builds a fresh builder bound to self.
            workerComponentBuilderProvider = new Provider<WorkerComponent.WorkerComponentBuilder>() {
                @Override
                public WorkerComponent.WorkerComponentBuilder get() {
                    return new WorkerComponentBuilderImpl(self);
                }
            };
            // AppWorkerFactoryProvider.get pulls one builder per call. DoubleCheck makes that
            // happen only once, so the single factory reuses one builder and overwrites its
            // parameters for each worker.
            appWorkerFactoryProvider = DoubleCheck.provider(AppWorkerFactoryProvider.create(workerComponentBuilderProvider));
        }
    }

    /**
     * Graph for one host, made by createInjector. Plain factories give a new object on each get,
     * and DoubleCheck wrappers cache one object per instance of this class. Each unscoped
     * presenter provider is read by only one DoubleCheck wrapper, so in practice one presenter of
     * each kind exists per component. Repositories, APIs, the scheduler and the executor come from
     * appComponent.
     */
    public static final class ServiceComponentImpl implements AppInjector {

        public Provider<SplashPresenter> splashPresenterProvider;

        public Provider<SplashHandler> splashHandlerProvider;

        public Provider<SettingsHandler> settingsHandlerProvider;

        public Provider<LockAppSettingsPresenter> lockAppSettingsPresenterProvider;

        public Provider<LockAppSettingsContract> lockAppSettingsContractProvider;

        /**
         * Unscoped and read only by restorePasswordPresenterProvider, together with
         * refreshTokenTaskProvider below.
         */
        public Provider<GetTokensTask> getTokensTaskProvider;

        public Provider<RefreshTokenTask> refreshTokenTaskProvider;

        public Provider<RestorePasswordPresenter> restorePasswordPresenterProvider;

        public Provider<RestorePasswordView> restorePasswordViewProvider;

        public Provider<CreateOrChangePresenter> createOrChangePresenterProvider;

        public Provider<ManageAppDataPresenter> manageAppDataPresenterProvider;

        public Provider<LockContract> lockContractProvider;

        public Provider<NotificationHandler> notificationHandlerProvider;

        /**
         * Unscoped task factory, consumed only when the lock presenter is first built.
         */
        public Provider<AppsIconTask<IFlexible<?>>> appsIconTaskProvider;

        public Provider<GetLockAppListTask> getLockAppListTaskProvider;

        public Provider<TutorialStep> tutorialStepProvider;

        public Provider<StageHandler> stageHandlerProvider;

        public Provider<LockAppPresenter> lockAppPresenterProvider;

        /**
         * Cached per component, so every LockAppsFragment injected by the same component gets the
         * same presenter.
         */
        public Provider<LockPresenter> lockPresenterProvider;

        public Provider<GoalHandler> goalHandlerProvider;

        public final ServiceComponentImpl self = this;

        /**
         * Parent graph whose provider fields are read directly in initialize. createInjector
         * passes an already initialized parent.
         */
        public final AppComponentImpl appComponent;

        /**
         * initialize runs here, so every provider exists before any inject method can be called.
         */
        public ServiceComponentImpl(AppComponentImpl appComponent, ServiceBindingsModule activityModule) {
            this.appComponent = appComponent;
            initialize(activityModule);
        }

        /**
         * Follows the same ordering rule as the parent. For example, both token task providers and
         * the four providers named in the comment below are assigned before the presenter
         * factories that take them.
         */
        @SuppressWarnings("unchecked")
        public final void initialize(final ServiceBindingsModule lockScreenModule) {
            // The splash presenter needs only the shared Api.
            splashPresenterProvider = SplashPresenter_Factory.create(appComponent.apiProvider);
            // Wrapped in DoubleCheck, so the splash handler and its presenter are built once per
            // component.
            splashHandlerProvider = DoubleCheck.provider(SplashHandlerProvider.create(lockScreenModule, splashPresenterProvider));
            settingsHandlerProvider = DoubleCheck.provider(SettingsHandlerProvider.create(lockScreenModule, MainPresenter_Factory.create()));
            // The settings presenter reads the shared lock key repository.
            lockAppSettingsPresenterProvider = LockAppSettingsPresenter_Factory.create(appComponent.lockKeyRepositoryProvider);
            lockAppSettingsContractProvider = DoubleCheck.provider(LockAppSettingsContractProvider.create(lockScreenModule, lockAppSettingsPresenterProvider));
            // Both token tasks use the parent's scheduler and executor.
            getTokensTaskProvider = GetTokensTask_Factory.create(appComponent.schedulerProvider, appComponent.executorProvider);
            refreshTokenTaskProvider = RefreshTokenTask_Factory.create(appComponent.schedulerProvider, appComponent.executorProvider);
            // The restore presenter combines the auth API, both token tasks and the lock key
            // repository. This provider is unscoped, and its one DoubleCheck consumer follows.
            restorePasswordPresenterProvider = RestorePasswordPresenterFactory.create(appComponent.authApiProvider,
                    getTokensTaskProvider, appComponent.lockKeyRepositoryProvider, refreshTokenTaskProvider);
            restorePasswordViewProvider = DoubleCheck.provider(RestorePasswordViewProvider.create(lockScreenModule, restorePasswordPresenterProvider));
            createOrChangePresenterProvider = DoubleCheck.provider(CreateOrChangePresenterProvider.create(lockScreenModule, CreateOrChangePasswordPresenter_Factory.create()));
            // Unscoped; lockContractProvider below is its only reader and caches the result.
            manageAppDataPresenterProvider = ManageAppDataPresenter_Factory.create(appComponent.lockKeyRepositoryProvider);
            lockContractProvider = DoubleCheck.provider(LockContractProvider.create(lockScreenModule, manageAppDataPresenterProvider));
            notificationHandlerProvider = DoubleCheck.provider(NotificationHandlerProvider.create(lockScreenModule, NotificationHandlerImpl_Factory.create()));
            appsIconTaskProvider = AppsIconTask_Factory.create(appComponent.schedulerProvider, appComponent.executorProvider);
            // The lock list task reads both the lock repository and the app repository.
            getLockAppListTaskProvider = GetLockAppListTask_Factory.create(appComponent.lockRepositoryProvider, appComponent.appRepositoryProvider);
            tutorialStepProvider = DoubleCheck.provider(TutorialStepProvider.create(lockScreenModule, AppLockTutorialProvider.create()));
            stageHandlerProvider = DoubleCheck.provider(StageHandlerProvider.create(lockScreenModule, ManageStageHandler_Factory.create()));
            // This line needs appsIconTaskProvider, getLockAppListTaskProvider,
            // tutorialStepProvider and stageHandlerProvider, so all four are assigned above it.
            lockAppPresenterProvider = LockPresenterFactory.create(appComponent.lockRepositoryProvider, appsIconTaskProvider,
                    getLockAppListTaskProvider, appComponent.lockKeyRepositoryProvider, appComponent.defenseStageRepositoryProvider, tutorialStepProvider, stageHandlerProvider);
            // Bound through provideLockPresenter. The LockAppPresenter is cached per component
            // and exposed as LockPresenter.
            lockPresenterProvider = DoubleCheck.provider(LockPresenterProvider.create(lockScreenModule, lockAppPresenterProvider));
            // GoalHandlerImpl_Factory takes no dependencies; the handler is cached per component
            // and read only by injectGoalBuilder2.
            goalHandlerProvider = DoubleCheck.provider(GoalHandlerProvider.create(lockScreenModule, GoalHandlerImpl_Factory.create()));
        }

        /**
         * Sets the cached GoalHandler on the builder and returns the same object.
         */
        public final GoalBuilder injectGoalBuilder2(GoalBuilder goalBuilder) {
            GoalBuilder_MembersInjector.injectGoalHandler(goalBuilder, goalHandlerProvider.get());
            return goalBuilder;
        }

        public final RatingWithCatDialog injectRatingWithCatDialog2(RatingWithCatDialog ratingWithCatDialog) {
            // The Api comes from the parent, so dialogs injected by different components share one
            // Api.
            ApiBinder.injectApi(ratingWithCatDialog, appComponent.apiProvider.get());
            return ratingWithCatDialog;
        }

        public final RestorePasswordActivity injectRestorePasswordActivity2(RestorePasswordActivity restorePasswordActivity) {
            // The activity receives the RestorePasswordView binding, which is the cached
            // RestorePasswordPresenter itself.
            RestorePasswordWiring.injectPresenter(restorePasswordActivity, restorePasswordViewProvider.get());
            return restorePasswordActivity;
        }

        public final LockAppsFragment injectLockAppsFragment2(LockAppsFragment appsFragment) {
            // Gets the per-component LockPresenter, which is built with the lock, key and defense
            // stage repositories on first use.
            LockPresenterInjector.injectPresenter(appsFragment, lockPresenterProvider.get());
            return appsFragment;
        }

        /**
         * Gets the per-component SplashHandler.
         */
        public final SplashActivity injectSplashActivity2(SplashActivity splashActivity) {
            SplashActivity_MembersInjector.injectPresenter(splashActivity, splashHandlerProvider.get());
            return splashActivity;
        }

        public final UpdateConfigBackgroundService injectUpdateConfigBackgroundService2(UpdateConfigBackgroundService updateConfigBackgroundService) {
            // The service receives the parent's shared Api, as the rating dialog does.
            ServiceApiInjector.injectApi(updateConfigBackgroundService, appComponent.apiProvider.get());
            return updateConfigBackgroundService;
        }

        /**
         * The interface methods forward to the helpers above and below. Those helpers set one
         * member and return the instance they were given.
         */
        @Override
        public void injectManageAppDataActivity(ManageAppDataActivity activity) {
            injectManageAppDataActivity2(activity);
        }

        @Override
        public void injectCreateOrChangePasswordActivity(CreateOrChangePasswordActivity activity) {
            injectCreatePasswordActivity(activity);
        }

        @Override
        public void injectSplashActivity(SplashActivity splashActivity) {
            injectSplashActivity2(splashActivity);
        }

        @Override
        public void injectUpdateConfigService(UpdateConfigBackgroundService updateConfigBackgroundService) {
            injectUpdateConfigBackgroundService2(updateConfigBackgroundService);
        }

        @Override
        public void injectMainActivity(MainActivity mainActivity) {
            injectMainActivity2(mainActivity);
        }

        @Override
        public void injectRatingWithCatDialog(RatingWithCatDialog ratingWithCatDialog) {
            injectRatingWithCatDialog2(ratingWithCatDialog);
        }

        @Override
        public void injectBaseIntentService(BaseIntentService baseIntentService) {

        }

        @Override
        public void injectNotificationService(NotificationBackgroundService notificationBackgroundService) {

        }

        @Override
        public void injectContainerActivity(ContainerActivity activity) {
            injectContainerActivity2(activity);
        }

        @Override
        public void injectLockAppsFragment(LockAppsFragment fragment) {
            injectLockAppsFragment2(fragment);
        }

        @Override
        public void injectDismissReceiver(NotificationDismissNotificationReceiver receiver) {

        }

        @Override
        public void injectLockSettingsActivity(LockAppSettingsActivity lockAppSettingsActivity) {
            injectLockSettingsActivity2(lockAppSettingsActivity);
        }

        @Override
        public void injectPermissionDialog(PermissionDialog permissionDialog) {

        }

        @Override
        public void injectNotificationHandler(FakeCustomNotificationActivity activity) {
            injectFakeNotificationActivity2(activity);
        }

        @Override
        public void injectGoalHandler(GoalBuilder goalBuilder) {
            injectGoalBuilder2(goalBuilder);
        }

        @Override
        public void injectSimpleListDialog(SimpleListDialog dialog) {

        }

        @Override
        public void injectRestorePasswordActivity(RestorePasswordActivity activity) {
            injectRestorePasswordActivity2(activity);
        }

        @Override
        public void injectAbstractLockReceiver(AbstractLockReceiver abstractLockReceiver) {

        }

        /**
         * Not cached: each call builds a new ContainerPresenter, so every ContainerActivity gets
         * its own presenter over the parent's shared lock key repository.
         */
        public final ContainerPresenter containerPresenter() {
            return new ContainerPresenter(appComponent.lockKeyRepositoryProvider.get());
        }

        public final ContainerActivity injectContainerActivity2(ContainerActivity containerActivity) {
            // A fresh presenter on each injection, unlike the DoubleCheck-backed bindings used by
            // the other helpers.
            ContainerActivity_MembersInjector.injectPresenter(containerActivity, containerPresenter());
            return containerActivity;
        }

        public final CreateOrChangePasswordActivity injectCreatePasswordActivity(CreateOrChangePasswordActivity createOrChangePaswordActivity) {
            // Gets the per-component CreateOrChangePresenter.
            CreateOrChangePasswordActivity_MembersInjector.injectPresenter(createOrChangePaswordActivity, createOrChangePresenterProvider.get());
            return createOrChangePaswordActivity;
        }

        public final FakeCustomNotificationActivity injectFakeNotificationActivity2(FakeCustomNotificationActivity fakeCustomNotificationActivity) {
            // Gets the per-component NotificationHandler.
            FakeCustomNotificationActivity_MembersInjector.injectNotificationHandler(fakeCustomNotificationActivity, notificationHandlerProvider.get());
            return fakeCustomNotificationActivity;
        }

        public final LockAppSettingsActivity injectLockSettingsActivity2(LockAppSettingsActivity lockAppSettingsActivity) {
            // Gets the per-component LockAppSettingsContract, backed by LockAppSettingsPresenter.
            LockAppSettingsActivity_MembersInjector.injectPresenter(lockAppSettingsActivity, lockAppSettingsContractProvider.get());
            return lockAppSettingsActivity;
        }

        public final MainActivity injectMainActivity2(MainActivity mainActivity) {
            // Gets the per-component SettingsHandler, built from MainPresenter_Factory.
            MainActivity_MembersInjector.injectPresenter(mainActivity, settingsHandlerProvider.get());
            return mainActivity;
        }

        public final ManageAppDataActivity injectManageAppDataActivity2(ManageAppDataActivity manageAppDataActivity) {
            // Gets the per-component LockContract, backed by ManageAppDataPresenter.
            ManageAppDataActivity_MembersInjector.injectPresenter(manageAppDataActivity, lockContractProvider.get());
            return manageAppDataActivity;
        }
    }

    /**
     * Short-lived graph built for one createWorker call. It binds that call's WorkerParameters and
     * caches nothing itself, so each worker provider returns a new worker on each get. Context,
     * repository and Api still come from the parent's singletons.
     */
    public static final class WorkerComponentImpl implements WorkerComponent {

        /**
         * InstanceFactory returns the same WorkerParameters object on every get.
         */
        public Provider<WorkerParameters> workerParametersProvider;

        /**
         * Needs the parent's context and app repository along with the parameters.
         */
        public Provider<ScannerAllAppsWorker> scannerAllAppsWorkerProvider;

        public Provider<OnInstallAppNotificationWorker> onInstallAppNotificationWorkerProvider;

        /**
         * Needs the parent's context and Api along with the parameters.
         */
        public Provider<RetentionNotificationWorker> retentionNotificationWorkerProvider;

        public final WorkerComponentImpl self = this;

        /**
         * Parent whose context, repository and Api providers are passed into the worker factories.
         */
        public final AppComponentImpl appComponent;

        /**
         * The parameters must be non-null; the builder's parameters method enforces that before
         * build can reach here.
         */
        public WorkerComponentImpl(AppComponentImpl appComponent, WorkerParameters mWorkerParams) {
            this.appComponent = appComponent;
            initialize(mWorkerParams);
        }

        public final void initialize(final WorkerParameters mWorkerParams) {
            workerParametersProvider = InstanceFactory.create(mWorkerParams);
            scannerAllAppsWorkerProvider = ScannerAllAppsWorker_Factory.create(appComponent.contextProvider, appComponent.appRepositoryProvider, workerParametersProvider);
            onInstallAppNotificationWorkerProvider = OnInstallAppNotificationWorker_Factory.create(appComponent.contextProvider, workerParametersProvider);
            retentionNotificationWorkerProvider = RetentionNotificationWorker_Factory.create(appComponent.contextProvider, workerParametersProvider, appComponent.apiProvider);
        }

        // The worker providers are widened to Provider<Worker> to fit the map's value type.
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Map<Class<? extends Worker>, Provider<Worker>> workerProviders() {
            // The capacity of 3 matches the three entries. The keys are the concrete worker classes
            // that AppWorkerFactory looks up by name.
            return MapBuilder.<Class<? extends Worker>, Provider<Worker>>newMapBuilder(3)
                    .put(ScannerAllAppsWorker.class, (Provider) scannerAllAppsWorkerProvider)
                    .put(OnInstallAppNotificationWorker.class, (Provider) onInstallAppNotificationWorkerProvider)
                    .put(RetentionNotificationWorker.class, (Provider) retentionNotificationWorkerProvider)
                    .build();
        }
    }

    /**
     * The one instance created for the cached AppWorkerFactory is reused. Each createWorker call
     * overwrites workerParameters through parameters and then calls build.
     */
    public static final class WorkerComponentBuilderImpl implements WorkerComponent.WorkerComponentBuilder {

        /**
         * Null until parameters is first called; afterwards it keeps the most recent value.
         */
        public WorkerParameters workerParameters;

        public final AppComponentImpl appComponent;

        public WorkerComponentBuilderImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public WorkerComponent build() {
            // Fails if parameters was never called.
            Preconditions.checkBuilderRequirement(workerParameters, WorkerParameters.class);
            return new WorkerComponentImpl(appComponent, workerParameters);
        }

        @Override
        public WorkerComponentBuilderImpl parameters(WorkerParameters mWorkerParams) {
            // Null parameters are rejected here, so a stored value is never null.
            this.workerParameters = Preconditions.checkNotNull(mWorkerParams);
            return this;
        }
    }

    /**
     * Collects the one AppModule the application graph requires.
     */
    public static final class AppComponentBuilder {

        /**
         * Stays null until appModule is called.
         */
        public AppModule module;

        public AppComponentBuilder() {
        }

        public AppWorkerComponent build() {
            // Fails if appModule was never called; the module is then handed to AppComponentImpl,
            // whose constructor wires every provider at once.
            Preconditions.checkBuilderRequirement(module, AppModule.class);
            return new AppComponentImpl(module);
        }

        public AppComponentBuilder appModule(AppModule appModule) {
            // A null module is rejected here with NullPointerException.
            this.module = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
