/*
 * Presenter base that holds its view and ties it to two services while attached. attachView stores
 * the view and calls onViewAttached. That subscribes a HandlerDialog view to RatingManager's
 * controller and builds a PermissionRequester for a PermissionListener view. onDestroy repeats the
 * same type tests to unsubscribe and unregister. The remaining lifecycle callbacks only log, and
 * subclasses override them to add work.
 */
package app.base;

import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import code.utils.tools.Tools;

import app.lockscreen.view.HandlerDialog;
import app.lockscreen.view.LogTagProvider;

import app.permission.PermissionListener;
import app.permission.PermissionRequester;

import app.notifications.RatingManager;

import kotlin.jvm.internal.Intrinsics;

public abstract class BasePresenter<V extends LifecycleProvider> implements PresenterLifecycle<V>, LogTagProvider {
    /**
     * Null until attachView; it stays set after onDestroy.
     */
    public V view;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter;
     * that thread must have one, or construction throws.
     */
    public Handler handler = new Handler();

    public final V getView() {
        return view;
    }

    @Override
    public final void attachView(@NonNull V view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Tools.Companion.log(getLogTag(), "onAttach()");
        // Stored before onViewAttached, which reads the view back through getView.
        this.view = view;
        onViewAttached();
    }

    public void onViewAttached() {
        Tools.Companion.log(getLogTag(), "onCreate()");
        HandlerDialog dialog = getView() instanceof HandlerDialog ? (HandlerDialog) getView() : null;
        if (dialog != null) {
            // Only HandlerDialog views are subscribed; onDestroy tests the same type, so it
            // unsubscribes exactly what was subscribed here.
            RatingManager.RatingController.subscribeRatingManager$default(RatingManager.controller, dialog, null, 2, null);
        }
        // viewLifecycle stays null when the view is not a PermissionListener; callers of
        // getPermissionRequester must check.
        PermissionListener lifecycleOwner = getView() instanceof PermissionListener ? (PermissionListener) getView() : null;
        if (lifecycleOwner != null) {
            viewLifecycle = PermissionRequester.Companion.newInstance(lifecycleOwner);
        }
    }

    public PermissionRequester viewLifecycle;

    public final PermissionRequester getPermissionRequester() {
        return this.viewLifecycle;
    }

    @Override
    public void onDestroy() {
        Tools.Companion.log(getLogTag(), "onDestroy()");
        HandlerDialog dialog = getView() instanceof HandlerDialog ? (HandlerDialog) getView() : null;
        if (dialog != null) {
            RatingManager.controller.unsubscribeRatingManager(dialog);
        }
        PermissionListener lifecycleOwner = getView() instanceof PermissionListener ? (PermissionListener) getView() : null;
        if (lifecycleOwner != null) {
            // Unregistering is keyed by the view's LifecycleOwner, not by the requester kept in
            // viewLifecycle.
            PermissionRequester.Companion.unregister(lifecycleOwner.getLifecycleOwner());
        }
    }

    @Override
    public void onStart() {
        Tools.Companion.log(getLogTag(), "onStart()");
    }

    @Override
    public void onResume() {
        Tools.Companion.log(getLogTag(), "onResume()");
    }

    @Override
    public void onPause() {
        Tools.Companion.log(getLogTag(), "onPause()");
    }

    @Override
    public void onStop() {
        Tools.Companion.log(getLogTag(), "onStop()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request and result codes are logged, not the Intent.
        Tools.Companion.log(getLogTag(), "onActivityResult(" + requestCode + ", " + resultCode + ")");
    }

    @Override
    public String getLogTag() {
        return LogTagProvider.DefaultImpls.getLogTag(this);
    }

}
