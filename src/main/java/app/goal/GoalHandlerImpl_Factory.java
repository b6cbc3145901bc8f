package app.goal;

import dagger.internal.Factory;

/**
 * Only the factory is shared; get() builds a new handler on every call.
 */
public final class GoalHandlerImpl_Factory implements Factory<GoalHandlerImpl> {

    public static final class InstanceHolder {
        public static final GoalHandlerImpl_Factory INSTANCE = new GoalHandlerImpl_Factory();
    }

    public static GoalHandlerImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static GoalHandlerImpl newInstance() {
        return new GoalHandlerImpl();
    }

    @Override
    public GoalHandlerImpl get() {
        return newInstance();
    }
}
