/*
 * Handles a tap in the version picker for an existing widget. It saves the tapped translation's
 * abbreviation as that widget's version, refreshes the widget, logs select_content with the
 * abbreviation and closes the picker. Unlike the setup flow, it does not mark the row in the
 * adapter.
 */
package net.jalrenex.appwidget.activity;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.jalrenex.appwidget.adapter.VersionAdapter;
import net.jalrenex.appwidget.adapter.VersionItem;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;
import net.jalrenex.appwidget.widget.WidgetProvider;

class VersionPickListener implements VersionAdapter.VersionSelectListener {

    final VersionSelectActivity activity;
    final VersionAdapter adapter;
    final int appWidgetId;

    VersionPickListener(VersionSelectActivity activity, VersionAdapter adapter, int appWidgetId) {
        this.activity = activity;
        this.adapter = adapter;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onItemSelected(int position) {
        VersionItem item = adapter.getItem(position);
        if (item != null) {
            AppWidgetPreferences.getInstance(activity)
                    .setSelectedVersion(item.getTranslation().getAbbreviation(), appWidgetId);
            WidgetProvider.refreshWidget(activity, appWidgetId);

            // Analytics: Click version.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getTranslation().getAbbreviation());
            activity.analytics.logEvent("select_content", bundle);

            // The picker closes only when the position gave an item; a null item leaves it open.
            activity.finish();
        }
    }
}
