/*
 * Declares reading all defense stage rows, inserting one and updating one.
 */
package code.data.database.stage;

import java.util.List;

public interface DefenseStageDBDao {
    List<DefenseStageDB> getDefenseStage();

    long insert(DefenseStageDB defenseStageDB);

    void update(DefenseStageDB defenseStageDB);
}
