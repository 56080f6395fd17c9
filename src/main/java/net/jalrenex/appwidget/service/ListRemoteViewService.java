/*
 * Serves the home screen's list for a widget. onGetViewFactory reads the widget id from the intent
 * and makes a VerseListFactory, which calls the static loadVerses whenever its data changes.
 * ShareManager uses loadVerses too, so the widget rows and the shared text come from the same
 * query and the same reference format.
 */
package net.jalrenex.appwidget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.jalrenex.appwidget.db.AppDatabase;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;

/**
 * Fills the widget's list with the day's verses in the widget's version.
 */
public class ListRemoteViewService extends RemoteViewsService {

    /**
     * One verse of the day: its reference (book number, chapter:verse) and its text.
     */
    public static final class Verse {
        public final String reference;
        public final String text;

        Verse(String reference, String text) {
            this.reference = reference;
            this.text = text;
        }
    }

    /**
     * Reads today's verses in the version chosen for that widget. Room refuses the main thread, so
     * callers run this in the background.
     */
    public static List<Verse> loadVerses(Context context, int appWidgetId) {
        AppWidgetPreferences preferences = AppWidgetPreferences.getInstance(context);
        // Local day of the year, as WidgetProvider counts days to the next midnight.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The rows are chosen with getQueryVersion, which takes no widget id; the widget's own
        // version only picks the text column below.
        Cursor cursor = AppDatabase.getInstance(context).scriptureDao()
                .findScripture(day, preferences.getQueryVersion());
        List<Verse> verses = new ArrayList<>();
        try {
            // The version's abbreviation names its column.
            int text = cursor.getColumnIndexOrThrow(preferences.getSelectedVersion(appWidgetId));
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, for
            // example a stored abbreviation with no column of that name; the finally block still
            // closes the cursor.
            int book = cursor.getColumnIndexOrThrow("Bk");
            int chapter = cursor.getColumnIndexOrThrow("Ch");
            int verse = cursor.getColumnIndexOrThrow("Vs");
            while (cursor.moveToNext()) {
                // For example, book 1, chapter 2, verse 3 gives "1 2:3".
                String reference = cursor.getInt(book) + " " + cursor.getInt(chapter) + ":" + cursor.getInt(verse);
                verses.add(new Verse(reference, cursor.getString(text)));
            }
        } finally {
            // The cursor is closed here whether reading succeeds or throws, and only the built
            // list leaves the method.
            cursor.close();
        }
        return verses;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Without the extra, the id is INVALID_APPWIDGET_ID, and the factory reads the version
        // stored under that id.
        return new VerseListFactory(getApplicationContext(),
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
    }
}
