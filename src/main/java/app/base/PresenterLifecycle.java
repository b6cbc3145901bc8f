/*
 * Callbacks a screen passes to its presenter: lifecycle steps, view attachment, activity results.
 */
package app.base;

import android.content.Intent;

public interface PresenterLifecycle<V> {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void attachView(V view);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
