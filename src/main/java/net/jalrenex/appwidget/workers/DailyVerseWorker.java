/*
 * Runs the midnight widget refresh. The constructor reads the widget ID from the work input.
 * doWork then asks WidgetProvider to refresh that widget and enqueues the next midnight run, so
 * each run schedules the one after it.
 */
package net.jalrenex.appwidget.workers;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import net.jalrenex.appwidget.widget.WidgetProvider;

/**
 * Widget Daily Update {@link Worker}
 */
public class DailyVerseWorker extends Worker {
    private int appWidgetId;

    public DailyVerseWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
       Data data = params.getInputData();
       // A missing key gives INVALID_APPWIDGET_ID, so the refresh below is then skipped.
       appWidgetId = data.getInt("net.jalrenex.appwidget.KEY_APP_WIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {

            WidgetProvider.refreshWidget(getApplicationContext(), appWidgetId);

            // Rescheduling after the refresh keeps the daily chain going. The REPLACE policy under
            // a per-widget unique name leaves one pending run per widget.
            WidgetProvider.scheduleDailyUpdate(getApplicationContext(), appWidgetId);

            return ListenableWorker.Result.success();
        } catch (Exception e) {
            return ListenableWorker.Result.failure();
        }

    }

}
