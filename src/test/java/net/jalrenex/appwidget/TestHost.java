/*
 * Helpers that act as the launcher under Robolectric. A test calls start first, then placeWidget,
 * and usually prepareDatabase before drawWidget, clickWidgetButton or widgetRows; widgetView reads
 * drawn widgets back through the shadow AppWidgetManager. waitFor and offMainThread cover the two
 * threading needs: letting background results reach the main looper, and running Room reads away
 * from it.
 */
package net.jalrenex.appwidget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import net.jalrenex.appwidget.db.AppDatabase;
import net.jalrenex.appwidget.db.DatabaseLoader;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;
import net.jalrenex.appwidget.service.ListRemoteViewService;
import net.jalrenex.appwidget.widget.WidgetProvider;

/**
 * Does the home screen's part for the tests: fresh process-wide singletons (they would otherwise
 * stay bound to an earlier test's application), WorkManager started from the manifest's provider,
 * and a widget id bound to WidgetProvider.
 */
public final class TestHost {

    private TestHost() {
    }

    /**
     * Clears each singleton by reflection, closing the old database first so its file is released.
     * The field names must match those in the classes, or getDeclaredField throws
     * NoSuchFieldException. Setting up InitializationProvider then runs the manifest's startup
     * initializers against the application Robolectric made for this test, which is what is
     * returned.
     */
    public static Context start() throws Exception {
        AppDatabase database = (AppDatabase) clearStatic(AppDatabase.class, "instance");
        if (database != null) {
            database.close();
        }
        clearStatic(AppWidgetPreferences.class, "instance");
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(WorkManagerImpl.class, "sDelegatedInstance");
        clearStatic(AppInitializer.class, "sInstance");
        Robolectric.setupContentProvider(InitializationProvider.class, "net.jalrenex.appwidget.androidx-startup");
        return RuntimeEnvironment.getApplication();
    }

    /** Places a widget as the home screen does: the id is bound to WidgetProvider. */
    public static int placeWidget(Context context, int appWidgetId) {
        // Binding through the shadow makes the id known to AppWidgetManager, which the provider's
        // updates and getViewFor depend on.
        shadowOf(AppWidgetManager.getInstance(context))
                .bindAppWidgetId(appWidgetId, new ComponentName(context, WidgetProvider.class));
        return appWidgetId;
    }

    /** Copies the bundled database as the configuration screen does, and waits for it. */
    public static void prepareDatabase(Context context) throws InterruptedException {
        AtomicBoolean ready = new AtomicBoolean();
        // The callback can arrive through the main looper, so the flag is polled with waitFor,
        // which idles that looper between checks.
        DatabaseLoader.prepareDatabase(context, result -> ready.set(true));
        waitFor(ready::get);
    }

    /** Stores the version for that widget, as a pick does, and draws the widget with it. */
    public static void drawWidget(Context context, int appWidgetId, String version) {
        AppWidgetPreferences.getInstance(context).setSelectedVersion(version, appWidgetId);
        WidgetProvider.refreshWidget(context, appWidgetId);
        // Idling runs whatever refreshWidget posted to the main looper, so callers can read the
        // drawn view right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the drawn widget; returns the activity that the tap started. */
    public static Intent clickWidgetButton(Context context, int appWidgetId, int buttonId) {
        widgetView(context, appWidgetId).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the recorded start, so a second call returns the next
        // one, or null if there is none.
        return shadowOf((Application) context).getNextStartedActivity();
    }

    /** The view the home screen shows for that widget, once drawn. */
    public static View widgetView(Context context, int appWidgetId) {
        // Null until the widget has been updated at least once.
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId);
    }

    /**
     * The rows that the widget's list shows, "reference text" each, read through
     * ListRemoteViewService as the home screen's list does.
     */
    public static List<String> widgetRows(Context context, int appWidgetId) throws Exception {
        Intent intent = new Intent(context, ListRemoteViewService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(ListRemoteViewService.class).onGetViewFactory(intent);
        // onDataSetChanged queries Room, so it runs on another thread; getCount and getViewAt then
        // read the loaded list here.
        offMainThread(() -> {
            factory.onDataSetChanged();
            return null;
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // apply inflates the RemoteViews into a real view so its TextViews can be read; the
            // FrameLayout serves only as the parent for inflation.
            View row = factory.getViewAt(i).apply(context, new FrameLayout(context));
            rows.add(((TextView) row.findViewById(R.id.verse_reference)).getText() + " "
                    + ((TextView) row.findViewById(R.id.verse_text)).getText());
        }
        return rows;
    }

    /** Runs a database read off the main thread, which Room refuses, as the host's threads do. */
    public static <T> T offMainThread(Callable<T> read) throws Exception {
        FutureTask<T> task = new FutureTask<>(read);
        new Thread(task).start();
        // get blocks until the read finishes and rethrows any failure wrapped in an
        // ExecutionException.
        return task.get();
    }

    /** Lets background tasks finish and their results reach the main thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds in all, idling the main
        // looper each time so posted results arrive. The final check fails the test with "timed
        // out".
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Object clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The old value is returned so the caller can dispose of it, as start does with the
        // database.
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }
}
