/*
 * Exposes the LifecycleOwner that a presenter's view belongs to.
 */
package app.base;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleProvider {
    LifecycleOwner getLifecycleOwner();
}
