/*
 * Sends an explicit broadcast carrying a request key, a permission logic code and a payload bundle
 * back to this same receiver. When that broadcast arrives, the receiver reopens the main activity,
 * but only for the app lock logic code. The Companion's sendBackToApp writes the extras that
 * onReceive reads back. The logic code travels as its enum name and is turned back into the enum
 * with fromName.
 */
package code.jobs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import code.ui.main.MainActivity;
import code.utils.tools.Tools;

import app.analytics.BroadcastAction;
import app.analytics.RequestCode;

import app.lockscreen.view.LogTagProvider;

import app.permission.PermissionRequestCode;

public final class BackToAppBroadcastReceiver extends BroadcastReceiver implements LogTagProvider {

    public final static Companion companion = new Companion();

    public static final class Companion implements LogTagProvider {

        public Companion() {
        }

        /**
         * setClass makes the intent explicit, so only this receiver gets it. permissionLogic must
         * not be null, because name() is called on it for the log line before anything is sent.
         */
        public final void sendBackToApp(Context ctx, int requestKey, PermissionRequestCode permissionLogic, Bundle payLoad) {
            Tools.Companion.log(getLogTag(), "sendBroadcast(" + requestKey + ", " + permissionLogic.name() + ")");
            ctx.sendBroadcast(new Intent(BroadcastAction.BROADCAST_BACK_TO_APP_RECEIVER.getName())
                    .setClass(ctx, BackToAppBroadcastReceiver.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("EXTRA_REQUESTER_KEY", requestKey)
                    .putExtra("EXTRA_PERMISSIONS_LOGIC_CODE", permissionLogic.name())
                    .putExtra("EXTRA_PAYLOAD", payLoad));

        }

        @Override
        public String getLogTag() {
            return LogTagProvider.DefaultImpls.getLogTag(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Tools.Companion.log(getLogTag(), "onReceive()");

        try {
            int requestKey = intent.getIntExtra("EXTRA_REQUESTER_KEY", RequestCode.EMPTY.getCode());
            // A missing logic extra is replaced by an empty string, so fromName always gets a
            // non-null name.
            PermissionRequestCode permissionLogic = PermissionRequestCode.Companion.fromName(intent.getStringExtra("EXTRA_PERMISSIONS_LOGIC_CODE") != null ? intent.getStringExtra("EXTRA_PERMISSIONS_LOGIC_CODE") : "");

            Tools.Companion.logI(getLogTag(), "requestKey:" + requestKey + ", " + permissionLogic.name());

            Intent backToAppIntent;

            // Only the app lock code starts an activity; every other code falls through to default
            // and is dropped. requestKey is read but only logged.
            switch (permissionLogic) {

                case APP_LOCK_PERMISSION_REQUEST_LOGIC_CODE:

                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // Activity, and starting an activity from such a context requires a new task.
                    backToAppIntent = MainActivity.Companion.createIntent(context, true, -1)
                            .putExtra("EXTRA_PERMISSIONS_LOGIC_CODE", permissionLogic.name())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(backToAppIntent);
                    break;

                default:
                    break;
            }

        } catch (Throwable ex) {
            // Any failure, including one from startActivity, is logged here instead of escaping
            // onReceive.
            Tools.Companion.logE(getLogTag(), "ERROR!!! onReceive()", ex);
        }

    }

    @Override
    public String getLogTag() {
        return LogTagProvider.DefaultImpls.getLogTag(this);
    }
}
