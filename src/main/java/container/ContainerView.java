package container;

import app.base.LifecycleProvider;
import app.lock.section.LockStep;

/**
 * The container screen as its presenter drives it: ask for the key, or show the content.
 */
public interface ContainerView extends LifecycleProvider {

    void onStateChanged(LockStep state, String key);

    void onReset();

    boolean shouldProtect();
}
