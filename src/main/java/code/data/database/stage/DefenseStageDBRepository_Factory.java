package code.data.database.stage;

import u9.c_2;

import xa.a_2;

/**
 * Creates a new repository, backed by the provided DAO, on each request.
 */
public final class DefenseStageDBRepository_Factory implements c_2<DefenseStageDBRepository> {
    private final a_2<DefenseStageDBDao> defenseStageDaoProvider;

    public DefenseStageDBRepository_Factory(a_2<DefenseStageDBDao> provider) {
        this.defenseStageDaoProvider = provider;
    }

    @Override
    public DefenseStageDBRepository get() {
        // The provider is asked again on every get(); nothing is cached here.
        return newInstance(this.defenseStageDaoProvider.get());
    }

    public static DefenseStageDBRepository_Factory create(a_2<DefenseStageDBDao> provider) {
        return new DefenseStageDBRepository_Factory(provider);
    }

    public static DefenseStageDBRepository newInstance(DefenseStageDBDao defenseStageDBDao) {
        return new DefenseStageDBRepository(defenseStageDBDao);
    }
}
