/*
 * A horizontal rating bar that inflates its layout, collects five star image views and turns a
 * touch into a star count by dividing the touch x by the width of one star. A one-shot layout
 * listener measures that width. The touch listener redraws the stars while a finger moves and
 * fixes the rating on release. Two optional Kotlin callbacks report changes: one says whether a
 * selection is in progress, the other gets the rating when the selection ends. Stars are set up
 * only when the view is built with XML attributes outside the layout editor, and item events with
 * code 14 are relayed to a ModelView listener.
 */
package code.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.attributes.ResourceIds;
import app.lockscreen.view.ModelView;
import app.prefs.AndroidUtils;

import code.utils.tools.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import pro.applock.R;

/**
 * Acts both as a ModelView and as a ModelListener, so it can receive item events and pass them on
 * to its own listener.
 */
public final class RatingView extends LinearLayout implements ModelView<Integer>, ModelView.ModelListener {

    public ModelListener listener;
    public Integer model;
    /**
     * Filled lazily by findCachedView; keys are child view ids and values are the views found
     * under this layout.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final String tag = RatingView.class.getSimpleName();
    public final int layoutId = R.layout.view_rating;
    /**
     * Committed rating. It is read from the first styled attribute (default 0) and, on touch
     * release, clamped to 0..5; the stars fall back to it on cancel.
     */
    public int rating;
    public final List<AppCompatImageView> stars = new ArrayList<>();
    public Function1<? super Boolean, Unit> selectionListener;
    public Function1<? super Integer, Unit> ratingChangeListener;

    /**
     * Zero until the first global layout pass; starWidth is the integer share of this width per
     * star, e.g. 503 px over 5 stars gives 100.
     */
    public int viewWidth;
    public int starWidth;
    /**
     * Star count currently drawn, which can differ from rating while a finger is down; updateStars
     * writes it on every redraw.
     */
    public int selectedStars;
    /**
     * Becomes true only once a press has lasted 50 ms (see pressedRunnable), and is cleared when
     * the selection ends.
     */
    public boolean pressed;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Mask 2 keeps the given attrs and sets defStyleAttr to 0. Field initializers such as
        // pressedRunnable and stars have already run by this point, because Java runs them right
        // after super.
        readAttributes$default(this, attrs, 0, 2, null);
    }

    // Bits of mask select which arguments take their default values.
    public static void readAttributes$default(RatingView ratingView, AttributeSet attributeSet, int defStyleAttr, int mask, Object marker) {
        if ((mask & 1) != 0) {
            attributeSet = null;
        }
        if ((mask & 2) != 0) {
            defStyleAttr = 0;
        }
        ratingView.readAttributes(attributeSet, defStyleAttr);
    }

    public final void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Inflates first so the star ids exist before setupStars looks them up; this runs even
        // when attrs is null.
        inflate(getContext(), layoutId, this);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatingView, defStyleAttr, 0);
            Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr…tingView,defStyleAttr, 0)");

            // Index 0 is the first attribute of the RatingView styleable; a missing value gives 0
            // lit stars.
            rating = typedArray.getInt(0, 0);

            typedArray.recycle();

            // Only reached with attrs, so a view built without attributes gets no touch handling
            // and keeps an empty stars list.
            setupStars();
        }
    }

    public final void setupStars() {
        // In the layout editor no listeners are set and the stars list stays empty.
        if (isInEditMode()) {
            return;
        }

        // Fires after the first layout, when the five stars added below are already in the list,
        // so the division by stars.size() uses 5.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself makes the measurement happen once; later size changes leave
                // starWidth unchanged.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                viewWidth = getWidth();
                starWidth = viewWidth / stars.size();
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A null event counts as no action and falls through to return false.
                Integer action = event != null ? event.getAction() : null;

                if (action != null && action.intValue() == MotionEvent.ACTION_DOWN) {
                    Tools.Companion.log(tag, "Action was DOWN to:" + event.getX() + ", " + event.getY() + ";");

                    // Each down notifies the start of a selection and posts the 50 ms pressed
                    // timer.
                    notifyRatingState(true);

                    // getX() is a float, so the division keeps its fraction: with starWidth 100, x
                    // = 250 gives 2.5, ceil makes it 3, and x = 0 gives 0.
                    int tempRating = (int) (float) Math.ceil(event.getX() / starWidth);

                    // Redraws only when the count changes; rating itself is not touched until
                    // release.
                    if (tempRating != selectedStars) {
                        updateStars(tempRating);
                    }

                    Tools.Companion.log(tag, "tempRating:" + tempRating);
                    return true;
                }

                if (action != null && action.intValue() == MotionEvent.ACTION_MOVE) {
                    Tools.Companion.log(tag, "Action was MOVE");

                    int tempRating = (int) (float) Math.ceil(event.getX() / starWidth);

                    if (tempRating != selectedStars) {
                        updateStars(tempRating);
                    }
                    // Returning false leaves moves unconsumed by this listener, so the view's own
                    // onTouchEvent also sees them.
                    return false;
                }

                if (action != null && action.intValue() == MotionEvent.ACTION_OUTSIDE) {
                    Tools.Companion.log(tag, "Movement occurred outside bounds of current screen element");
                    notifyRatingState(false);
                    // Mask 1 redraws from the committed rating and drops the preview; rating is
                    // unchanged, so the change callback gets the old value.
                    updateStars$default(RatingView.this, 0, 1, null);
                    return true;
                }

                if (action != null && action.intValue() == MotionEvent.ACTION_UP) {
                    Tools.Companion.log(tag, "Action was UP");

                    int tempRating = (int) (float) Math.ceil(event.getX() / starWidth);
                    // Keeps the rating within 0..5, e.g. releasing past the right edge at x = 600
                    // with starWidth 100 gives 6, stored as 5, and past the left edge gives 0.
                    rating = tempRating < 5 ? Math.max(tempRating, 0) : 5;

                    // rating is assigned before this call, so the change callback receives the new
                    // clamped value.
                    notifyRatingState(false);
                    // Draws the unclamped count; the loop stops after the five stars, so 6 lights
                    // all five and 0 or less lights none.
                    updateStars(tempRating);
                    // Reports the release as a click to click listeners and accessibility
                    // services.
                    v.performClick();
                    return true;
                }

                if (action != null && action.intValue() == MotionEvent.ACTION_CANCEL) {
                    Tools.Companion.log(tag, "Action was CANCEL");
                    notifyRatingState(false);
                    // Like the outside case, this restores the stars of the committed rating.
                    updateStars$default(RatingView.this, 0, 1, null);
                    return true;
                }
                return false;
            }
        });

        // The order of adding sets the index order: ivStar1 is index 0 and lights first.
        stars.add((AppCompatImageView) findCachedView(ResourceIds.ivStar1));
        stars.add((AppCompatImageView) findCachedView(ResourceIds.ivStar2));
        stars.add((AppCompatImageView) findCachedView(ResourceIds.ivStar3));
        stars.add((AppCompatImageView) findCachedView(ResourceIds.ivStar4));
        stars.add((AppCompatImageView) findCachedView(ResourceIds.ivStar5));

        // Draws the initial rating read from the attribute.
        updateStars$default(this, 0, 1, null);
    }

    /**
     * Lights star i (0-based) when i < tempRating, so 3 lights indices 0, 1 and 2 and dims 3 and
     * 4; the count drawn is stored in selectedStars.
     */
    public final void updateStars(int tempRating) {
        selectedStars = tempRating;

        Iterator<AppCompatImageView> iterator = stars.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            AppCompatImageView view = iterator.next();
            int nextIndex = index + 1;
            // Index-overflow guard from Kotlin's indexed iteration; it is only reached if index
            // wraps past Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            boolean isOnRating = index < tempRating;
            updateStarView(view, isOnRating);
            index = nextIndex;
        }
    }

    // Bit 1 of mask falls back to the current rating.
    public static void updateStars$default(RatingView ratingView, int tempRating, int mask, Object marker) {
        if ((mask & 1) != 0) {
            tempRating = ratingView.rating;
        }
        ratingView.updateStars(tempRating);
    }

    /**
     * A lit star gets the on drawable and padding from R.dimen.nothing, a dim star gets the off
     * drawable and padding from R.dimen.default_margin_min, applied on all four sides.
     */
    public final void updateStarView(AppCompatImageView starView, boolean isOnRating) {
        int drawable = isOnRating ? R.drawable.ic_rating_start_on : R.drawable.ic_rating_start_off;

        starView.setImageResource(drawable);

        int padding = AndroidUtils.Companion.getDimensionPixelSize(isOnRating ? R.dimen.nothing : R.dimen.default_margin_min);
        starView.setPadding(padding,padding,padding,padding);
    }

    /**
     * true starts a selection and posts the pressed timer; false cancels a pending timer and
     * clears pressed. The selection callback gets the flag in both cases, and only on false does
     * the change callback get the current rating.
     */
    public final void notifyRatingState(boolean isOnRating) {
        if (isOnRating) {
            postDelayed(pressedRunnable, 50);
        }
        else {
            removeCallbacks(pressedRunnable);
            pressed = false;
        }

        Function1<? super Boolean, Unit> callback = selectionListener;
        if (callback != null) {
            callback.invoke(isOnRating);
        }

        if (!isOnRating) {
            Function1<? super Integer, Unit> changeCallback = ratingChangeListener;
            if (changeCallback != null) {
                changeCallback.invoke(rating);
            }
        }
    }

    /**
     * Posted on the view's handler, so it runs on the UI thread 50 ms after a down unless
     * removeCallbacks drops it first.
     */
    public final Runnable pressedRunnable = new Runnable() {
        @Override
        public void run() {
            pressed = true;
        }
    };

    @Override
    public void onItemEvent(int event, Object model) {
        Intrinsics.checkNotNullParameter(model, "model");

        // Only event 14 is forwarded, with the same model; other codes are ignored.
        if (event == 14) {
            ModelListener listener = getListener();
            if (listener != null) {
                listener.onItemEvent(14, model);
            }
        }
    }

    /**
     * Looks up a child id and caches a hit; a miss is not cached, so later calls search again and
     * may still return null.
     */
    public View findCachedView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            if (view != null) {
                viewCache.put(resId, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public ModelView.ModelListener getListener() {
        return listener;
    }

    public Integer getModel() {
        return model;
    }

    public final String getTAG() {
        return tag;
    }

    @Override
    public void setListener(ModelView.ModelListener modelListener) {
        listener = modelListener;
    }

    @Override
    public void setModel(Integer num) {
        model = num;
    }

    public final void setOnRatingBarChangeListener(Function1<? super Integer, Unit> onRatingChangeListener) {
        Intrinsics.checkNotNullParameter(onRatingChangeListener, "onRatingChangeListener");
        ratingChangeListener = onRatingChangeListener;
    }

    public final void setOnRatingSelectionListener(Function1<? super Boolean, Unit> onRatingSelectionListener) {
        Intrinsics.checkNotNullParameter(onRatingSelectionListener, "onRatingSelectionListener");
        selectionListener = onRatingSelectionListener;
    }

    public final int getRating() {
        return rating;
    }

    /**
     * Stores the value only; the stars are not redrawn until a later updateStars, e.g. after a
     * cancel.
     */
    public final void setRating(int rating) {
        this.rating = rating;
    }
}
