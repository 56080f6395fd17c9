/*
 * Concrete Room database behind AppDatabase, describing the Translation and Scriptures tables.
 * createOpenHelper links a RoomOpenHelper to DatabaseOpenCallback. That callback creates both
 * tables and the master row on a fresh file, passes create and open events on to the registered
 * callbacks, and after a migration checks both tables against the expected columns, throwing on
 * any mismatch. Each DAO implementation is created the first time it is asked for, then cached in
 * a volatile field through double-checked locking.
 */
package net.jalrenex.appwidget.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import net.jalrenex.appwidget.db.dao.ScriptureDao;
import net.jalrenex.appwidget.db.dao.ScriptureDaoImpl;
import net.jalrenex.appwidget.db.dao.TranslationDao;
import net.jalrenex.appwidget.db.dao.TranslationDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    private volatile ScriptureDao scriptureDao;
    private volatile TranslationDao translationDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Watches both tables so that Room can tell its observers when a write touches either one.
        return new InvalidationTracker(this, "Translation", "Scriptures");
    }

    @Override
    public ScriptureDao scriptureDao() {
        // Fast path with no lock. Because the field is volatile, a thread that sees a non-null
        // value also sees a fully built DAO.
        if (this.scriptureDao != null) {
            return this.scriptureDao;
        }
        synchronized (this) {
            // Checked again under the lock, because another thread may have set the field between
            // the first check and acquiring the lock. Without this check, two DAO objects could be
            // created.
            if (this.scriptureDao == null) {
                this.scriptureDao = new ScriptureDaoImpl(this);
            }
        }
        return this.scriptureDao;
    }

    @Override
    public TranslationDao translationDao() {
        if (this.translationDao != null) {
            return this.translationDao;
        }
        synchronized (this) {
            if (this.translationDao == null) {
                this.translationDao = new TranslationDaoImpl(this);
            }
        }
        return this.translationDao;
    }

    @Override
    public void clearAllTables() {
        // Empties both entity tables in one transaction; room_master_table stays.
        super.assertNotMainThread();
        // assertNotMainThread on the line above rejects calls made on the main thread, unless the
        // builder allowed main-thread queries.
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `Translation`");
            db.execSQL("DELETE FROM `Scriptures`");
            super.setTransactionSuccessful();
        } finally {
            // If either DELETE throws, setTransactionSuccessful is never reached, so ending the
            // transaction rolls back both deletes together.
            super.endTransaction();
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 is the schema version. The first hash string is the same one createAllTables
        // writes into room_master_table, so the two must change together.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new DatabaseOpenCallback(this, 2), "6ae31edfa1a2913215a8c96a1bb22c39", "efe142d0cf6f765e123c0f1a06521715");
        SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        configBuilder.name(configuration.name);
        configBuilder.callback(openHelper);
        // The factory taken from the configuration builds the real SQLite helper, with
        // RoomOpenHelper as its callback, so that create, upgrade and open events reach the
        // delegate below.
        return configuration.sqliteOpenHelperFactory.create(configBuilder.build());
    }

    // Nested so that it may reach the protected state of the database it serves.
    static class DatabaseOpenCallback extends RoomOpenHelper.Delegate {
        /**
         * The database whose protected mDatabase and mCallbacks fields these callbacks read and
         * set.
         */
        final AppDatabase_Impl database;

        DatabaseOpenCallback(AppDatabase_Impl appDatabase, int version) {
            super(version);
            this.database = appDatabase;
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            // ID INTEGER PRIMARY KEY aliases SQLite's rowid. That is why the migration's INSERTs,
            // which list no ID, still give each copied row a value. Column order here differs from
            // the migration's CREATE statements. validateMigration compares columns as a map keyed
            // by name, so order does not matter.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Translation` (`ID` INTEGER NOT NULL, `Abr` TEXT, `Translation` TEXT, PRIMARY KEY(`ID`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `Scriptures` (`ID` INTEGER NOT NULL, `Day` REAL, `Var` REAL, `Bk` REAL, `Ch` REAL, `Vs` REAL, `MSG` TEXT, `AMP` TEXT, `NLT` TEXT, `VDC` TEXT, `VDCC` TEXT, `GBVN` TEXT, `NTR` TEXT, `VBT` TEXT, `BTF` TEXT, `VBA` TEXT, `BOS` TEXT, `NIV` TEXT, `ESV` TEXT, `NASB` TEXT, `ASV` TEXT, `DBV` TEXT, `NKJV` TEXT, `KJV` TEXT, `VBM` TEXT, `SRV` TEXT, `LND` TEXT, `SDK` TEXT, `FILOS` TEXT, PRIMARY KEY(`ID`))");
            // room_master_table keeps one row, id 42. INSERT OR REPLACE keeps it a single row if
            // this runs again.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6ae31edfa1a2913215a8c96a1bb22c39\")");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            // Only the two entity tables are dropped here; room_master_table is left in place.
            db.execSQL("DROP TABLE IF EXISTS `Translation`");
            db.execSQL("DROP TABLE IF EXISTS `Scriptures`");
        }

        @Override
        protected void onCreate(SupportSQLiteDatabase db) {
            // mCallbacks is null when no callback was added to the builder. Otherwise each
            // callback gets the event in the order it was registered.
            if (this.database.mCallbacks != null) {
                int size = this.database.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    this.database.mCallbacks.get(i).onCreate(db);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            // The open database is stored before the tracker is set up and the callbacks run, so
            // that both, and any later query, act on this connection.
            this.database.mDatabase = db;
            this.database.internalInitInvalidationTracker(db);
            if (this.database.mCallbacks != null) {
                int size = this.database.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    this.database.mCallbacks.get(i).onOpen(db);
                }
            }
        }

        @Override
        protected void validateMigration(SupportSQLiteDatabase db) {
            HashMap<String, TableInfo.Column> translationColumns = new HashMap<>(3);
            // Arguments: name, declared type, not-null, and position in the primary key. ID is the
            // only non-null column and the only key column (position 1); every other column uses
            // false and 0.
            translationColumns.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1));
            translationColumns.put("Abr", new TableInfo.Column("Abr", "TEXT", false, 0));
            translationColumns.put("Translation", new TableInfo.Column("Translation", "TEXT", false, 0));
            TableInfo expectedTranslation = new TableInfo("Translation", translationColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            TableInfo existingTranslation = TableInfo.read(db, "Translation");
            // Any added, missing or changed column makes the tables unequal. The exception then
            // stops the database from opening, and its message shows both schemas.
            if (!expectedTranslation.equals(existingTranslation)) {
                throw new IllegalStateException("Migration didn't properly handle Translation(net.jalrenex.appwidget.db.entity.Translation).\n Expected:\n" + expectedTranslation + "\n Found:\n" + existingTranslation);
            }
            // 29 columns: ID, five REAL columns and twenty-three TEXT columns.
            HashMap<String, TableInfo.Column> scriptureColumns = new HashMap<>(29);
            scriptureColumns.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1));
            scriptureColumns.put("Day", new TableInfo.Column("Day", "REAL", false, 0));
            scriptureColumns.put("Var", new TableInfo.Column("Var", "REAL", false, 0));
            scriptureColumns.put("Bk", new TableInfo.Column("Bk", "REAL", false, 0));
            scriptureColumns.put("Ch", new TableInfo.Column("Ch", "REAL", false, 0));
            scriptureColumns.put("Vs", new TableInfo.Column("Vs", "REAL", false, 0));
            scriptureColumns.put("MSG", new TableInfo.Column("MSG", "TEXT", false, 0));
            scriptureColumns.put("AMP", new TableInfo.Column("AMP", "TEXT", false, 0));
            scriptureColumns.put("NLT", new TableInfo.Column("NLT", "TEXT", false, 0));
            scriptureColumns.put("VDC", new TableInfo.Column("VDC", "TEXT", false, 0));
            scriptureColumns.put("VDCC", new TableInfo.Column("VDCC", "TEXT", false, 0));
            scriptureColumns.put("GBVN", new TableInfo.Column("GBVN", "TEXT", false, 0));
            scriptureColumns.put("NTR", new TableInfo.Column("NTR", "TEXT", false, 0));
            scriptureColumns.put("VBT", new TableInfo.Column("VBT", "TEXT", false, 0));
            scriptureColumns.put("BTF", new TableInfo.Column("BTF", "TEXT", false, 0));
            scriptureColumns.put("VBA", new TableInfo.Column("VBA", "TEXT", false, 0));
            scriptureColumns.put("BOS", new TableInfo.Column("BOS", "TEXT", false, 0));
            scriptureColumns.put("NIV", new TableInfo.Column("NIV", "TEXT", false, 0));
            scriptureColumns.put("ESV", new TableInfo.Column("ESV", "TEXT", false, 0));
            scriptureColumns.put("NASB", new TableInfo.Column("NASB", "TEXT", false, 0));
            scriptureColumns.put("ASV", new TableInfo.Column("ASV", "TEXT", false, 0));
            scriptureColumns.put("DBV", new TableInfo.Column("DBV", "TEXT", false, 0));
            scriptureColumns.put("NKJV", new TableInfo.Column("NKJV", "TEXT", false, 0));
            scriptureColumns.put("KJV", new TableInfo.Column("KJV", "TEXT", false, 0));
            scriptureColumns.put("VBM", new TableInfo.Column("VBM", "TEXT", false, 0));
            scriptureColumns.put("SRV", new TableInfo.Column("SRV", "TEXT", false, 0));
            scriptureColumns.put("LND", new TableInfo.Column("LND", "TEXT", false, 0));
            scriptureColumns.put("SDK", new TableInfo.Column("SDK", "TEXT", false, 0));
            scriptureColumns.put("FILOS", new TableInfo.Column("FILOS", "TEXT", false, 0));
            // No foreign keys or indices are expected, so an index on this table would also fail
            // the check.
            TableInfo expectedScripture = new TableInfo("Scriptures", scriptureColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            TableInfo existingScripture = TableInfo.read(db, "Scriptures");
            if (!expectedScripture.equals(existingScripture)) {
                throw new IllegalStateException("Migration didn't properly handle Scriptures(net.jalrenex.appwidget.db.entity.Scripture).\n Expected:\n" + expectedScripture + "\n Found:\n" + existingScripture);
            }
        }
    }
}
