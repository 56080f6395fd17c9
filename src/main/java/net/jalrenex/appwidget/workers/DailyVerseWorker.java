package net.jalrenex.appwidget.workers;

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
       // A missing key gives 0, equal to INVALID_APPWIDGET_ID, so the refresh below is then
       // skipped.
       appWidgetId = data.getInt("net.jalrenex.appwidget.KEY_APP_WIDGET_ID", 0);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {

            // Refreshes first, then queues the next midnight run, so each run keeps the daily
            // chain going.
            WidgetProvider.refreshWidget(getApplicationContext(), appWidgetId);

            WidgetProvider.scheduleDailyUpdate(getApplicationContext(), appWidgetId);

            ListenableWorker.Result result = ListenableWorker.Result.success();

            return result;
        } catch (Exception e) {
            return ListenableWorker.Result.failure();
        }

    }

}
