/*
 * Views the app lock tutorial highlights; a null return skips that step's target.
 */
package app.tutorial.applock;

import android.view.View;

import app.tutorial.TutorialActivityHost;

public interface TutorialHost extends TutorialActivityHost {
    View getBottomView();

    View getLockAppItemView();
}
