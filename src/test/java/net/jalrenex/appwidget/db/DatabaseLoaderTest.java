/*
 * Tests DatabaseLoader on the bundled asset. prepareDatabase must leave a file that Room opens at
 * schema version 2 with both versions listed. copyDatabaseFromAssets must overwrite an existing
 * file only while the old-database flag in AppWidgetPreferences is set, and clear the flag after
 * copying.
 */
package net.jalrenex.appwidget.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.jalrenex.appwidget.TestHost;
import net.jalrenex.appwidget.db.model.Translation;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;

@RunWith(RobolectricTestRunner.class)
public class DatabaseLoaderTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestHost.start();
    }

    @Test
    public void bundledVersionOneFileIsMigratedAndOpenedByRoom() throws Exception {
        TestHost.prepareDatabase(context);
        AppDatabase database = AppDatabase.getInstance(context);

        List<Translation> translations = TestHost.offMainThread(() -> database.translationDao().getTranslations());
        assertEquals(2, translations.size());
        assertEquals("KJV", translations.get(0).getAbbreviation());
        // Reading version 2 shows that the copied file was migrated before Room opened it.
        assertEquals(2, database.getOpenHelper().getReadableDatabase().getVersion());
        // Every day of the year keeps its verses, now with an ID.
        try (Cursor days = database.getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(DISTINCT Day), MIN(ID) FROM Scriptures WHERE KJV IS NOT NULL AND SRV IS NOT NULL")) {
            days.moveToFirst();
            assertEquals(366, days.getInt(0));
            assertEquals(1, days.getInt(1));
        }
    }

    @Test
    public void existingFileIsReplacedOnlyWhileTheOldDatabaseFlagIsSet() throws Exception {
        File file = context.getDatabasePath("widget.sqlite");
        file.getParentFile().mkdirs();
        // Four junk bytes give a file whose length cannot match the bundled copy, so the length
        // shows which file is in place. The first call replaces it, which shows the flag reads as
        // set with fresh preferences.
        writeJunk(file);
        DatabaseLoader.copyDatabaseFromAssets(context);
        long bundledLength = file.length();
        assertNotEquals(4, bundledLength);

        // The copy cleared the flag, so a file now in place is kept.
        writeJunk(file);
        DatabaseLoader.copyDatabaseFromAssets(context);
        assertEquals(4, file.length());

        AppWidgetPreferences.getInstance(context).setOldDatabaseInstalled(true);
        // Setting the flag again makes the next copy overwrite the junk, which restores the
        // bundled length.
        DatabaseLoader.copyDatabaseFromAssets(context);
        assertEquals(bundledLength, file.length());
    }

    private static void writeJunk(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
    }
}
