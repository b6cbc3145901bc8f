/*
 * Wraps the DAO in RxJava Observables that treat the table as one flag. Reading returns the stage
 * of the first row, or false when the table is empty. Saving always inserts a row with id 0. The
 * DAO calls run only when an observer subscribes, on whatever scheduler the caller chooses.
 */
package code.data.database.stage;

import code.utils.tools.Tools;

import java.util.List;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DefenseStageDBRepository {
    private final DefenseStageDBDao defenseStageDao;

    public DefenseStageDBRepository(DefenseStageDBDao defenseStageDao) {
        Intrinsics.checkNotNullParameter(defenseStageDao, "defenseStageDao");
        this.defenseStageDao = defenseStageDao;
    }

    private final List<DefenseStageDB> getDefenseStage() {
        return this.defenseStageDao.getDefenseStage();
    }

    private final void saveDefenseStage(DefenseStageDB defenseStageDB) {
        this.defenseStageDao.insert(defenseStageDB);
    }

    public final Observable<Boolean> getDefenseStageAsync() {
        Observable<Boolean> observable = Observable.fromCallable(() -> readDefenseStage(this));
        Intrinsics.checkNotNullExpressionValue(observable, "fromCallable {\n        v\u2026[0].stage\n        }\n    }");
        return observable;
    }

    private static final Boolean readDefenseStage(DefenseStageDBRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        List<DefenseStageDB> list = repository.getDefenseStage();
        Tools.Companion.log("stage", "list = " + list);
        // Only the first row counts. Rows [id 0, stage true] give true, and no rows give false.
        return !list.isEmpty() ? list.get(0).getStage() : false;
    }

    public final Observable<Unit> saveDefenseStageAsync(boolean isEnable) {
        Observable<Unit> observable = Observable.fromCallable(() -> storeDefenseStage(this, isEnable));
        Intrinsics.checkNotNullExpressionValue(observable, "fromCallable {\n        s\u2026ageDB(0, isEnable))\n    }");
        return observable;
    }

    private static final Unit storeDefenseStage(DefenseStageDBRepository repository, boolean isEnable) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        // The fixed id 0 makes every save target the same row.
        repository.saveDefenseStage(new DefenseStageDB(0L, isEnable));
        return Unit.INSTANCE;
    }
}
