package app.goal;

/**
 * Handler bound for GoalBuilder; no member of it is called.
 */
public interface GoalHandler {
}
