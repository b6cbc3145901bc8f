/*
 * Each provide method takes what it needs as a parameter rather than reading fields, so the
 * dependency graph sets the order of calls. The context from provideContext feeds provideDatabase,
 * and the database feeds the four DAO methods. RestClient becomes ApiClient and then Api, and
 * GoogleApiClient becomes ApiProvider and then AuthApi.
 */
package app.lockscreen.di;

import android.content.Context;

import app.auth.ApiProvider;
import app.auth.AuthApi;
import app.auth.GoogleApiClient;
import app.core.AppService;
import app.core.AppServiceImpl;
import app.task.AndroidSchedulerProvider;
import app.task.FixedThreadPoolExecutor;
import app.task.SchedulerProvider;

import code.data.database.AppDatabase;
import code.data.database.app.AppDBDao;
import code.data.database.key.LockKeyDBDao;
import code.data.database.lock.LockDBDao;
import code.data.database.stage.DefenseStageDBDao;
import code.network.api.Api;
import code.network.api.ApiClient;
import code.network.api.RestClient;

import java.util.concurrent.Executor;

/**
 * Application-wide bindings: the application context, the Room database and its DAOs, the
 * server and Google API clients, the main-thread scheduler and the background executor.
 */
public final class AppModule {

    public final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public final Context provideContext() {
        return context;
    }

    /**
     * AppDatabase.Companion.getInstance runs on each call; whether one database is reused is
     * decided there.
     */
    public final AppDatabase provideDatabase(Context context) {
        return AppDatabase.Companion.getInstance(context);
    }

    public final AppDBDao provideAppDao(AppDatabase database) {
        return database.appDBDao();
    }

    /**
     * The key DAO is the one the database returns from saveDataDBDao().
     */
    public final LockKeyDBDao provideLockKeyDao(AppDatabase database) {
        return database.saveDataDBDao();
    }

    public final LockDBDao provideLockDao(AppDatabase database) {
        return database.lockDBDao();
    }

    public final DefenseStageDBDao provideDefenseStageDao(AppDatabase database) {
        return database.defenseStageDBDao();
    }

    public final AppService provideAppService(AppServiceImpl appService) {
        return appService;
    }

    public final ApiClient provideApiClient(RestClient restClient) {
        return restClient;
    }

    /**
     * Api is read from the ApiClient binding, so it comes from the RestClient given to
     * provideApiClient.
     */
    public final Api provideApi(ApiClient apiClient) {
        return apiClient.getApi();
    }

    public final ApiProvider provideApiProvider(GoogleApiClient googleApiClient) {
        return googleApiClient;
    }

    /**
     * AuthApi likewise comes from the ApiProvider binding, which is the GoogleApiClient.
     */
    public final AuthApi provideAuthApi(ApiProvider apiProvider) {
        return apiProvider.getApi();
    }

    public final SchedulerProvider provideScheduler() {
        return new AndroidSchedulerProvider();
    }

    /**
     * Every Executor dependency receives the FixedThreadPoolExecutor passed in here.
     */
    public final Executor provideExecutor(FixedThreadPoolExecutor executor) {
        return executor;
    }
}
