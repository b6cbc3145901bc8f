/*
 * Tracks constraints for a set of task specs and can be reset.
 */
package constraints;

import model.TaskSpec;

public interface ConstraintTracker {
    void track(Iterable<TaskSpec> workSpecs);

    void reset();
}
