/*
 * Rating callback on top of the data contract. The default path reports a rating together with
 * getData(), and a second helper fills in the text argument when the caller omits it.
 */
package app.lockscreen.view;

import app.rating.RatingDialog;

public interface RatingListener extends DialogContract {

    public static final class RatingListenerHelper {
        public static void defaultSetRating(RatingListener ratingListener, int rating, String text) {
            // The text argument is ignored; mask 4 makes onRatingResult's third parameter take its
            // default.
            RatingDialog.Companion.onRatingResult$default(RatingDialog.Companion, ratingListener.getData(), rating, false, 4, null);
        }

        // Applies the default value of the text argument when its bit is set in the mask
        public static void setRatingDefault(RatingListener ratingListener, int rating, String text, int mask, Object marker) {
            // A non-null marker signals a super call, which is rejected here.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setRating");
            }
            // For example, mask 2 yields setRating(rating, null), while mask 0 passes text through
            // unchanged.
            ratingListener.setRating(rating, (mask & 2) != 0 ? null : text);
        }
    }

    void setRating(int rating, String text);
}
