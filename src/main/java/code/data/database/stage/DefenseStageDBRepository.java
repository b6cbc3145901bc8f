package code.data.database.stage;

import code.utils.tools.Tools;

import java.util.List;

import lb.m_2;

import ya.r_2;

public final class DefenseStageDBRepository {
    private final DefenseStageDBDao defenseStageDao;

    public DefenseStageDBRepository(DefenseStageDBDao defenseStageDao) {
        m_2.f(defenseStageDao, "defenseStageDao");
        this.defenseStageDao = defenseStageDao;
    }

    private final List<DefenseStageDB> getDefenseStage() {
        return this.defenseStageDao.getDefenseStage();
    }

    private final void saveDefenseStage(DefenseStageDB defenseStageDB) {
        this.defenseStageDao.insert(defenseStageDB);
    }

    public final ca.m_2<Boolean> getDefenseStageAsync() {
        ca.m_2<Boolean> observable = ca.m_2.j(() -> getDefenseStageAsync$lambda_0(this));
        m_2.e(observable, "fromCallable {\n        v\u2026[0].stage\n        }\n    }");
        return observable;
    }

    /**
     * An empty table reads as false; only the first row is used.
     */
    private static final Boolean getDefenseStageAsync$lambda_0(DefenseStageDBRepository repository) {
        m_2.f(repository, "this$0");
        List<DefenseStageDB> list = repository.getDefenseStage();
        Tools.Companion.log("stage", "list = " + list);
        return !list.isEmpty() ? list.get(0).getStage() : false;
    }

    public final ca.m_2<r_2> saveDefenseStageAsync(boolean isEnable) {
        ca.m_2<r_2> observable = ca.m_2.j(() -> saveDefenseStageAsync$lambda_1(this, isEnable));
        m_2.e(observable, "fromCallable {\n        s\u2026ageDB(0, isEnable))\n    }");
        return observable;
    }

    private static final r_2 saveDefenseStageAsync$lambda_1(DefenseStageDBRepository repository, boolean isEnable) {
        m_2.f(repository, "this$0");
        // The id is always 0, so with INSERT OR REPLACE every save overwrites that one row.
        repository.saveDefenseStage(new DefenseStageDB(0L, isEnable));
        return r_2.a;
    }
}
