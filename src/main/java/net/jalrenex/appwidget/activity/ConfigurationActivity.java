/*
 * Drives the widget setup screen. It reads the widget id from the launching intent, logs that the
 * screen opened, and sets a CANCELED result up front, so leaving without tapping start reports
 * cancellation. Three helpers share this activity and its views. ConfigVersionListener saves each
 * tapped version. StartWidgetListener replaces the result with RESULT_OK and finishes.
 * DatabaseReadyCallback waits until DatabaseLoader has prepared the database, then has the
 * translation list loaded into the adapter.
 */
package net.jalrenex.appwidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.jalrenex.appwidget.R;
import net.jalrenex.appwidget.adapter.VersionAdapter;
import net.jalrenex.appwidget.activity.base.BaseActivity;
import net.jalrenex.appwidget.db.DatabaseLoader;

public class ConfigurationActivity extends BaseActivity {

    /**
     * Assigned in onCreate before either listener is built; ConfigVersionListener and
     * StartWidgetListener read it directly from this package.
     */
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);

        // Set up the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Find the widget id from the intent.
        int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        // Track screen open.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("appwidget_identifier", appWidgetId);
        analytics.logEvent("config_opened", bundle);

        // Set the result to CANCELED until the widget is started.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The result carries the same widget id; if the intent had no id extra,
        // INVALID_APPWIDGET_ID is echoed back instead.
        setResult(RESULT_CANCELED, resultValue);

        // Views.
        ProgressBar progressBar = findViewById(R.id.config_progress);
        // The switcher begins on child 0; ConfigVersionListener moves it to child 1 on the first
        // version tap.
        ViewSwitcher switcher = findViewById(R.id.config_switcher);
        View startButton = findViewById(R.id.config_start_widget);
        startButton.setOnClickListener(new StartWidgetListener(this, appWidgetId));

        // Track selected version.
        VersionAdapter adapter = new VersionAdapter();
        adapter.setOnVersionSelectListener(new ConfigVersionListener(this, adapter, appWidgetId, switcher));

        // Versions list view.
        RecyclerView listView = findViewById(R.id.config_versions_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached while still empty; VersionsLoadedCallback fills it and hides the
        // progress bar after the database steps finish.
        listView.setAdapter(adapter);

        // Prepare the database, then get the version list.
        DatabaseLoader.prepareDatabase(this, new DatabaseReadyCallback(this, progressBar, adapter));
    }

}
