/*
 * Reads the translations through the shared database on a background thread, then hands the list
 * to the callback on the main thread.
 */
package net.jalrenex.appwidget.db;

import android.content.Context;
import android.os.AsyncTask;

import net.jalrenex.appwidget.db.model.Translation;

import java.util.List;

final class TranslationLoadTask extends AsyncTask<Void, Void, List<Translation>> {
    final ResultCallback<List<Translation>> callback;
    final Context context;

    TranslationLoadTask(Context context, ResultCallback<List<Translation>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected List<Translation> doInBackground(Void... args) {
        // The first call here may also build the database through getInstance, and that work stays
        // off the main thread.
        return AppDatabase.getInstance(this.context).translationDao().getTranslations();
    }

    @Override
    protected void onPostExecute(List<Translation> translations) {
        super.onPostExecute(translations);
        // Whatever getTranslations returned goes to the callback unchanged.
        this.callback.onResult(translations);
    }
}
