/*
 * Turns one widget's verses into RemoteViews rows for its collection. The host calls
 * onDataSetChanged, then getCount and getViewAt for each position, and onDestroy at the end. The
 * verse list is the only state; it starts empty, so the count is 0 before the first load.
 */
package net.jalrenex.appwidget.service;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import net.jalrenex.appwidget.R;

/**
 * Rows of one widget's list. The verses are read again on each data change, so a new day or a new
 * version shows after a refresh.
 */
class VerseListFactory implements RemoteViewsService.RemoteViewsFactory {

    final Context context;
    final int appWidgetId;
    List<ListRemoteViewService.Verse> verses = new ArrayList<>();

    VerseListFactory(Context context, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // The host runs this off the main thread, which the Room read in loadVerses requires.
        // Replacing the whole list at once keeps getCount and getViewAt in agreement.
        verses = ListRemoteViewService.loadVerses(context, appWidgetId);
    }

    @Override
    public void onDestroy() {
        verses.clear();
    }

    @Override
    public int getCount() {
        return verses.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        ListRemoteViewService.Verse verse = verses.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        row.setTextViewText(R.id.verse_reference, verse.reference);
        row.setTextViewText(R.id.verse_text, verse.text);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names the same row only while the order of the list stays
        // the same.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
