/*
 * Checks the configuration screen end to end for widget 7. The screen starts with a canceled
 * result and lists the two bundled versions once the database is ready. A pick is stored in
 * AppWidgetPreferences and switches the view to start. Start returns RESULT_OK with the id, draws
 * the widget and enqueues its daily work. setUp gives each run fresh singletons through
 * TestHost.start.
 */
package net.jalrenex.appwidget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.jalrenex.appwidget.R;
import net.jalrenex.appwidget.TestHost;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestHost.start();
    }

    @Test
    public void pickAndStartConfiguresTheWidget() throws Exception {
        int appWidgetId = TestHost.placeWidget(context, 7);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
        // The canceled result is set before any pick, so leaving the screen at this point tells
        // the host that configuration failed.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The bundled database is copied, migrated and listed.
        RecyclerView list = activity.findViewById(R.id.config_versions_list);
        // Waiting on both counts means the rows are bound and laid out, not just loaded.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        ViewSwitcher switcher = activity.findViewById(R.id.config_switcher);
        // Child 0 is the state shown before any pick.
        assertEquals(0, switcher.getDisplayedChild());

        list.getChildAt(1).performClick();
        // The selected mark appears only after the click's work has run, so the test waits for it
        // before checking the text.
        TestHost.waitFor(() -> list.getChildAt(1).isSelected());
        assertEquals("SRV", ((TextView) list.getChildAt(1).findViewById(R.id.version_abbreviation)).getText().toString());
        assertEquals("SRV", AppWidgetPreferences.getInstance(context).getSelectedVersion(appWidgetId));
        // After a pick the switcher moves to child 1, the view with the start button.
        assertEquals(1, switcher.getDisplayedChild());

        activity.findViewById(R.id.config_start_widget).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(appWidgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());

        // The widget is drawn after the activity finishes, so the test waits for its view.
        TestHost.waitFor(() -> shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId) != null);
        TextView versionName = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId).findViewById(R.id.version_name);
        assertEquals("SRV", versionName.getText().toString());
        // The unique work name is the fixed prefix plus the widget id, so each widget has its own
        // schedule; exactly one request is expected, still waiting to run.
        List<WorkInfo> work = WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork("net.jalrenex.appwidget.DAILY_VERSE_UPDATER_WORK_ID" + appWidgetId).get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }
}
