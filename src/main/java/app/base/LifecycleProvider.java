package app.base;

import androidx.lifecycle.l_2;

/**
 * Implemented by any view a BasePresenter can attach to, as its type bound V requires.
 */
public interface LifecycleProvider {
    l_2 provideLifecycleOwner();
}
