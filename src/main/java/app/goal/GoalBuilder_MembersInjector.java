package app.goal;


/**
 * Writes the builder's goal handler field directly.
 */
public final class GoalBuilder_MembersInjector {
    public static void injectGoalHandler(GoalBuilder instance, GoalHandler value) {
        instance.goalHandler = value;
    }
}
