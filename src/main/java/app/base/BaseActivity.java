/*
 * Abstract base for the app's activities that builds each screen in a fixed order in onCreate and
 * logs every lifecycle callback. onCreate applies the optional edge-to-edge flags, inflates
 * getLayoutId, then calls initViews, restoreState and afterCreate. Other components plug in
 * through single-slot listener fields for activity results, permission results and onStart. Each
 * setter replaces the previous listener, and each callback invokes the listener, if set, after the
 * framework's super call. Permission grant and denial go to whatever DialogCallbacks was stored
 * with setPermissionRequester. It also counts alternating volume key presses without consuming the
 * key events.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import code.utils.tools.Tools;

import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedHashMap;
import java.util.Map;

import app.lockscreen.view.ActivityHost;
import app.lockscreen.view.DialogBase;
import app.lockscreen.view.DialogCallbacks;
import app.lockscreen.view.DialogType;
import app.lockscreen.view.LogTagProvider;
import app.lockscreen.view.SnackbarDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;

import app.permission.Permission;
import app.permission.PermissionListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * BaseActivityは Activity の実装。
 */
public abstract class BaseActivity extends AppCompatActivity implements
		LogTagProvider, LayoutProvider, DialogBase, SnackbarDialog, ActivityHost, PermissionListener {

	/**
	 * Read through isImmersiveLayout, which subclasses may override instead; it only has an effect
	 * before setContentView in onCreate.
	 */
	public boolean immersive;

	public Map<Integer, View> views = new LinkedHashMap<>();

	@Override
	public abstract int getLayoutId();

	@Override
	public String getLogTag() {
		return LogTagProvider.DefaultImpls.getLogTag(this);
	}

	@Override
	public Snackbar getSnackbar() {
		// Returns null unless a subclass overrides it.
		return null;
	}

	@Override
	public Context getContext() {
		// The activity is its own Context, so callers of this interface method get this activity
		// rather than the application context.
		return this;
	}

	@Override
	public LifecycleOwner getLifecycleOwner() {
		return this;
	}

	public boolean isImmersiveLayout() {
		return immersive;
	}

	public void initViews() {
	}

	public void restoreState(@Nullable Bundle savedInstanceState) {
	}

	/**
	 * Runs last in onCreate; it reports the screen view.
	 */
	public void afterCreate() {
		trackScreen();
	}

	public void trackScreen() {
		// trackScreenView is empty here, so no screen view is reported unless a subclass overrides
		// one of these two methods.
		trackScreenView();
	}

	public void trackScreenView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tools.Companion companion = Tools.Companion;
		// Logged before super.onCreate, so the entry appears even if the framework setup throws.
		companion.log(getLogTag(), "onCreate(" + companion.getToString(savedInstanceState) + ")");
		super.onCreate(savedInstanceState);

		if (isImmersiveLayout()) {
			// The flags go on the decor view before setContentView, so the content is laid out
			// behind the system bars from its first pass; LAYOUT_STABLE keeps the insets fixed
			// when the bars hide or show.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		// getLayoutId must return a valid layout resource, or inflation throws.
		setContentView(getLayoutId());
		// initViews runs once the layout exists, so views can be looked up there, and before
		// restoreState, so restored values can be put into views that already exist.
		initViews();
		restoreState(savedInstanceState);

		// savedState is set only after restoreState, so restoreState must use its parameter, not
		// this field.
		this.savedState = savedInstanceState;

		// Any Throwable from afterCreate or an override, including the screen report, is caught
		// and dropped; onCreate completes either way.
		try {
			afterCreate();
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Adds to the container frameId of the given activity, which need not be this one.
	 * commitAllowingStateLoss also runs after state was saved, but the change can then be lost on
	 * recreation. The returned id is negative because nothing is added to the back stack.
	 */
	public int addFragment(AppCompatActivity activity, BaseFragment fragment, int frameId, String fragTag) {
		FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		return transaction.add(frameId, fragment, fragTag).commitAllowingStateLoss();
	}

	/**
	 * Like addFragment, but first removes every fragment already in frameId; final, so subclasses
	 * cannot change it.
	 */
	public final int replaceFragment(AppCompatActivity activity, BaseFragment fragment, int frameId, String fragTag) {
		FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		return transaction.replace(frameId, fragment, fragTag).commitAllowingStateLoss();
	}

	/**
	 * Target for allowPermission and denyPermission; null until setPermissionRequester is called.
	 */
	public DialogCallbacks permissionRequester;

	public DialogCallbacks getPermissionRequester() {
		return permissionRequester;
	}

	@Override
	public void setPermissionRequester(@NonNull DialogCallbacks permissionRequester) {
		this.permissionRequester = permissionRequester;
	}

	/**
	 * Only one listener is held; setting another replaces it, and setting null stops forwarding.
	 */
	public Function3<? super Integer, ? super Integer, ? super Intent, Unit> activityResultListener;

	public Function3<Integer, Integer, Intent, Unit> getActivityResultListener() {
		// The unchecked cast only changes the generic view of the same function object.
		return (Function3<Integer, Integer, Intent, Unit>) activityResultListener;
	}

	@Override
	public void setOnActivityResult(Function3<? super Integer, ? super Integer, ? super Intent, Unit> listener) {
		this.activityResultListener = listener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Invoked for every request code; any filtering is up to the listener.
		Function3<Integer, Integer, Intent, Unit> listener = getActivityResultListener();
		if (listener != null) {
			listener.invoke(requestCode, resultCode, data);
		}
	}

	public Function3<? super Integer, ? super String[], ? super int[], Unit> permissionResultListener;

	public Function3<Integer, String[], int[], Unit> getPermissionResultListener() {
		return (Function3<Integer, String[], int[], Unit>) permissionResultListener;
	}

	@Override
	public void setOnRequestPermissionsResult(Function3<? super Integer, ? super String[], ? super int[], Unit> listener) {
		this.permissionResultListener = listener;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
		// checkNotNullParameter throws when either array is null, before super or the listener
		// sees it.
		Intrinsics.checkNotNullParameter(permissions, "permissions");
		Intrinsics.checkNotNullParameter(grantResults, "grantResults");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Function3<Integer, String[], int[], Unit> listener = getPermissionResultListener();
		if (listener != null) {
			listener.invoke(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onDestroy() {
		Tools.Companion.log(getLogTag(), "onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onStart() {
		Tools.Companion.log(getLogTag(), "onStart()");
		super.onStart();
		// Runs on every onStart, including returns from the background, not only the first.
		Function0<Unit> listener = getStartListener();
		if (listener != null) {
			listener.invoke();
		}
	}

	public Function0<Unit> startListener;

	public Function0<Unit> getStartListener() {
		return startListener;
	}

	@Override
	public void setOnStart(Function0<Unit> listener) {
		this.startListener = listener;
	}

	@Override
	public void onResume() {
		Tools.Companion.log(getLogTag(), "onResume()");
		super.onResume();
	}

	@Override
	public void onPause() {
		Tools.Companion.log(getLogTag(), "onPause()");
		super.onPause();
	}

	@Override
	public void onStop() {
		Tools.Companion.log(getLogTag(), "onStop()");
		super.onStop();
	}

	@Override
	public void onRestart() {
		Tools.Companion.log(getLogTag(), "onRestart()");
		super.onRestart();
	}

	@Override
	public void dismissDialog(DialogType type) {
		DialogBase.DialogBaseHelper.logCancel(this, type);
	}

	@Override
	public FragmentTransaction getFragmentTransaction() {
		// Each call begins a new transaction; the caller must commit it.
		return getSupportFragmentManager().beginTransaction();
	}

	@Override
	public void startActivityForResultSafe(Intent intent, int requestCode) {
		// A null intent is skipped without error, so no result arrives for requestCode.
		if (intent != null)
			startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivityForResult2(Intent intent, int requestCode) {
		startActivityForResultSafe(intent, requestCode);
	}

	/**
	 * Bundle from the last onCreate; null on a fresh start.
	 */
	public Bundle savedState;

	public void showMessage(@NotNull String message) {
		// Short toast by default.
		showMessage(message, false);
	}

	public final void showMessage(@NotNull String message, boolean longer) {
		Intrinsics.checkNotNullParameter(message, "message");
		Tools.Companion.showToast(message, longer);
	}

	/**
	 * Number of alternating volume presses in the current window; 0 means no window is open.
	 */
	public int pressCount = 0;
	/**
	 * Previous volume key code; 0 means none since the last reset.
	 */
	public int lastKeyCode;

	// Counts alternating volume up/down presses; the count is reset two seconds after the first one.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Only the first press of a window schedules the reset, so the window runs two seconds
			// from that press, however many follow.
			if (pressCount == 0) {
				Tools.Companion.runDelayed(2000L, new Function0<Unit>() {
					@Override
					public Unit invoke() {
						pressCount = 0;
						lastKeyCode = 0;
						return Unit.INSTANCE;
					}
				});
			}

			// Example within one window: DOWN, UP, UP, DOWN gives 1 (last was 0), 2 (last was
			// DOWN), no change (same key again), then 3 (last was UP).
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP &&
					(lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN || lastKeyCode == 0)) {
				pressCount++;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN &&
					(lastKeyCode == KeyEvent.KEYCODE_VOLUME_UP || lastKeyCode == 0)) {
				pressCount++;
			}
			lastKeyCode = keyCode;
		}
		// The event still goes to super, so the volume keeps changing; the counting does not
		// consume the key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void allowPermission(Permission permission) {
		Intrinsics.checkNotNullParameter(permission, "permission");
		Tools.Companion.log(getLogTag(), "allowPermission(" + permission + ")");
		// With no permission requester set the permission result is only logged.
		DialogCallbacks callbacks = getPermissionRequester();
		if (callbacks != null) {
			callbacks.allowPermission(permission);
		}
	}

	@Override
	public void denyPermission(Permission permission) {
		Intrinsics.checkNotNullParameter(permission, "permission");
		Tools.Companion.log(getLogTag(), "denyPermission(" + permission + ")");
		// Mirrors allowPermission: logged, then forwarded only when a requester is set.
		DialogCallbacks callbacks = getPermissionRequester();
		if (callbacks != null) {
			callbacks.denyPermission(permission);
		}
	}

}
