package app.goal;

/**
 * Receives its GoalHandler through AppInjector.injectGoalHandler.
 */
public final class GoalBuilder {
    public GoalHandler goalHandler;
}
