/*
 * Builds share text off the main thread. loadShareText starts a ShareTextLoadTask whose
 * doInBackground reads the widget's verses through ListRemoteViewService.loadVerses and its
 * version through AppWidgetPreferences, and whose onPostExecute passes the string to the caller's
 * callback on the main thread. The singleton holds no state of its own, and every call starts a
 * separate task.
 */
package net.jalrenex.appwidget;

import android.content.Context;
import android.os.AsyncTask;

import net.jalrenex.appwidget.db.ResultCallback;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;
import net.jalrenex.appwidget.service.ListRemoteViewService;

/**
 * Builds the text to share: the day's verses that the widget shows, each with its reference, then
 * the version's abbreviation.
 */
public class ShareManager {

    private static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Reads in the background and hands the text, never null, to the callback on the main thread.
     */
    public void loadShareText(Context context, int appWidgetId, ResultCallback<String> callback) {
        // Only the application context goes to the task, so a task that outlives the calling
        // screen does not hold on to that screen.
        new ShareTextLoadTask(context.getApplicationContext(), appWidgetId, callback).execute();
    }

    private static final class ShareTextLoadTask extends AsyncTask<Void, Void, String> {
        final Context context;
        final int appWidgetId;
        final ResultCallback<String> callback;

        ShareTextLoadTask(Context context, int appWidgetId, ResultCallback<String> callback) {
            this.context = context;
            this.appWidgetId = appWidgetId;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... args) {
            StringBuilder text = new StringBuilder();
            for (ListRemoteViewService.Verse verse : ListRemoteViewService.loadVerses(context, appWidgetId)) {
                // Each verse adds one line of reference, space, text and newline, so two verses
                // give "ref1 text1\nref2 text2\n" before the abbreviation is appended.
                text.append(verse.reference).append(' ').append(verse.text).append('\n');
            }
            // No newline follows the abbreviation, and with no verses the whole text is just the
            // abbreviation, for example "KJV".
            return text.append(AppWidgetPreferences.getInstance(context).getSelectedVersion(appWidgetId)).toString();
        }

        @Override
        protected void onPostExecute(String text) {
            callback.onResult(text);
        }
    }
}
