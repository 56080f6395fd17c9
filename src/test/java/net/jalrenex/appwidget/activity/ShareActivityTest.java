/*
 * Follows the widget's share button into ShareActivity. The database is prepared, widget 7 is
 * drawn with SRV, the tapped button's intent starts the activity, and the editable text is checked
 * against loadVerses's own result. The test then checks the chooser and the ACTION_SEND intent
 * built from the edited text, and that the home item closes the screen.
 */
package net.jalrenex.appwidget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.jalrenex.appwidget.R;
import net.jalrenex.appwidget.TestHost;
import net.jalrenex.appwidget.service.ListRemoteViewService;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void widgetButtonSharesTheDaysVerses() throws Exception {
        Application context = (Application) TestHost.start();
        TestHost.prepareDatabase(context);
        int appWidgetId = TestHost.placeWidget(context, 7);
        TestHost.drawWidget(context, appWidgetId, "SRV");
        Intent started = TestHost.clickWidgetButton(context, appWidgetId, R.id.action_share);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, started).setup().get();

        EditText input = activity.findViewById(R.id.share_verse_input);
        // The text arrives from a background load, so the test waits until the field is filled.
        TestHost.waitFor(() -> input.length() > 0);
        String text = input.getText().toString();
        List<ListRemoteViewService.Verse> verses =
                TestHost.offMainThread(() -> ListRemoteViewService.loadVerses(context, appWidgetId));
        assertFalse(verses.isEmpty());
        for (ListRemoteViewService.Verse verse : verses) {
            // Each verse must appear as its reference, a space, then its text.
            assertTrue(text.contains(verse.reference + " " + verse.text));
        }
        assertTrue(text.endsWith("SRV"));
        // The cursor is placed at the end of the loaded text, where the user's own words go.
        assertEquals(text.length(), input.getSelectionStart());

        // Text added by the user must reach the share. The expected EXTRA_TEXT is the field's full
        // content, a blank line, then the share_subject_footer string.
        input.append("\nAmen");
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.select), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text + "\nAmen\n\n" + activity.getString(R.string.share_subject_footer),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The home item is handled by BaseActivity, which finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
