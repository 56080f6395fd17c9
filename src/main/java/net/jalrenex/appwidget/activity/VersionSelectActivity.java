/*
 * Shows the list of translations so the user can change an existing widget's version. It reads the
 * widget id and the current version from the launching intent, logs the opening, and attaches an
 * empty adapter whose taps go to VersionPickListener. Translations are then loaded from
 * DatabaseLoader without the prepare step the setup screen runs first. VersionListLoadedCallback
 * fills the list with the current version marked.
 */
package net.jalrenex.appwidget.activity;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.jalrenex.appwidget.R;
import net.jalrenex.appwidget.adapter.VersionAdapter;
import net.jalrenex.appwidget.activity.base.BaseActivity;
import net.jalrenex.appwidget.db.DatabaseLoader;
import net.jalrenex.appwidget.widget.WidgetProvider;

public class VersionSelectActivity extends BaseActivity {

    /**
     * Assigned in onCreate before the adapter gets its listener; VersionPickListener reads it to
     * log the selection.
     */
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_select);

        // Set up the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Find the widget id from the intent.
        int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // If the extra is absent, the value is null and no list item is marked.
        String versionName = getIntent().getStringExtra(WidgetProvider.NET_QUICKBILE_APPWIDGET_EXTRA_SELECTED_VERSION);

        // Track screen open.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("appwidget_identifier", appWidgetId);
        analytics.logEvent("version_select_opened", bundle);

        // Prepare adapter.
        VersionAdapter adapter = new VersionAdapter();
        // The listener holds this activity so it can finish it after a pick.
        adapter.setOnVersionSelectListener(new VersionPickListener(this, adapter, appWidgetId));

        // Views.
        ProgressBar progressBar = findViewById(R.id.loading_indicator);
        RecyclerView recyclerView = findViewById(R.id.versions_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty and is filled only when the translation callback runs.
        recyclerView.setAdapter(adapter);

        // Get version list.
        DatabaseLoader.loadTranslations(this,
                new VersionListLoadedCallback(this, progressBar, versionName, adapter));
    }

}
