/*
 * Finishes widget setup when the start button is tapped. It refreshes the widget, schedules its
 * daily update and logs the click. It then returns RESULT_OK with the same widget id, which
 * replaces the CANCELED result ConfigurationActivity set earlier.
 */
package net.jalrenex.appwidget.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import net.jalrenex.appwidget.widget.WidgetProvider;

class StartWidgetListener implements View.OnClickListener {

    final ConfigurationActivity activity;
    final int appWidgetId;

    StartWidgetListener(ConfigurationActivity activity, int appWidgetId) {
        this.activity = activity;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onClick(View v) {
        // Update widget.
        WidgetProvider.refreshWidget(activity, appWidgetId);
        WidgetProvider.scheduleDailyUpdate(activity, appWidgetId);

        // Analytics: Click start widget.
        activity.analytics.logEvent("config_start_clicked", null);

        // Make sure we pass back the original appWidgetId.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        activity.setResult(Activity.RESULT_OK, resultValue);
        // setResult must come before finish; otherwise the host would still receive the earlier
        // CANCELED result.
        activity.finish();
    }
}
