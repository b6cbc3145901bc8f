package container;

import app.base.PresenterLifecycle;

/**
 * Asks for the stored key before the container shows its content, when the screen is protected.
 */
public interface ContainerPresenter extends PresenterLifecycle<ContainerView> {

    void onUnlockResult(boolean success);
}
