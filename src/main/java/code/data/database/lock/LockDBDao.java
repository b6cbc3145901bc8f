package code.data.database.lock;

import java.util.List;

/**
 * Insert, delete and read access to the lock table of locked app packages.
 */
public interface LockDBDao {
    long insert(LockDB lockDB);

    int deleteByAppPackage(String appPackage);

    List<LockDB> getAll();

    List<String> getAllPackageNames();
}
