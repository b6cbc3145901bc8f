package app.tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import app.prefs.AndroidUtils;
import app.tutorial.highlight.HighlightTarget;

import pro.applock.R;

/**
 * Shows tutorial steps one after another over the whole window: the window is dimmed except the
 * highlighted shape of the current step, and the step's view explains it. A tap anywhere, or on
 * the step's button, goes to the next step; after the last one the tutorial is removed.
 */
public abstract class BaseTutorial {

    /**
     * How far below the toolbar subclasses place their first step; they turn it into dp.
     */
    public int getTopOffset() {
        return 4;
    }

    public final View inflateStepView(Activity activity, int layoutRes) {
        return LayoutInflater.from(activity).inflate(layoutRes, new FrameLayout(activity), false);
    }

    /**
     * The bits of mask select the defaults: topMargin (2) and bottomMargin (4) 0, startMargin (8)
     * and endMargin (16) 16 dp, textGravity (32) centred, title (64) none, textRes (128) and
     * buttonTextRes (256) none.
     */
    public static View setupStepView(BaseTutorial tutorial, View stepView, int topMargin, int bottomMargin, int startMargin,
                                     int endMargin, int textGravity, CharSequence title, int textRes, int buttonTextRes,
                                     int mask, Object marker) {
        int sideMargin = AndroidUtils.Companion.dpToPx(16);
        return tutorial.setupStepView(stepView,
                (mask & 2) != 0 ? 0 : topMargin,
                (mask & 4) != 0 ? 0 : bottomMargin,
                (mask & 8) != 0 ? sideMargin : startMargin,
                (mask & 16) != 0 ? sideMargin : endMargin,
                (mask & 32) != 0 ? Gravity.CENTER : textGravity,
                (mask & 64) != 0 ? null : title,
                (mask & 128) != 0 ? 0 : textRes,
                (mask & 256) != 0 ? 0 : buttonTextRes);
    }

    /**
     * A step with a bottom margin sits at the bottom of the window, any other at the top. Without
     * a button text the step has no button.
     */
    public View setupStepView(View stepView, int topMargin, int bottomMargin, int startMargin, int endMargin,
                              int textGravity, CharSequence title, int textRes, int buttonTextRes) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, bottomMargin > 0 ? Gravity.BOTTOM : Gravity.TOP);
        params.setMargins(startMargin, topMargin, endMargin, bottomMargin);
        params.setMarginStart(startMargin);
        params.setMarginEnd(endMargin);
        stepView.setLayoutParams(params);

        TextView titleView = stepView.findViewById(R.id.tutorialTitle);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        }
        TextView textView = stepView.findViewById(R.id.tutorialText);
        if (textView != null) {
            if (textRes != 0) {
                textView.setText(textRes);
            }
            textView.setGravity(textGravity);
        }
        TextView buttonView = stepView.findViewById(R.id.tutorialButton);
        if (buttonView != null) {
            if (buttonTextRes != 0) {
                buttonView.setText(buttonTextRes);
                buttonView.setVisibility(View.VISIBLE);
            } else {
                buttonView.setVisibility(View.GONE);
            }
        }
        return stepView;
    }

    /**
     * x and y are window coordinates. The bits of mask select no onStart (32) and no onEnd (64).
     */
    public static HighlightTarget createPointTarget(BaseTutorial tutorial, Activity activity, float x, float y, View stepView,
                                                    HighlightShape shape, Runnable onStart, Runnable onEnd, int mask, Object marker) {
        return new HighlightTarget(x, y, shape, stepView,
                (mask & 32) != 0 ? null : onStart,
                (mask & 64) != 0 ? null : onEnd);
    }

    /**
     * Highlights the centre of target as it lies in the window now. The bits of mask select no
     * onStart (16) and no onEnd (32).
     */
    public static HighlightTarget createViewTarget(BaseTutorial tutorial, Activity activity, View target, View stepView,
                                                   HighlightShape shape, Runnable onStart, Runnable onEnd, int mask, Object marker) {
        int[] location = new int[2];
        target.getLocationInWindow(location);
        return new HighlightTarget(location[0] + target.getWidth() / 2.0f, location[1] + target.getHeight() / 2.0f,
                shape, stepView,
                (mask & 16) != 0 ? null : onStart,
                (mask & 32) != 0 ? null : onEnd);
    }

    /**
     * Nothing is shown without an activity or without steps.
     */
    public void startTutorial(TutorialActivityHost host, List<HighlightTarget> targets) {
        Activity activity = host.getActivity();
        if (activity == null || targets.isEmpty()) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        HighlightOverlay overlay = new HighlightOverlay(activity, targets);
        decorView.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.showStep(0);
    }

    static final class HighlightOverlay extends FrameLayout {
        private final List<HighlightTarget> targets;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private int current = -1;

        HighlightOverlay(Context context, List<HighlightTarget> targets) {
            super(context);
            this.targets = targets;
            setWillNotDraw(false);
            paint.setColor(context.getColor(R.color.tutorial_background));
            for (HighlightTarget target : targets) {
                if (target.stepView.getParent() != null) {
                    ((ViewGroup) target.stepView.getParent()).removeView(target.stepView);
                }
                addView(target.stepView);
                target.stepView.setVisibility(View.GONE);
                View buttonView = target.stepView.findViewById(R.id.tutorialButton);
                if (buttonView != null) {
                    buttonView.setOnClickListener(v -> showStep(current + 1));
                }
            }
            setOnClickListener(v -> showStep(current + 1));
        }

        void showStep(int index) {
            if (current >= 0 && current < targets.size()) {
                HighlightTarget previous = targets.get(current);
                previous.stepView.setVisibility(View.GONE);
                if (previous.onEnd != null) {
                    previous.onEnd.run();
                }
            }
            current = index;
            if (index >= targets.size()) {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                return;
            }
            HighlightTarget target = targets.get(index);
            target.stepView.setVisibility(View.VISIBLE);
            if (target.onStart != null) {
                target.onStart.run();
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (current >= 0 && current < targets.size()) {
                HighlightTarget target = targets.get(current);
                float centerX = target.x + target.shape.offsetX;
                float centerY = target.y + target.shape.offsetY;
                path.addRoundRect(centerX - target.shape.width / 2, centerY - target.shape.height / 2,
                        centerX + target.shape.width / 2, centerY + target.shape.height / 2,
                        target.shape.cornerRadius, target.shape.cornerRadius, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
