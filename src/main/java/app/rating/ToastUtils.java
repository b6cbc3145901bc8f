/*
 * Builds custom toasts from the view_toast layout: a pulsing type icon, an optional coloured title
 * and an optional message, all created from the application context. makeToast fills each part
 * only when it has content, then counts the visible title and message lines to pick the icon's top
 * margin through setIconMargin. When a message is shown it repeats that after layout, via
 * adjustIconMargin, once the message's real line count is known. ToastType supplies the per-type
 * colour, icon and title resources. A failure while building the view is logged, and the toast
 * made before it is returned instead of an exception.
 */
package app.rating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.attributes.ResourceIds;
import app.prefs.AndroidUtils;
import app.prefs.ViewUtilsKt;

import code.utils.tools.Tools;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import pro.applock.R;

public final class ToastUtils {

    public static final String TAG = ToastUtils.class.getSimpleName();
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final String getTAG() {
            return ToastUtils.TAG;
        }

        /**
         * Builds the toast with makeToast and shows it at once.
         */
        public final void show(Companion.ToastType type, String message, boolean bigDuration, String iconText, boolean isShowIcon, int gravity) {
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(iconText, "iconText");
            makeToast(type, message, bigDuration, iconText, isShowIcon, gravity).show();
        }

        /**
         * Errors inside the view-building block do not escape. The toast made before it is
         * returned, without the custom view if the failure came before setView.
         */
        public final Toast makeToast(Companion.ToastType type, String message, boolean isLong, String iconText, boolean isShowIcon, int gravity) {
            // Everything is built from the application context returned by AndroidUtils, so no
            // caller context is passed in.
            Context ctx = AndroidUtils.Companion.getAppContext();
            Integer duration = (Integer) ViewUtilsKt.invokeIf(isLong, () -> Toast.LENGTH_LONG);
            // A null from invokeIf falls back to Toast.LENGTH_SHORT.
            Toast toast = Toast.makeText(ctx, "", duration != null ? duration.intValue() : Toast.LENGTH_SHORT);
            // Only bottom toasts get the offset_toast vertical offset; every
            // other gravity uses no offset.
            if (gravity == Gravity.BOTTOM) {
                toast.setGravity(gravity, 0, AndroidUtils.Companion.getDimensionPixelSize(R.dimen.offset_toast));
            } else {
                toast.setGravity(gravity, 0, 0);
            }
            try {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                Intrinsics.checkNotNullExpressionValue(inflater, "from(ctx)");
                // Inflated without a parent, so the root's layout parameters are not applied; the
                // view becomes the toast's content only at setView below.
                View view = inflater.inflate(R.layout.view_toast, null);
                ImageView iconView = view.findViewById(ResourceIds.toastIcon);
                if (iconView != null) {
                    // For DEFAULT, getIconDrawable returns null, so the icon keeps the visibility
                    // the layout gives it; the pulse animation is started either way.
                    Drawable it = type.getIconDrawable(ctx);
                    if (it != null) {
                        iconView.setImageDrawable(it);
                        iconView.setVisibility(View.VISIBLE);
                    }
                    iconView.startAnimation(AnimationUtils.loadAnimation(iconView.getContext(), R.anim.pulse));
                }
                // A blank message, meaning empty or whitespace only, leaves the message view in
                // its layout state.
                if (!StringsKt.isBlank(message)) {
                    TextView textView = (TextView) view.findViewById(ResourceIds.toastMessage);
                    if (textView != null) {
                        textView.setText(message);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                // A title appears only for non-DEFAULT types, and only when isShowIcon is set or
                // iconText is not blank.
                if (type != ToastType.DEFAULT && (isShowIcon || !StringsKt.isBlank(iconText))) {
                    TextView titleView = (TextView) view.findViewById(ResourceIds.toastTitle);
                    if (titleView != null) {
                        // The colour is stored as a resource id and resolved through AndroidUtils
                        // before it is applied.
                        Integer num = type.getColor();
                        if (num != null) {
                            titleView.setTextColor(AndroidUtils.Companion.getColor(num.intValue()));
                        }
                        // When StringsKt.isBlank(iconText) is true the type's own title text is used;
                        // otherwise iconText replaces it.
                        titleView.setText((!(!StringsKt.isBlank(iconText)) ? type.getTitleText() : iconText));
                        titleView.setVisibility(View.VISIBLE);
                    }
                }
                // Visibility is read back from the views, so the count reflects what the steps
                // above actually showed.
                TextView titleView = view.findViewById(ResourceIds.toastTitle);
                boolean isSetTitle = titleView != null && titleView.getVisibility() == View.VISIBLE;
                TextView messageView = view.findViewById(ResourceIds.toastMessage);
                boolean isSetText = messageView != null && messageView.getVisibility() == View.VISIBLE;
                if (isSetText || isSetTitle) {
                    // An IntRef is used because the posted lambda below reads and updates the same
                    // count after this method returns. Example: a visible title and message give
                    // 2, so setIconMargin applies medium_margin at once.
                    Ref.IntRef countLines = new Ref.IntRef();
                    if (isSetTitle) {
                        countLines.element++;
                    }
                    if (isSetText) {
                        countLines.element++;
                    }
                    setIconMargin((ImageView) view.findViewById(ResourceIds.toastIcon), countLines.element);
                    if (isSetText) {
                        // Posted so that the message's line count is read after the view has gone
                        // through layout, when wrapping is known. It is needed only when a message
                        // is shown, because the title is always counted as one line.
                        view.post(() -> Companion.adjustIconMargin(countLines, isSetText, view));
                    }
                }
                // With neither title nor message shown, the whole text container is removed.
                if (!isSetTitle && !isSetText) {
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(ResourceIds.toastTextContainer);
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
                toast.setView(view);
            } catch (Throwable ex) {
                Tools.Companion companion = Tools.Companion;
                String tag = Companion.getTAG();
                Intrinsics.checkNotNullExpressionValue(tag, "TAG");
                companion.logCrash(tag, "ERROR!!! makeToast(" + message + ")", ex);
            }
            Intrinsics.checkNotNullExpressionValue(toast, "toast");
            return toast;
        }

        // Once the message is laid out, its extra lines are added to the line count
        public static final void adjustIconMargin(Ref.IntRef countLines, boolean isSetText, View view) {
            Intrinsics.checkNotNullParameter(countLines, "$countLines");
            countLines.element += isSetText ? (((TextView) view.findViewById(ResourceIds.toastMessage)) != null ? ((TextView) view.findViewById(ResourceIds.toastMessage)).getLineCount() : 1) - 1 : 0;
            ToastUtils.Companion.setIconMargin((ImageView) view.findViewById(ResourceIds.toastIcon), countLines.element);
        }

        /**
         * Maps the number of visible text lines to the icon's top margin: 0 returns early and
         * leaves the margin untouched, 1 gives 0, 2 gives medium_margin, and 3 or more give
         * normal_margin. A null icon view is logged but not changed.
         */
        public final void setIconMargin(View iconView, int countLines) {
            Tools.Companion.log(getTAG(), "setIconMargin(" + countLines + ")");
            int topMargin = 0;
            if (countLines == 0) {
                return;
            }
            if (countLines != 1) {
                topMargin = countLines != 2 ? AndroidUtils.Companion.getDimensionPixelSize(R.dimen.normal_margin) : AndroidUtils.Companion.getDimensionPixelSize(R.dimen.medium_margin);
            }
            if (!(iconView == null)) {
                ViewUtilsKt.setMargins(iconView, null, topMargin, null, null);
            }
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * DEFAULT has no colour, icon or title resource, so makeToast never shows a title or icon
         * drawable for it.
         */
        public enum ToastType {
            DEFAULT("", null, null, null),
            SUCCESS("SUCCESS", R.color.success_color, R.drawable.ic_check_green, R.string.toast_type_success),
            ERROR("FAILED", R.color.error_color, R.drawable.ic_error_, R.string.toast_type_error),
            WARNING("WARNING", R.color.warning_color, R.drawable.ic_warning_yellow, R.string.toast_type_warning),
            INFO("INFO", R.color.info_color, R.drawable.ic_info_blue, R.string.toast_type_info),
            NO_INTERNET("NO INTERNET", R.color.no_connection_color, R.drawable.ic_no_internet, R.string.toast_type_no_internet);
            
            /**
             * Colour, icon and title are nullable resource ids; null, as in DEFAULT, means the
             * type has none.
             */
            private final Integer color;
            private final Integer iconRes;
            private final Integer titleRes;
            /**
             * Holds a fixed text label per type, such as FAILED for ERROR, separate from the
             * localised title resource.
             */
            private final String value;

            ToastType(String value, Integer color, Integer iconRes, Integer titleRes) {
                this.value = value;
                this.color = color;
                this.iconRes = iconRes;
                this.titleRes = titleRes;
            }

            public final String getValue() {
                return this.value;
            }

            public final Integer getColor() {
                return this.color;
            }

            public final Integer getIconRes() {
                return this.iconRes;
            }

            public final Integer getTitleRes() {
                return this.titleRes;
            }

            /**
             * Returns "" when there is no titleRes or when getString returns null.
             */
            public final String getTitleText() {
                String s;
                if (this.titleRes != null) {
                    String it = AndroidUtils.Companion.getString(this.titleRes);
                    if (it != null) {
                        s = it;
                        return s;
                    }
                }
                s = "";
                return s;
            }

            public final Drawable getIconDrawable(Context ctx) {
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                // Returns null for types without an icon, and makeToast then keeps the layout's
                // own icon.
                if (this.iconRes != null) {
                    return ContextCompat.getDrawable(ctx, this.iconRes.intValue());
                }
                return null;
            }
        }
    }
}
