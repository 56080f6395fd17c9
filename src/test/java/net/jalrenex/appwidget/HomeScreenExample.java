/*
 * Takes one widget through placement and setup under Robolectric and prints what it shows.
 * TestHost resets state and binds the id, then ConfigurationActivity is built with the configure
 * intent. The row whose abbreviation matches the requested version is clicked, then the start
 * button, and the drawn widget's label and rows are read back through TestHost. Apart from the
 * waits nothing is asserted; a missing version ends in an IllegalArgumentException that lists the
 * versions offered.
 */
package net.jalrenex.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.jalrenex.appwidget.activity.ConfigurationActivity;

/**
 * The start: does the home screen's part, and no more, for one widget. It places the widget, opens
 * its configuration, picks the version named by -Dversion (KJV by default), taps start, then prints
 * what the drawn widget shows.
 * Run: mvn -q test -Dtest=HomeScreenExample -Dversion=KJV
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {

    @Test
    public void placeConfigureAndShowTheWidget() throws Exception {
        String version = System.getProperty("version", "KJV");
        Context context = TestHost.start();
        int appWidgetId = TestHost.placeWidget(context, 1);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class, configure).setup().get();
        RecyclerView list = activity.findViewById(R.id.config_versions_list);
        // The list fills only after the database is prepared in the background, so the wait idles
        // the main looper until a row exists.
        TestHost.waitFor(() -> list.getChildCount() > 0);
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView abbreviation = list.getChildAt(i).findViewById(R.id.version_abbreviation);
            offered.append(' ').append(abbreviation.getText());
            // Case is ignored, so -Dversion=kjv also matches, and every matching row is clicked.
            if (abbreviation.getText().toString().equalsIgnoreCase(version)) {
                list.getChildAt(i).performClick();
            }
        }
        // The code takes a hidden start button to mean that no row was picked.
        if (!activity.findViewById(R.id.config_start_widget).isShown()) {
            throw new IllegalArgumentException("no version " + version + "; offered:" + offered);
        }
        activity.findViewById(R.id.config_start_widget).performClick();
        // The widget is drawn only after start is pressed, so the label is read once a view
        // exists.
        TestHost.waitFor(() -> TestHost.widgetView(context, appWidgetId) != null);

        TextView label = TestHost.widgetView(context, appWidgetId).findViewById(R.id.version_name);
        System.out.println("Widget " + appWidgetId + ": " + label.getText());
        for (String row : TestHost.widgetRows(context, appWidgetId)) {
            System.out.println("  " + row);
        }
    }
}
