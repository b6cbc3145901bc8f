/*
 * On every broadcast, builds a fresh injector from the app component, injects this receiver, and
 * then passes that injector to the subclass's onLockEvent.
 */
package p2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import code.LockApp;

import app.lockscreen.di.AppInjector;
import app.lockscreen.di.ServiceBindingsModule;

public abstract class AbstractLockReceiver extends BroadcastReceiver {
    public abstract void onLockEvent(AppInjector injector);

    @Override
    public void onReceive(Context context, Intent intent) {
        AppInjector injector = LockApp.Companion.getAppComponent().createInjector(new ServiceBindingsModule(this));
        // Injection runs before onLockEvent so that injected fields are set when the subclass uses
        // them.
        injector.injectAbstractLockReceiver(this);
        onLockEvent(injector);
    }
}
