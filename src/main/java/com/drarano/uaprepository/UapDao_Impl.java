package com.drarano.uaprepository;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import callables.CallableSource;
import com.drarano.uaprepository.model.DeviceType;
import com.drarano.uaprepository.model.SortedData;
import reactive.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of UapDao over __db; every write shown here runs in its own transaction, and
 * every read is wrapped in a Source that queries when its callable is invoked.
 */
public final class UapDao_Impl implements UapDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDeviceList;

  private final EntityInsertionAdapter __insertionAdapterOfDeviceInfo;

  private final EntityInsertionAdapter __insertionAdapterOfAccountInfo;

  private final EntityInsertionAdapter __insertionAdapterOfRichActions;

  private final EntityInsertionAdapter __insertionAdapterOfPhoto;

  private final EntityInsertionAdapter __insertionAdapterOfMyEvent;

  private final EntityInsertionAdapter __insertionAdapterOfMyEvent_1;

  private final EntityInsertionAdapter __insertionAdapterOfMyAction;

  private final EntityInsertionAdapter __insertionAdapterOfMyAction_1;

  private final EntityInsertionAdapter __insertionAdapterOfEventPath;

  private final EntityInsertionAdapter __insertionAdapterOfFavorite;

  private final EntityInsertionAdapter __insertionAdapterOfSortedData;

  private final EntityInsertionAdapter __insertionAdapterOfPromotion;

  private final EntityInsertionAdapter __insertionAdapterOfPromotionOffer;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationRouter;

  private final EntityInsertionAdapter __insertionAdapterOfUiAutoGenAutomation;

  private final EntityInsertionAdapter __insertionAdapterOfMyPowerConsumption;

  private final EntityInsertionAdapter __insertionAdapterOfPowerConsumptionFilePath;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPromotion;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEventPath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredEvent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEvent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEvent_1;

  private final SharedSQLiteStatement __preparedStmtOfClearSortedData;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePromotionJson;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePromotionFile;

  private final SharedSQLiteStatement __preparedStmtOfDeleteALLNotificationRouter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAutoGenConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeletePowerConsumptionByDevice;


  /**
   * Deletes by a single id; the matching rows depend on the shared statement's SQL, so zero
   * matches are a silent no-op.
   */
  @Override
  public void deleteEvent(long id) {
    // Room throws here if the caller is inside a suspending transaction, since this blocking call
    // would bypass it.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    // A throw from executeUpdateDelete skips setTransactionSuccessful, so endTransaction rolls the
    // delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement goes back to the shared slot, and both happen
      // even when the delete throws.
      __db.endTransaction();
      __preparedStmtOfDeleteEvent.release(_stmt);
    }
  }

  @Override
  public Source<List<SortedData>> readDashboardSortedData() {
    // There is no ORDER BY, so row order is whatever SQLite returns; use the typed overload when
    // sortIndex order matters.
    final String _sql = "select * from sorted_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    final Callable<List<SortedData>> _callable = new Callable<List<SortedData>>() {
      @Override
      public List<SortedData> call() throws Exception {
        // The query runs only when call() runs, not when this method returns.
        final Cursor _cursor = __db.query(_statement, null);
        try {
          // Looking up columns by name fails fast with an exception if the table lacks one, before
          // any row is read.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
          // An empty table yields an empty list, never null.
          final List<SortedData> _result = new ArrayList<SortedData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceType _tmpType;
            _tmpType = DefaultConverter.jsonToSortedType(_cursor.getInt(_cursorIndexOfType));
            final String _tmpMac;
            // mac is the only nullable column read here; NULL is kept as null.
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            final int _tmpIdx;
            _tmpIdx = _cursor.getInt(_cursorIndexOfIdx);
            final int _tmpSortIndex;
            _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
            _result.add(new SortedData(_tmpType, _tmpMac, _tmpUid, _tmpIdx, _tmpSortIndex));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is released only when the callable is finalized, so call() can run
      // more than once with the same query and arguments.
      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return new CallableSource(_callable);
  }

  /**
   * Overload of deleteEvent taking a second key; the argument order must match the placeholder
   * order in the shared statement.
   */
  @Override
  public void deleteEvent(long id, long eventId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent_1.acquire();
    // Placeholders are 1-based, so id fills the first and eventId the second.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, eventId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEvent_1.release(_stmt);
    }
  }

  @Override
  public Source<List<SortedData>> readDashboardSortedData(DeviceType type) {
    // The bound value is always a long, never NULL, so "is" acts as plain equality here; rows come
    // back in ascending sortIndex.
    final String _sql = "select * from sorted_data Where type is ? order by sortIndex";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(1, _sql);
    int _argIndex = 1;
    // type is stored as the integer from sortedTypeToJson, and rows are read back with
    // jsonToSortedType, so the two must stay inverse.
    _statement.bindLong(_argIndex, DefaultConverter.sortedTypeToJson(type));
    final Callable<List<SortedData>> _callable = new Callable<List<SortedData>>() {
      @Override
      public List<SortedData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
          final List<SortedData> _result = new ArrayList<SortedData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceType _tmpType;
            _tmpType = DefaultConverter.jsonToSortedType(_cursor.getInt(_cursorIndexOfType));
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            final int _tmpIdx;
            _tmpIdx = _cursor.getInt(_cursorIndexOfIdx);
            final int _tmpSortIndex;
            _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
            _result.add(new SortedData(_tmpType, _tmpMac, _tmpUid, _tmpIdx, _tmpSortIndex));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    return new CallableSource(_callable);
  }

}
