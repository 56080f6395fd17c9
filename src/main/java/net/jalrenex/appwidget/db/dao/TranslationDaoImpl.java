/*
 * Loads every row of the Translation table into Translation objects. The query runs through the
 * given RoomDatabase, and the column positions are looked up once by name. Each cursor row is then
 * copied into a new object. The finally block closes the cursor and releases the pooled statement
 * on every path.
 */
package net.jalrenex.appwidget.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import net.jalrenex.appwidget.db.model.Translation;

public final class TranslationDaoImpl implements TranslationDao {
  private final RoomDatabase __db;

  public TranslationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Translation> getTranslations() {
    final String _sql = "SELECT * FROM Translation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _result = __db.query(_statement);
    try {
      // A missing column throws IllegalArgumentException before any row is read, and the finally
      // block still cleans up.
      final int _cursorIndexOfId = _result.getColumnIndexOrThrow("ID");
      final int _cursorIndexOfAbbreviation = _result.getColumnIndexOrThrow("Abr");
      final int _cursorIndexOfText = _result.getColumnIndexOrThrow("Translation");
      // The list is sized from the row count, so an empty table returns an empty list rather than
      // null.
      final List<Translation> _result2 = new ArrayList<Translation>(_result.getCount());
      while(_result.moveToNext()) {
        final Translation _item;
        _item = new Translation();
        final int _tmpId;
        _tmpId = _result.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAbbreviation;
        _tmpAbbreviation = _result.getString(_cursorIndexOfAbbreviation);
        _item.setAbbreviation(_tmpAbbreviation);
        final String _tmpText;
        _tmpText = _result.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        _result2.add(_item);
      }
      return _result2;
    } finally {
      _result.close();
      _statement.release();
    }
  }
}
