/*
 * Dagger factory that builds a new DefenseStageDBRepository from a provided DAO on each get call.
 * It keeps no instance of its own.
 */
package code.data.database.stage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefenseStageDBRepository_Factory implements Factory<DefenseStageDBRepository> {
    private final Provider<DefenseStageDBDao> defenseStageDaoProvider;

    public DefenseStageDBRepository_Factory(Provider<DefenseStageDBDao> provider) {
        this.defenseStageDaoProvider = provider;
    }

    @Override
    public DefenseStageDBRepository get() {
        // The DAO is fetched from the provider on every call, so whether instances are shared
        // depends on that provider.
        return newInstance(this.defenseStageDaoProvider.get());
    }

    public static DefenseStageDBRepository_Factory create(Provider<DefenseStageDBDao> provider) {
        return new DefenseStageDBRepository_Factory(provider);
    }

    public static DefenseStageDBRepository newInstance(DefenseStageDBDao defenseStageDBDao) {
        return new DefenseStageDBRepository(defenseStageDBDao);
    }
}
