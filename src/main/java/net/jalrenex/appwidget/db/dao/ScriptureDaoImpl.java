/*
 * Runs the day-and-version lookup against the Scriptures table through the given RoomDatabase and
 * returns the matching rows as a raw Cursor.
 */
package net.jalrenex.appwidget.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class ScriptureDaoImpl implements ScriptureDao {
  private final RoomDatabase __db;

  public ScriptureDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Cursor findScripture(int day, int var) {
    final String _sql = "SELECT * FROM Scriptures WHERE Day= ? AND Var= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, day);
    _argIndex = 2;
    _statement.bindLong(_argIndex, var);
    // The returned Cursor is still open, so the caller owns it and must close it.
    final Cursor _result = __db.query(_statement);
    return _result;
  }
}
