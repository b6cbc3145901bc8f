/*
 * Stand-in for com.andrognito.patternlockview (PatternLockView 1.0.0), which no package registry
 * serves: the listener a PatternLockView reports its pattern to. Written for this project from
 * the way its code uses it.
 */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    /** The finger went down on the view: a new pattern starts. */
    void onStarted();

    /** A dot was added; the list holds the dots so far. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted after at least one dot; the list holds the whole pattern. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    void onCleared();
}
