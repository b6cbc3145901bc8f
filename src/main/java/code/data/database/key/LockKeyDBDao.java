/*
 * Reads, inserts and updates lock-key rows; LockKeyDBDao_Impl runs these against the saveData
 * table.
 */
package code.data.database.key;

import java.util.List;

public interface LockKeyDBDao {

    List<LockKeyDB> getLockKey();

    long insert(LockKeyDB lockKeyDB);

    void update(LockKeyDB lockKeyDB);
}
