/*
 * Exercises WidgetProvider and DailyVerseWorker for widget 7 in KJV. Updates and refreshes must
 * show today's rows in the selected version. A worker run must refresh and leave one enqueued
 * request due at the next local midnight. Deleting the widget must cancel that request, and the
 * open button must go to the store page unless the other app is installed. todaysRows reads the
 * database file directly, so the expected rows bypass the code under test.
 */
package net.jalrenex.appwidget.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.jalrenex.appwidget.R;
import net.jalrenex.appwidget.TestHost;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;
import net.jalrenex.appwidget.workers.DailyVerseWorker;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    /**
     * The unique work name is this prefix followed by the widget id.
     */
    private static final String WORK_NAME = "net.jalrenex.appwidget.DAILY_VERSE_UPDATER_WORK_ID";

    private Application context;
    private int appWidgetId;

    @Before
    public void setUp() throws Exception {
        context = (Application) TestHost.start();
        TestHost.prepareDatabase(context);
        appWidgetId = TestHost.placeWidget(context, 7);
        // Every test starts with the database copied and KJV stored for widget 7.
        AppWidgetPreferences.getInstance(context).setSelectedVersion("KJV", appWidgetId);
    }

    @Test
    public void showsTodaysVersesInTheWidgetsVersion() throws Exception {
        // Sends the update broadcast as the host does: addressed to the provider component, with
        // the id in EXTRA_APPWIDGET_IDS.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(context, WidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("KJV", versionLabel());
        // The rows must match the direct query in both order and format, "book chapter:verse
        // text".
        assertEquals(todaysRows("KJV"), TestHost.widgetRows(context, appWidgetId));

        AppWidgetPreferences.getInstance(context).setSelectedVersion("SRV", appWidgetId);
        // refreshWidget is how a version change is shown, and the rows then come from the new
        // column.
        WidgetProvider.refreshWidget(context, appWidgetId);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SRV", versionLabel());
        assertEquals(todaysRows("SRV"), TestHost.widgetRows(context, appWidgetId));
        // This guards against the two versions sharing text, which would let a read from the wrong
        // column pass.
        assertNotEquals(todaysRows("KJV"), todaysRows("SRV"));
    }

    @Test
    public void dailyRunRefreshesAndSchedulesTheNextMidnight() throws Exception {
        // The worker reads the widget id from its input under this key.
        Data input = new Data.Builder().putInt("net.jalrenex.appwidget.KEY_APP_WIDGET_ID", appWidgetId).build();
        // The parameters are built by hand with an executor that runs tasks inline, because doWork
        // is called directly rather than through WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, List.of(), null, 0,
                Runnable::run, null, null, null, null);
        ListenableWorker.Result result = new DailyVerseWorker(context, params).doWork();
        shadowOf(Looper.getMainLooper()).idle();

        // A successful run must also leave the widget drawn with its stored version.
        assertEquals(ListenableWorker.Result.success(), result);
        assertEquals("KJV", versionLabel());
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(WORK_NAME + appWidgetId).get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The WorkSpec is read from WorkManager's own Room database, so the read runs off the main
        // thread.
        WorkSpec spec = TestHost.offMainThread(() -> WorkManagerImpl.getInstance(context).getWorkDatabase()
                .workSpecDao().getWorkSpec(work.get(0).getId().toString()));
        // Due at the coming local midnight.
        Calendar due = Calendar.getInstance();
        // calculateNextRunTime gives the absolute due time, which is the enqueue time plus the
        // initial delay.
        due.setTimeInMillis(spec.calculateNextRunTime());
        assertEquals(0, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, due.get(Calendar.MINUTE));
        long delay = due.getTimeInMillis() - System.currentTimeMillis();
        // The delay falls between zero and one day: at 23:30 it is about 30 minutes, and at 00:01
        // it is almost 24 hours.
        assertTrue(delay > 0 && delay <= 24 * 60 * 60 * 1000);
    }

    @Test
    public void deletingTheWidgetCancelsItsDailyWork() throws Exception {
        // Scheduling first gives the deletion a request to cancel.
        WidgetProvider.scheduleDailyUpdate(context, appWidgetId);
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(context, WidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        shadowOf(Looper.getMainLooper()).idle();

        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(WORK_NAME + appWidgetId).get();
        // Cancelled work stays listed with the state CANCELLED, so the first entry's state is
        // checked rather than the size of the list.
        assertEquals(WorkInfo.State.CANCELLED, work.get(0).getState());
    }

    @Test
    public void openButtonLaunchesTheAppOrElseItsStorePage() {
        // The widget is drawn first, so the button exists in its view.
        TestHost.drawWidget(context, appWidgetId, "KJV");
        Intent store = TestHost.clickWidgetButton(context, appWidgetId, R.id.action_open_homepage);
        // With that package not installed, the click opens the store listing as a VIEW intent.
        // NEW_TASK is set because the start comes from outside an activity.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=net.jalrenex", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PackageInfo app = new PackageInfo();
        app.packageName = "net.jalrenex";
        // Installing the package and a MAIN/LAUNCHER activity makes the package manager return a
        // launch intent, so the same button now starts that activity.
        shadowOf(context.getPackageManager()).installPackage(app);
        ComponentName main = new ComponentName("net.jalrenex", "net.jalrenex.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);

        assertEquals(main, TestHost.clickWidgetButton(context, appWidgetId, R.id.action_open_homepage).getComponent());
    }

    private String versionLabel() {
        return ((TextView) TestHost.widgetView(context, appWidgetId).findViewById(R.id.version_name)).getText().toString();
    }

    /** Today's rows in that version's column, read straight from the database file. */
    private List<String> todaysRows(String column) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("widget.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        // The column name is concatenated because SQL cannot bind identifiers. Day is bound to
        // today's local day of the year, the same value loadVerses uses.
        try (Cursor cursor = db.rawQuery("SELECT Bk, Ch, Vs, " + column + " FROM Scriptures WHERE Day = ? AND Var = 1",
                new String[]{String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR))})) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getInt(0) + " " + cursor.getInt(1) + ":" + cursor.getInt(2) + " " + cursor.getString(3));
            }
        } finally {
            // The database is closed in finally, so it is released even if the query fails.
            db.close();
        }
        return rows;
    }
}
