package app.base;

import android.content.Intent;

/**
 * Steps PresenterActivity and PresenterFragment forward to their presenter after calling super;
 * attachView hands the presenter its view.
 */
public interface PresenterLifecycle<V> {
    void onStart2();

    void onResume2();

    void onPause2();

    void onStop2();

    void onDestroy2();

    void attachView(V view);

    void onActivityResult2(int requestCode, int resultCode, Intent data);
}
