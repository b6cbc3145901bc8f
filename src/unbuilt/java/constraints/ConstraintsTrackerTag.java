/*
 * Holds one log tag, built once through Logger.tagWithPrefix and returned by getTag.
 */
package constraints;

import work.Logger;

public final class ConstraintsTrackerTag {
    public static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    public static final String getTag() {
        return TAG;
    }
}
