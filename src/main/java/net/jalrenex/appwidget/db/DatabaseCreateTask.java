/*
 * Copies the bundled database into place on a background thread, then reports back on the main
 * thread. An IOException during the copy is logged and recorded as an analytics event with no
 * parameters. The callback receives null whatever the outcome, and the Boolean result stays inside
 * the task.
 */
package net.jalrenex.appwidget.db;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

final class DatabaseCreateTask extends AsyncTask<Void, Void, Boolean> {
    final ResultCallback<Void> callback;
    final Context context;

    DatabaseCreateTask(Context context, ResultCallback<Void> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        try {
            DatabaseLoader.copyDatabaseFromAssets(this.context);
            Log.i(DatabaseLoader.TAG, "Successfully created the database.");
            return true;
        } catch (IOException e) {
            Log.e(DatabaseLoader.TAG, "Couldn't create the database: " + e.getMessage(), e);
            FirebaseAnalytics.getInstance(this.context).logEvent("database_creation_failed", null);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread, so the callback may touch views directly.
        this.callback.onResult(null);
    }
}
