/*
 * Builds a three-step highlight tutorial for the app lock screen and starts it through the base
 * tutorial class. Each step inflates a text view, places it with margins taken from the toolbar
 * height and a top offset, and pairs it with a highlight target on a view the host supplies. Only
 * the first step view is made visible, and the other two start hidden. A step whose host view is
 * null still gets its view but adds no target.
 */
package app.tutorial.applock;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import app.tutorial.highlight.HighlightTarget;
import app.prefs.AndroidUtils;

import pro.applock.R;

import app.tutorial.BaseTutorial;
import app.tutorial.HighlightShape;

public final class AppLockTutorial extends BaseTutorial implements TutorialStep {
    public final ArrayList<HighlightTarget> buildTutorialSteps(TutorialHost tutorialHost) {
        ArrayList<HighlightTarget> targets = new ArrayList<>();
        Activity activity = tutorialHost.getActivity();
        AndroidUtils.Companion companion = AndroidUtils.Companion;
        // The offset is doubled before conversion. For example, an offset of 8 gives the toolbar
        // height plus dpToPx(36) on top, and dpToPx(36) at the bottom.
        int offset = getTopOffset() * 2;
        int topMargin = (int) companion.getResources().getDimension(R.dimen.height_toolbar) + companion.dpToPx(offset + 20);
        int bottomMargin = companion.dpToPx(offset + 20);
        // the trailing mask and null select default values for the omitted arguments
        View lockAppStep = BaseTutorial.setupStepView(this, inflateStepView(activity, R.layout.tutorial_item_base), topMargin, 0, 0, 0, 16, null, R.string.tutorial_app_lock_how_lock_app, 0, 348, null);
        View lockAppItemView = tutorialHost.getLockAppItemView();
        if (lockAppItemView != null) {
            // Window coordinates locate the row. The highlight point is the row's horizontal
            // centre and its vertical midpoint, computed from the fixed item height rather than
            // the view's measured height.
            int[] location = new int[2];
            lockAppItemView.getLocationInWindow(location);
            float itemHeight = lockAppItemView.getResources().getDimensionPixelSize(R.dimen.lock_app_item_height);
            float width = lockAppItemView.getWidth();
            targets.add(BaseTutorial.createPointTarget(this, activity, width / 2.0f, location[1] + (itemHeight / 2.0f), lockAppStep, new HighlightShape(itemHeight, width, 0.0f, 0.0f, 0.0f, 28, null), null, null, 96, null));
        }
        lockAppStep.setVisibility(View.VISIBLE);
        View permissionStep = BaseTutorial.setupStepView(this, inflateStepView(activity, R.layout.tutorial_item_bottom), 0, bottomMargin, 0, 0, 17, null, R.string.tutorial_app_lock_turn_on_permissions, 0, 346, null);
        View bottomView = tutorialHost.getBottomView();
        if (bottomView != null) {
            targets.add(BaseTutorial.createViewTarget(this, activity, bottomView, permissionStep, new HighlightShape(bottomView.getHeight(), bottomView.getWidth(), 0.0f, 0.0f, 0.0f, 28, null), null, null, 48, null));
        }
        permissionStep.setVisibility(View.GONE);
        View permissionExplainStep = BaseTutorial.setupStepView(this, inflateStepView(activity, R.layout.tutorial_item_bottom), 0, bottomMargin, 0, 0, 17, null, R.string.tutorial_app_lock_explain_turn_on_permissions, R.string.btn_ok, 90, null);
        View bottomView2 = tutorialHost.getBottomView();
        if (bottomView2 != null) {
            // This target is a 48 dp wide highlight centred 42 dp in from the bottom view's right
            // edge, which narrows it to that end of the bar instead of its full width.
            int shapeWidth = companion.dpToPx(48);
            HighlightShape shape = new HighlightShape(bottomView2.getHeight(), shapeWidth, 0.0f, 0.0f, 0.0f, 28, null);
            int[] bottomLocation = new int[2];
            bottomView2.getLocationInWindow(bottomLocation);
            targets.add(BaseTutorial.createPointTarget(this, activity, (float) (bottomLocation[0] + bottomView2.getWidth()) - companion.dpToPx(42), bottomLocation[1] + (bottomView2.getHeight() / 2.0f), permissionExplainStep, shape, null, null, 96, null));
        }
        permissionExplainStep.setVisibility(View.GONE);
        return targets;
    }

    @Override
    public void showTutorial(TutorialHost tutorialHost) {
        if (tutorialHost == null) {
            return;
        }
        // Steps are rebuilt on each call, so the positions follow the current layout.
        startTutorial(tutorialHost, buildTutorialSteps(tutorialHost));
    }
}
