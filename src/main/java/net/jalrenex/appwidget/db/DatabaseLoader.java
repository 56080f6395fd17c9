package net.jalrenex.appwidget.db;

import android.content.Context;

import net.jalrenex.appwidget.prefs.AppWidgetPreferences;
import net.jalrenex.appwidget.db.model.Translation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DatabaseLoader {
    static final String TAG = "DatabaseLoader";

    public static void loadTranslations(Context context, ResultCallback<List<Translation>> callback) {
        new TranslationLoadTask(context, callback).execute();
    }

    // Copies the bundled database out of the assets when it is missing or flagged for replacement.
    static void copyDatabaseFromAssets(Context context) throws IOException {
        // Four cases: no folder means create it and copy; no file means copy; the replace flag set
        // means delete and copy; otherwise keep the file.
        boolean shouldCopy;
        // Both paths name the file Room opens and its folder.
        File databaseFile = context.getDatabasePath("widget.sqlite");
        File folder = databaseFile.getParentFile();
        if (!folder.exists()) {
            folder.mkdir();
            shouldCopy = true;
        } else if (!databaseFile.exists()) {
            shouldCopy = true;
        } else if (AppWidgetPreferences.getInstance(context).hasOldDatabaseInstalled()) {
            databaseFile.delete();
            shouldCopy = true;
        } else {
            shouldCopy = false;
        }
        if (shouldCopy) {
            // Both streams close also when a read or write throws; the closes after a full copy
            // come first, so closing again does nothing.
            try (InputStream in = context.getAssets().open("widget.sqlite");
                 FileOutputStream out = new FileOutputStream(databaseFile)) {
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] b = new byte[1024];
                while (true) {
                    int read = in.read(b);
                    if (read > 0) {
                        out.write(b, 0, read);
                    } else {
                        out.flush();
                        out.close();
                        in.close();
                        // The flag is cleared only after a complete copy. An IOException before this
                        // point leaves the flag as it was.
                        AppWidgetPreferences.getInstance(context).setOldDatabaseInstalled(false);
                        return;
                    }
                }
            }
        }
    }

    public static void prepareDatabase(Context context, ResultCallback<Void> callback) {
        new DatabaseCreateTask(context, callback).execute();
    }
}
