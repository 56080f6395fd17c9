package net.jalrenex.appwidget.db.dao;

import android.database.Cursor;

/**
 * Verses DB-access helper.
 */
public interface ScriptureDao {

    /**
     * Find Scripture by day and version.
     * @param day scripture's day
     * @param version scripture's version
     * @return Whole row as {@link android.database.Cursor} of Scripture
     */
    public Cursor findScripture(int day, int version);
}
