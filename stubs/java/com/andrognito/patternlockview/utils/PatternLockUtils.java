/*
 * Stand-in for com.andrognito.patternlockview (PatternLockView 1.0.0), which no package registry
 * serves: turns a drawn pattern into the key string the project stores and compares. Written for
 * this project from the way its code uses it.
 */
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public final class PatternLockUtils {

    private PatternLockUtils() {
    }

    /**
     * One digit per dot, in drawing order: the dot's cell number row * dotCount + column, so on
     * the 3x3 grid the top row is 0 1 2 and the bottom row 6 7 8. No pattern gives "".
     */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        int dotCount = patternLockView.getDotCount();
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getRow() * dotCount + dot.getColumn());
        }
        return builder.toString();
    }
}
