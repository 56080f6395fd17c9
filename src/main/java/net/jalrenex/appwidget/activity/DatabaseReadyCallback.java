/*
 * Links the two database steps of the setup screen. When DatabaseLoader reports the database
 * ready, it starts loading translations and passes itself to VersionsLoadedCallback, which reads
 * its progress bar and adapter to show the list.
 */
package net.jalrenex.appwidget.activity;

import android.widget.ProgressBar;

import net.jalrenex.appwidget.adapter.VersionAdapter;
import net.jalrenex.appwidget.db.DatabaseLoader;
import net.jalrenex.appwidget.db.ResultCallback;

class DatabaseReadyCallback implements ResultCallback<Void> {

    final ConfigurationActivity activity;
    final ProgressBar progressBar;
    final VersionAdapter adapter;

    DatabaseReadyCallback(ConfigurationActivity activity, ProgressBar progressBar, VersionAdapter adapter) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.adapter = adapter;
    }

    @Override
    public void onResult(Void aVoid) {
        DatabaseLoader.loadTranslations(activity, new VersionsLoadedCallback(this));
    }
}
