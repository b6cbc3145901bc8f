/*
 * Dagger factory for ManageStageHandler: create() hands out one shared factory, and each get()
 * builds a new handler, since the handler needs no dependencies.
 */
package app.stage;

import dagger.internal.Factory;

public final class ManageStageHandler_Factory implements Factory<ManageStageHandler> {

    /**
     * The shared factory is created when this holder class is first loaded.
     */
    public static final class InstanceHolder {
        public static final ManageStageHandler_Factory INSTANCE = new ManageStageHandler_Factory();
    }

    public static ManageStageHandler_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ManageStageHandler newInstance() {
        return new ManageStageHandler();
    }

    @Override
    public ManageStageHandler get() {
        return newInstance();
    }
}
