/*
 * Empty implementation of GoalHandler, built new by each GoalHandlerImpl_Factory.get().
 */
package app.goal;

public final class GoalHandlerImpl implements GoalHandler {
}
