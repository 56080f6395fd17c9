/*
 * Keeps the widget settings in one private SharedPreferences file, reached through a lazily
 * created singleton. Each widget's version is stored under a key built from its id. The query
 * version and the old-database flag are single values shared by the whole app.
 */
package net.jalrenex.appwidget.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppWidgetPreferences {

    private static AppWidgetPreferences instance;
    /**
     * Static, so every call through the singleton uses the file opened with the context first
     * passed to getInstance.
     */
    private static SharedPreferences prefs;

    private AppWidgetPreferences(Context context) {
        prefs = context.getSharedPreferences("ebiblia_appwidget", Context.MODE_PRIVATE);
    }

    public static AppWidgetPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppWidgetPreferences(context);
        }
        return instance;
    }

    public int getQueryVersion() {
        // Returns 1 until setQueryVersion stores a value.
        return prefs.getInt("queryVersion", 1);
    }

    public String getSelectedVersion(int appWidgetId) {
        // The key joins the prefix with the id, so widget 42 uses selectedVersion42. An id with
        // nothing stored yields the literal default "VDC".
        return prefs.getString("selectedVersion" + appWidgetId, "VDC");
    }

    public void setSelectedVersion(String versionName, int appWidgetId) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("selectedVersion" + appWidgetId, versionName);
        // apply writes to disk in the background, but later reads see the new value at once.
        edit.apply();
    }

    public void setOldDatabaseInstalled(boolean hasInstalled) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("hasOldDatabaseInstalled", hasInstalled);
        edit.apply();
    }

    public void setQueryVersion(int queryVersion) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("queryVersion", queryVersion);
        edit.apply();
    }

    /**
     * Defaults to true.
     *
     * @return Whether the old version of the database is still present.
     */
    public boolean hasOldDatabaseInstalled() {
        return prefs.getBoolean("hasOldDatabaseInstalled", true);
    }
}
