/*
 * Handles a tap on a version row in the widget setup screen. It marks the row as selected in the
 * adapter and stores that translation's abbreviation for this widget in preferences. The first
 * time, it also reveals the switcher's second child. It then logs a select_content event through
 * the activity's analytics field, which onCreate sets before the listener exists.
 */
package net.jalrenex.appwidget.activity;

import android.os.Bundle;
import android.widget.ViewSwitcher;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.jalrenex.appwidget.adapter.VersionAdapter;
import net.jalrenex.appwidget.adapter.VersionItem;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;

class ConfigVersionListener implements VersionAdapter.VersionSelectListener {

    final ConfigurationActivity activity;
    final VersionAdapter adapter;
    final int appWidgetId;
    final ViewSwitcher switcher;

    ConfigVersionListener(ConfigurationActivity activity, VersionAdapter adapter, int appWidgetId, ViewSwitcher switcher) {
        this.activity = activity;
        this.adapter = adapter;
        this.appWidgetId = appWidgetId;
        this.switcher = switcher;
    }

    @Override
    public void onItemSelected(int position) {
        // If the adapter gives no item for the position, the tap is ignored: nothing is stored,
        // switched or logged.
        VersionItem item = adapter.getItem(position);
        if (item != null) {
            adapter.selectItem(item);
            AppWidgetPreferences.getInstance(activity)
                    .setSelectedVersion(item.getTranslation().getAbbreviation(), appWidgetId);
            // Show the next view if the first one is still displayed.
            if (switcher.getDisplayedChild() == 0) {
                // Later taps leave child 1 showing, because the switcher only advances while child
                // 0 is displayed.
                switcher.showNext();
            }

            // Analytics: Click version.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getTranslation().getAbbreviation());
            activity.analytics.logEvent("select_content", bundle);
        }
    }
}
