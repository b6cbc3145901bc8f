/*
 * Exposes the stored lock setting as RxJava Observables: one emits only the lock type, one emits
 * the type paired with its matching key, and one writes a new type and key. Each Observable wraps
 * a private static helper in Observable.fromCallable, so the DAO call runs at subscription, on
 * whatever thread the subscriber uses. Reads use only the first row of saveData, and the save
 * helper always writes id 0.
 */
package code.data.database.key;

import code.data.LockType;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;

public final class LockKeyDBRepository {

    private final LockKeyDBDao saveDao;

    public LockKeyDBRepository(LockKeyDBDao saveDao) {
        Intrinsics.checkNotNullParameter(saveDao, "saveDao");
        this.saveDao = saveDao;
    }

    // Type of the stored lock, 0 when nothing has been saved yet
    private static final Integer readLockKeyType(LockKeyDBRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        List<LockKeyDB> lockKey = repository.getLockKey();
        // Only the first returned row counts; any further rows are ignored.
        return !lockKey.isEmpty() ? lockKey.get(0).getKeyType() : 0;
    }

    // Stored lock type together with the key that belongs to that type
    private static final Pair<LockType, String> readTypeAndKey(LockKeyDBRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        List<LockKeyDB> lockKey = repository.getLockKey();
        String key = "";
        Pair<LockType, String> typeAndKey;
        if (lockKey.isEmpty()) {
            // An empty table maps to LockType.NONE with an empty key.
            typeAndKey = new Pair<>(LockType.NONE, "");
        } else {
            // The parsed type picks which of the three columns holds the key; any other type
            // leaves key as the empty string.
            LockType type = LockType.Companion.parse(lockKey.get(0).getKeyType());
            switch (type) {
                case GRAPHIC:
                    key = lockKey.get(0).getGraphKey();
                    break;
                case PASSWORD:
                    key = lockKey.get(0).getPasswordKey();
                    break;
                case ERROR_SCREEN:
                    key = lockKey.get(0).getErrorScreenKey();
                    break;
                default:
                    break;
            }
            typeAndKey = new Pair<>(type, key);
        }
        return typeAndKey;
    }

    // Saves the key in the column of its type; the other columns are cleared
    private static final Unit storeKey(int keyType, String key, LockKeyDBRepository repository) {
        Intrinsics.checkNotNullParameter(key, "$key");
        Intrinsics.checkNotNullParameter(repository, "this$0");
        // Example: with keyType equal to LockType.PASSWORD's code and key "1234", graphKey and
        // errorKey become "" and passwordKey "1234"; a code matching none of the three types
        // stores the key in no column.
        String graphKey = keyType == LockType.GRAPHIC.getCode() ? key : "";
        String passwordKey = keyType == LockType.PASSWORD.getCode() ? key : "";
        String errorKey = keyType == LockType.ERROR_SCREEN.getCode() ? key : "";
        // Id 0 is fixed, so under the INSERT OR REPLACE query each save overwrites the previous id
        // 0 row instead of adding another.
        repository.saveLockKey(new LockKeyDB(0L, keyType, graphKey, passwordKey, errorKey));
        return Unit.INSTANCE;
    }

    private final List<LockKeyDB> getLockKey() {
        return this.saveDao.getLockKey();
    }

    private final void saveLockKey(LockKeyDB lock) {
        this.saveDao.insert(lock);
    }

    public final Observable<Integer> getLockKeyTypeAsync() {
        // fromCallable defers the query until subscription and runs it again for every subscriber;
        // an exception from the DAO reaches onError.
        Observable<Integer> observableFromCallable = Observable.fromCallable(() -> readLockKeyType(this));
        Intrinsics.checkNotNullExpressionValue(observableFromCallable, "fromCallable {\n        v…].keyType\n        }\n    }");
        return observableFromCallable;
    }

    public final Observable<Pair<LockType, String>> getTypeAndKeyAsync() {
        Observable<Pair<LockType, String>> observableFromCallable = Observable.fromCallable(() -> readTypeAndKey(this));
        Intrinsics.checkNotNullExpressionValue(observableFromCallable, "fromCallable {\n        v…        }\n        }\n    }");
        return observableFromCallable;
    }

    public final Observable<Unit> saveKeyAsync(int keyType, String key) {
        // The key is checked for null at call time, before any subscription.
        Intrinsics.checkNotNullParameter(key, "key");
        Observable<Unit> observableFromCallable = Observable.fromCallable(() -> storeKey(keyType, key, this));
        Intrinsics.checkNotNullExpressionValue(observableFromCallable, "fromCallable {\n        v…assword, errorKey))\n    }");
        return observableFromCallable;
    }
}
