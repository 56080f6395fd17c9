package net.jalrenex.appwidget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import net.jalrenex.appwidget.R;
import net.jalrenex.appwidget.activity.ShareActivity;
import net.jalrenex.appwidget.activity.VersionSelectActivity;
import net.jalrenex.appwidget.prefs.AppWidgetPreferences;
import net.jalrenex.appwidget.service.ListRemoteViewService;
import net.jalrenex.appwidget.workers.DailyVerseWorker;

/**
 * Widget Provider: listen for clicks to update and change bible version. Schedules periodically update.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * @return Next midnight time in millis
     */
    private static long getNextMidnightMillis() {
        // Uses the device's default time zone, so midnight is local.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, 1);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        // For example, at 22:30 this returns the coming 00:00, which is 5,400,000 ms away.
        return date.getTimeInMillis();
    }

    /**
     * Schedule daily updates for each widget.
     *
     * @param context   {@link Context}
     * @param appWidget widget ID
     */
    public static void scheduleDailyUpdate(Context context, int appWidget) {

        Constraints.Builder cbuilder = new Constraints.Builder().setRequiresBatteryNotLow(true);
        Constraints constraints = cbuilder.build();

        Data.Builder data = new Data.Builder();
        // This key must match the one DailyVerseWorker reads, or the worker gets the default 0.
        data.putInt("net.jalrenex.appwidget.KEY_APP_WIDGET_ID", appWidget);
        Data inputData = data.build();

        long nextMidnight = getNextMidnightMillis();
        long now = System.currentTimeMillis();
        // The delay until local midnight; it varies with the time of call, so each run lands near
        // the next midnight rather than a fixed 24 h later.
        long nextMidnightDiff = nextMidnight - now;

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest
                .Builder(DailyVerseWorker.class)
                .setInputData(inputData)
                .setInitialDelay(nextMidnightDiff, TimeUnit.MILLISECONDS)
                .setConstraints(constraints);

        OneTimeWorkRequest dailyUpdateRequest = requestBuilder.build();

        // One unique name per widget with REPLACE, so rescheduling swaps out any pending run
        // instead of stacking a second one.
        WorkManager
                .getInstance(context)
                .enqueueUniqueWork("net.jalrenex.appwidget.DAILY_VERSE_UPDATER_WORK_ID" + appWidget, ExistingWorkPolicy.REPLACE, dailyUpdateRequest);

    }

    /**
     * Attach {@link PendingIntent} to each widget's buttons.
     *
     * @param context      {@link Context}
     * @param appWidgetId  widget ID
     * @param views        {@link RemoteViews}
     * @param action       action
     * @param resourceBtId button ID
     */
    private static void bindActionButton(Context context, int appWidgetId, RemoteViews views, String action, int resourceBtId) {
        // Clicks return to this provider, where onReceive dispatches on the action string.
        Intent intent = new Intent(context, WidgetProvider.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // We need to add the data into the intent so this intent can be unique and each widget can intercept all 3 widget buttons
        intent.setData(Uri.withAppendedPath(Uri.parse("ebibliawidget://widget/id/#" + action + appWidgetId), String.valueOf(appWidgetId)));
        // The widget ID as request code, plus data unique per action and widget, keeps each
        // button's PendingIntent separate. FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // match.
        views.setOnClickPendingIntent(resourceBtId, PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Update individual widget with given Bible Version data.
     *
     * @param context   {@link Context}
     * @param manager   {@link AppWidgetManager}
     * @param appWidget widget ID
     */
    private void updateWidget(Context context, AppWidgetManager manager, int appWidget) {

        //START - RemoteViewService initialization
        Intent serviceIntent = new Intent(context, ListRemoteViewService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidget);
        // Intent comparison ignores extras, so encoding the intent into its data makes the adapter
        // intent differ per widget.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        //END - RemoteViewService initialization

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        // The list rows come from ListRemoteViewService, not from this method.
        views.setRemoteAdapter(R.id.list, serviceIntent);

        // Selected version name
        AppWidgetPreferences appWidgetPreferences = AppWidgetPreferences.getInstance(context);
        views.setTextViewText(R.id.version_name, appWidgetPreferences.getSelectedVersion(appWidget));

        // Click actions
        bindActionButton(context, appWidget, views, ACTION_OPEN_APP_OR_HOMEPAGE, R.id.action_open_homepage);
        bindActionButton(context, appWidget, views, ACTION_CHANGE_VERSION, R.id.action_change_version);
        bindActionButton(context, appWidget, views, ACTION_SHARE, R.id.action_share);

        // Asks the collection to reload, so a version change shows new verses without recreating
        // the widget.
        manager.notifyAppWidgetViewDataChanged(appWidget, R.id.list); //notify list that data set changed
        manager.updateAppWidget(appWidget, views);
    }

    //START - BROADCAST RECEIVER PART FOR UPDATE WIDGET ON VERSION CHANGE ACTION
    // Extra carrying the selected version to VersionSelectActivity.
    public static final String NET_QUICKBILE_APPWIDGET_EXTRA_SELECTED_VERSION = "net.quickbile.appwidget.extra.SELECTED_VERSION";

    /**
     * Refresh widget data: send a broadcast message to WidgetProvider to refresh data for specified widget.
     *
     * @param context          {@link Context}
     * @param appWidget        appWidget: each widget's unique identifier.
     */
    public static void refreshWidget(Context context, int appWidget) {
        // Nothing can be refreshed without a real widget, which also covers a worker started
        // without an ID.
        if (appWidget == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        Intent intent = new Intent(context, WidgetProvider.class);
        intent.setAction(WidgetProvider.ACTION_REFRESH);

        // Put the appWidgetId as an extra in the intent.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidget);

        // We need to add the data into the intent so this intent can be unique per widget
        intent.setData(Uri.withAppendedPath(Uri.parse("ebibliawidget://widget/id/#" + android.R.attr.action + appWidget), String.valueOf(appWidget)));

        // Sent as a broadcast so the refresh runs in onReceive's ACTION_REFRESH branch. The
        // request code and data are per widget so two widgets never share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidget, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled send is only logged; that refresh is lost until the next one.
            e.printStackTrace();
        }
    }

    /**
     * Cancel daily update for specified widget.
     *
     * @param context   {@link Context}
     * @param appWidget widget ID
     */
    private void cancelDailyUpdate(Context context, int appWidget) {
        // The name must be built exactly as in scheduleDailyUpdate, or the pending run for this
        // widget is left in place.
        WorkManager
                .getInstance(context)
                .cancelUniqueWork("net.jalrenex.appwidget.DAILY_VERSE_UPDATER_WORK_ID" + appWidget);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetsIds) {
        super.onDeleted(context, appWidgetsIds);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();

        // The same Bundle is reused; each event carries the ID set just before it.
        for (int appWidgetId : appWidgetsIds) {
            cancelDailyUpdate(context, appWidgetId);
            bundle.putInt("appwidget_identifier", appWidgetId);
            firebaseAnalytics.logEvent("appwidget_lifecycle_deleted", bundle);
        }
    }

    /**
     * Widget version action to open the Android Application or the homepage
     */
    private static final String ACTION_OPEN_APP_OR_HOMEPAGE = "net.jalrenex.appwidget.ACTION_OPEN_APP_OR_HOMEPAGE";
    /**
     * Widget version action to change Bible Version
     */
    private static final String ACTION_CHANGE_VERSION = "net.jalrenex.appwidget.ACTION_CHANGE_VERSION";
    /**
     * Widget version action to open Share Activity
     */
    private static final String ACTION_SHARE = "net.jalrenex.appwidget.ACTION_SHARE";

    /**
     * Widget version action to refresh
     */
    private static final String ACTION_REFRESH = "net.jalrenex.appwidget.ACTION_REFRESH";

    /**
     * @param context {@link Context}
     * @param intent  {@link Intent} broadcasted by AppWidgetManager to request the dispatch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Lets the base class route the standard widget broadcasts to onUpdate and onDeleted; the
        // checks below handle only the custom actions.
        super.onReceive(context, intent);

        final String action = intent.getAction();
        // Falls back to INVALID_APPWIDGET_ID when the extra is absent.
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // equalsIgnoreCase returns false for a null action, so intents without one fall through
        // every branch.
        if (ACTION_OPEN_APP_OR_HOMEPAGE.equalsIgnoreCase(action)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            firebaseAnalytics.logEvent("logo_clicked", null);

            try {
                PackageManager pm = context.getPackageManager();
                // Throws NameNotFoundException when the companion app is absent, which sends
                // control to the fallback below.
                pm.getPackageInfo("net.jalrenex", 0);

                Intent launchIntent = pm.getLaunchIntentForPackage("net.jalrenex");

                // there was no exception, app is installed, open it
                context.startActivity(launchIntent);

            } catch (PackageManager.NameNotFoundException e) {

                Intent viewIntent;
                // On API 21 and up the fallback opens the app's store listing; on older releases
                // it opens the web page from R.string.www_ebiblia_ro.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=net.jalrenex"));
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setData(Uri.parse(context.getString(R.string.www_ebiblia_ro)));
                }

                context.startActivity(viewIntent);
            }

        } else if (ACTION_CHANGE_VERSION.equalsIgnoreCase(action)) {

            // NEW_TASK is needed because a receiver has no activity task to start into.
            Intent versionIntent = new Intent(context, VersionSelectActivity.class);
            versionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            versionIntent.putExtra(NET_QUICKBILE_APPWIDGET_EXTRA_SELECTED_VERSION,
                    AppWidgetPreferences.getInstance(context).getSelectedVersion(appWidgetId));
            versionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.startActivity(versionIntent);

        } else if (ACTION_SHARE.equalsIgnoreCase(action)) {

            Intent shareIntent = new Intent(context, ShareActivity.class);
            shareIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);

        } else if (ACTION_REFRESH.equalsIgnoreCase(action)) {

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // Rebuilds the whole widget, including the version label and button bindings.
            updateWidget(context, widgetManager, appWidgetId);

        }


    }
    //END - BROADCAST RECEIVER PART FOR UPDATE WIDGET ON VERSION CHANGE ACTION

    /**
     * @param context   {@link Context}
     * @param manager   {@link AppWidgetManager}
     * @param appWidget appWidget array to update.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidget) {
        super.onUpdate(context, manager, appWidget);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();

        // Every listed widget is redrawn and logged; an empty array does nothing.
        for (int widgetId : appWidget) {
            updateWidget(context, manager, widgetId);

            bundle.putInt("appwidget_identifier", widgetId);
            firebaseAnalytics.logEvent("appwidget_lifecycle_added", bundle);
        }
    }

}
