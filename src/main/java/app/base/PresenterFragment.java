/*
 * Fragment base that adds a presenter to BaseFragment. onAttach builds the injector from a
 * ServiceBindingsModule for this fragment and passes it to setComponent before any view exists.
 * onViewCreated runs bindViews, onViewReady, initView, attachPresenter and onPresentationReady, in
 * that order. Start, resume, pause, stop and destroy are logged, and these and activity results
 * reach the presenter after the matching super call.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import code.LockApp;
import code.utils.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import app.lockscreen.di.AppInjector;
import app.lockscreen.di.ServiceBindingsModule;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Injects its component on attach and forwards each lifecycle step to the presenter from
 * getPresenter, skipping the call when that is null.
 */
public abstract class PresenterFragment<V, P extends PresenterLifecycle<V>> extends BaseFragment implements PresenterProvider<P> {

    @Override
    public abstract P getPresenter();

    public abstract void setComponent(AppInjector injector);

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Emptied by the overridden clearViews, which both BaseFragment.onDestroyView and
     * onDestroyView here call.
     */
    public Map<Integer, View> views2 = new LinkedHashMap<>();

    @Override
    public void clearViews() {
        views2.clear();
    }

    /**
     * Hook for subclasses, run once the view is created and bound.
     */
    public void initView(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    /**
     * Hands the presenter its view; runs after initView.
     */
    public void attachPresenter() {
    }

    /**
     * Last hook in onViewCreated, after attachPresenter; the base version does nothing.
     */
    public void onPresentationReady() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Tools.Companion.log(getLogTag(), "onAttach()");
        super.onAttach(context);
        // Injection comes after super.onAttach and before onCreate and onViewCreated, so injected
        // fields exist by the time the view is built.
        setComponent(LockApp.Companion.getAppComponent().createInjector(new ServiceBindingsModule(this)));
    }

    @Override
    public void onStart() {
        Tools.Companion.log(getLogTag(), "onStart()");
        // super first: BaseFragment.onStart runs its start listener before the presenter's
        // onStart.
        super.onStart();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        Tools.Companion.log(getLogTag(), "onResume()");
        super.onResume();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        Tools.Companion.log(getLogTag(), "onPause()");
        super.onPause();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        Tools.Companion.log(getLogTag(), "onStop()");
        super.onStop();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        Tools.Companion.log(getLogTag(), "onDestroy()");
        // The presenter's onDestroy follows the fragment's own; the view was already torn down in
        // onDestroyView.
        super.onDestroy();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        Tools.Companion.log(getLogTag(), "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        // initView runs after BaseFragment has called bindViews and onViewReady; the presenter is
        // attached last, to a view that is ready.
        initView(view, savedInstanceState);
        attachPresenter();
        onPresentationReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // BaseFragment's result listener sees the result before the presenter.
        super.onActivityResult(requestCode, resultCode, data);
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

}
