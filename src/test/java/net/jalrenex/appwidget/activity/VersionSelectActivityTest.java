/*
 * Follows the widget's change-version button into VersionSelectActivity. The widget is drawn with
 * a lower-case "kjv" and the list marks the first row. Clicking the second row stores SRV for
 * widget 7, redraws the widget's label and closes the screen.
 */
package net.jalrenex.appwidget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.jalrenex.appwidget.R;
import net.jalrenex.appwidget.TestHost;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;

@RunWith(RobolectricTestRunner.class)
public class VersionSelectActivityTest {

    @Test
    public void widgetButtonOpensTheListAndAPickChangesTheVersion() throws Exception {
        Application context = (Application) TestHost.start();
        TestHost.prepareDatabase(context);
        int appWidgetId = TestHost.placeWidget(context, 7);
        // The current version is matched ignoring case.
        TestHost.drawWidget(context, appWidgetId, "kjv");
        Intent started = TestHost.clickWidgetButton(context, appWidgetId, R.id.action_change_version);
        VersionSelectActivity activity = Robolectric.buildActivity(VersionSelectActivity.class, started).setup().get();

        RecyclerView list = activity.findViewById(R.id.versions_list);
        // There are two rows, one per bundled version; the test waits until both are laid out
        // before reading their marks.
        TestHost.waitFor(() -> list.getChildCount() == 2);
        assertTrue(list.getChildAt(0).isSelected());
        assertFalse(list.getChildAt(1).isSelected());

        list.getChildAt(1).performClick();
        // Idling lets the redraw posted by the pick run before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SRV", AppWidgetPreferences.getInstance(context).getSelectedVersion(appWidgetId));
        TextView label = TestHost.widgetView(context, appWidgetId).findViewById(R.id.version_name);
        assertEquals("SRV", label.getText().toString());
        assertTrue(activity.isFinishing());
    }
}
