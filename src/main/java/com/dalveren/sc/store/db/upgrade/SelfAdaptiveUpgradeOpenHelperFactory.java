/*
 * Supplies SQLite open helpers whose callback is a SelfAdaptiveUpgradeCallback wrapped around the
 * callback Room passes in. It is configured through public fields after the no-argument
 * constructor, and databaseClass must be set before create is called. create builds a new
 * configuration from the incoming context, name and no-backup flag. It then hands that
 * configuration to delegateFactory when one is set, or otherwise to the framework factory.
 */
package com.dalveren.sc.store.db.upgrade;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Factory;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.dalveren.sc.store.db.base.BaseRoomDatabase;

public final class SelfAdaptiveUpgradeOpenHelperFactory implements Factory {

    public Factory delegateFactory;

    @NonNull
    public Class<? extends BaseRoomDatabase<?>> databaseClass;

    public String databaseName;

    public boolean allowRecreate;

    public SelfAdaptiveUpgradeOpenHelperFactory() {}

    @NonNull
    @Override
    public SupportSQLiteOpenHelper create(@NonNull Configuration configuration) {
        Configuration upgradeConfiguration =
                Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(
                                new SelfAdaptiveUpgradeCallback(
                                        configuration.callback,
                                        databaseClass,
                                        databaseName,
                                        allowRecreate))
                        .noBackupDirectory(configuration.useNoBackupDirectory)
                        .build();

        if (delegateFactory != null) {
            return delegateFactory.create(upgradeConfiguration);
        }

        FrameworkSQLiteOpenHelperFactory frameworkSQLiteOpenHelperFactory =
                new FrameworkSQLiteOpenHelperFactory();
        return frameworkSQLiteOpenHelperFactory.create(upgradeConfiguration);
    }


}
