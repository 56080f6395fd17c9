/*
 * Holds the single Room database stored in the file "widget.sqlite", exposes its two DAOs, and
 * registers the step from schema version 1 to 2. getInstance builds the database on its first
 * call, under the class lock, and returns the same object on every later call. Migration1To2 runs
 * the statement array declared here. Building the database also clears the preference flag that
 * marks an older database file for replacement.
 */
package net.jalrenex.appwidget.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import net.jalrenex.appwidget.prefs.AppWidgetPreferences;
import net.jalrenex.appwidget.db.dao.ScriptureDao;
import net.jalrenex.appwidget.db.dao.TranslationDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Stays null until the first getInstance call; reads and writes happen only inside that
     * synchronized method.
     */
    private static AppDatabase instance;

    // Statements run when migrating the schema from version 1 to 2.
    static final String[] migrationStatements = {
            "PRAGMA foreign_keys=off;",
            "BEGIN TRANSACTION;",
            "ALTER TABLE Translation RENAME TO Old_Translation;",
            "CREATE TABLE Translation ( `Abr` TEXT, `Translation` TEXT, `ID` INTEGER NOT NULL, PRIMARY KEY(`ID`) );",
            "INSERT INTO Translation (`Abr`, `Translation`) SELECT `Abr`,`Translation` FROM Old_Translation;",
            "ALTER TABLE Scriptures RENAME TO Old_Scriptures;",
            "CREATE TABLE Scriptures ( `Day` DOUBLE, `Var` DOUBLE, `Bk` DOUBLE, `Ch` DOUBLE, `Vs` DOUBLE, `MSG` TEXT, `AMP` TEXT, `NLT` TEXT, `VDC` TEXT, `VDCC` TEXT, `GBVN` TEXT, `NTR` TEXT, `VBT` TEXT, `BTF` TEXT, `VBA` TEXT, `BOS` TEXT, `NIV` TEXT, `ESV` TEXT, `NASB` TEXT, `ASV` TEXT, `DBV` TEXT, `NKJV` TEXT, `KJV` TEXT, `VBM` TEXT, `SRV` TEXT, `LND` TEXT, `SDK` TEXT, `FILOS` TEXT, `ID` INTEGER NOT NULL, PRIMARY KEY(`ID`) );",
            "INSERT INTO Scriptures ( `Day`, `Var`, `Bk`, `Ch`, `Vs`, `MSG`, `AMP`, `NLT`, `VDC`, `VDCC`, `GBVN`, `NTR`, `VBT`, `BTF`, `VBA`, `BOS`, `NIV`, `ESV`, `NASB`, `ASV`, `DBV`, `NKJV`, `KJV`, `VBM`, `SRV`, `LND`, `SDK`, `FILOS`) SELECT `Day`, `Var`, `Bk`, `Ch`, `Vs`, `MSG`, `AMP`, `NLT`, `VDC`, `VDCC`, `GBVN`, `NTR`, `VBT`, `BTF`, `VBA`, `BOS`, `NIV`, `ESV`, `NASB`, `ASV`, `DBV`, `NKJV`, `KJV`, `VBM`, `SRV`, `LND`, `SDK`, `FILOS` FROM Old_Scriptures;",
            "DROP TABLE Old_Translation;",
            "DROP TABLE Old_Scriptures;",
            "COMMIT;",
            "PRAGMA foreign_keys=on;",
    };

    public abstract ScriptureDao scriptureDao();

    public abstract TranslationDao translationDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so that the static instance does not keep the caller's
            // context alive.
            RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "widget.sqlite");
            builder.addMigrations(AppDatabase.migration1To2);
            instance = builder.build();
            // DatabaseLoader.copyDatabaseFromAssets deletes and recopies the file while this flag
            // is set. Clearing the flag once Room has been built stops a later copy from replacing
            // the file underneath it.
            if (AppWidgetPreferences.getInstance(context).hasOldDatabaseInstalled()) {
                AppWidgetPreferences.getInstance(context).setOldDatabaseInstalled(false);
            }
        }
        return instance;
    }

    /**
     * Static initializers run when the class is initialized, before any static method runs, so
     * this is already set when getInstance passes it to the builder.
     */
    private static final Migration migration1To2 = new Migration1To2(1, 2);

}
