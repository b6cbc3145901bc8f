/*
 * Callback receiving task specs that became constrained or unconstrained.
 */
package constraints;

import model.TaskSpec;

import java.util.List;

public interface ConstraintListener {
    void onConstrained(List<TaskSpec> workSpecs);

    void onUnconstrained(List<TaskSpec> workSpecs);
}
