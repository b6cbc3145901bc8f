/*
 * Activity base that wires a presenter into BaseActivity. onCreate first runs the whole
 * BaseActivity setup, then creates the Handler, injects through setComponent and finally calls
 * attachPresenter. Each later lifecycle callback and activity result is forwarded to getPresenter
 * after the super call. Because injection follows super.onCreate, initViews, restoreState and
 * afterCreate run before the handler and injected fields exist.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import code.LockApp;

import java.util.LinkedHashMap;
import java.util.Map;

import app.lockscreen.view.HandlerDialog;

import app.lockscreen.di.AppInjector;
import app.lockscreen.di.ServiceBindingsModule;

import app.permission.PermissionRequester;

public abstract class PresenterActivity extends BaseActivity implements HandlerDialog, PresenterProvider<PresenterLifecycle<?>> {

	public Handler handler;

	@Override
	public abstract PresenterLifecycle<?> getPresenter();

	public abstract void setComponent(AppInjector injector);

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Handler getHandler() {
		return this.handler;
	}

	@Override
	public LifecycleOwner getLifecycleOwner() {
		return this;
	}

	public Map<Integer, View> views3 = new LinkedHashMap<>();

	public void onPresenterReady() {
		attachPresenter();
	}

	public void attachPresenter() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new Handler per onCreate, bound to the main thread's Looper because onCreate runs
		// there.
		setHandler(new Handler());
		// The injector is built with a ServiceBindingsModule for this activity; attachPresenter
		// runs only afterwards, so it can use injected fields.
		setComponent(LockApp.Companion.getAppComponent().createInjector(new ServiceBindingsModule(this)));
		onPresenterReady();
	}

	@Override
	public void onStart() {
		super.onStart();
		// BaseActivity.onStart has already run the start listener, so that listener fires before
		// the presenter's onStart.
		PresenterLifecycle<?> presenter = getPresenter();
		if (presenter != null) {
			presenter.onStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PresenterLifecycle<?> presenter = getPresenter();
		if (presenter != null) {
			presenter.onResume();
		}
		// Pending permission requests resume after the presenter's own onResume.
		if (getPermissionRequester() instanceof PermissionRequester) {
			((PermissionRequester) getPermissionRequester()).onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PresenterLifecycle<?> presenter = getPresenter();
		if (presenter != null) {
			presenter.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		PresenterLifecycle<?> presenter = getPresenter();
		if (presenter != null) {
			presenter.onStop();
		}
	}

	@Override
	public void onDestroy() {
		// Presenter teardown follows super.onDestroy, so the activity is already destroyed when
		// the presenter's onDestroy runs.
		super.onDestroy();
		PresenterLifecycle<?> presenter = getPresenter();
		if (presenter != null) {
			presenter.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// BaseActivity's result listener runs before the presenter sees the result.
		super.onActivityResult(requestCode, resultCode, data);
		PresenterLifecycle<?> presenter = getPresenter();
		if (presenter != null) {
			presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

}
