/*
 * Collects one highlight step for each lock view the LockViewProvider currently shows and hands
 * the list to BaseTutorial.startTutorial. That call adds an overlay to the activity's window and
 * plays the steps in list order. If no view is shown, the list is empty and nothing appears.
 */
package app.stage;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

import app.prefs.AndroidUtils;
import app.tutorial.BaseTutorial;
import app.tutorial.HighlightShape;
import app.tutorial.create.LockViewProvider;
import app.tutorial.highlight.HighlightTarget;

import pro.applock.R;

/**
 * Highlights, one after another, the lock types shown on the screen: pattern, password and
 * fingerprint. A type that is not shown is skipped.
 */
public final class ManageStageHandler extends BaseTutorial implements StageHandler {

    @Override
    public void show(LockViewProvider lockViewProvider) {
        if (lockViewProvider == null) {
            return;
        }
        Activity activity = lockViewProvider.getParentActivity();
        // The order of the addStep calls below is the order in which the steps are shown.
        ArrayList<HighlightTarget> targets = new ArrayList<>();
        addStep(targets, activity, lockViewProvider.getPatternLockView(), R.string.tutorial_create_lock_pattern);
        addStep(targets, activity, lockViewProvider.getSecondaryLockView(), R.string.tutorial_create_lock_password);
        addStep(targets, activity, lockViewProvider.getPrimaryLockView(), R.string.tutorial_create_lock_fingerprint);
        // The lambda acts as the TutorialActivityHost; startTutorial stops early if this activity
        // is null.
        startTutorial(() -> activity, targets);
    }

    private void addStep(ArrayList<HighlightTarget> targets, Activity activity, View lockView, int textRes) {
        // isShown is also false when any ancestor is hidden.
        if (lockView == null || !lockView.isShown()) {
            return;
        }
        // With the default getTopOffset of 4, the bottom margin is 4*2+20 = 28 dp. Because it is
        // positive, setupStepView pins the step to the bottom of the window.
        View stepView = setupStepView(inflateStepView(activity, R.layout.tutorial_item_bottom), 0,
                AndroidUtils.Companion.dpToPx(getTopOffset() * 2 + 20), AndroidUtils.Companion.dpToPx(16),
                AndroidUtils.Companion.dpToPx(16), Gravity.CENTER, null, textRes, R.string.btn_ok);
        // The cut-out uses the view's current size. A view not laid out yet has size 0, which
        // gives an empty hole.
        HighlightShape shape = new HighlightShape(lockView.getHeight(), lockView.getWidth(),
                AndroidUtils.Companion.dpToPx(8), 0.0f, 0.0f);
        // Mask 48 sets bits 16 and 32, so createViewTarget drops onStart and onEnd. The centre
        // comes from the view's window position at this moment.
        targets.add(BaseTutorial.createViewTarget(this, activity, lockView, stepView, shape, null, null, 48, null));
    }
}
