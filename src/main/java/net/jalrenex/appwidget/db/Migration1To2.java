/*
 * Moves a version 1 database to version 2 by running AppDatabase.migrationStatements in array
 * order, one execSQL per statement.
 */
package net.jalrenex.appwidget.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration1To2 extends Migration {
    Migration1To2(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        for (String query : AppDatabase.migrationStatements) {
            database.execSQL(query);
        }
    }
}
