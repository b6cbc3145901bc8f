/*
 * Base for IntentService subclasses that need dependencies. onCreate builds an injector bound to
 * this service from the application component, injects the base fields, and then lets the subclass
 * inject its own through injectComponent. The base onHandleIntent only logs.
 */
package app.service;

import android.app.IntentService;
import android.content.Intent;

import code.LockApp;
import code.utils.tools.Tools;

import app.lockscreen.di.AppInjector;
import app.lockscreen.di.ServiceBindingsModule;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseIntentService extends IntentService {

    public final String tag;

    public BaseIntentService(String TAG) {
        // IntentService uses this name for its worker thread.
        super(TAG);
        Intrinsics.checkNotNullParameter(TAG, "TAG");
        this.tag = TAG;
    }

    public final String getTag() {
        return tag;
    }

    public abstract void injectComponent(AppInjector injector);

    @Override
    public void onHandleIntent(Intent workIntent) {
        Tools.Companion.log(tag, "onHandleIntent()");
    }


    @Override
    public void onCreate() {
        Tools.Companion.log(tag, "onCreate()");
        super.onCreate();
        AppInjector injector = LockApp.Companion.getAppComponent().createInjector(new ServiceBindingsModule(this));
        injector.injectBaseIntentService(this);
        // Runs after the base injection, so subclass fields can rely on it.
        injectComponent(injector);
    }
}
