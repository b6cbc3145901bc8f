package app.tutorial;

import android.app.Activity;

/**
 * A screen a tutorial can be shown over.
 */
public interface TutorialActivityHost {
    Activity getActivity();
}
