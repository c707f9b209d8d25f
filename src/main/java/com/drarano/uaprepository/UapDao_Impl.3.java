package com.drarano.uaprepository;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.auth2.ThreadUtils;
import com.drarano.uaprepository.model.ActionWithEvents;
import com.drarano.uaprepository.model.EventPath;
import com.drarano.uaprepository.model.MyAction;
import com.drarano.uaprepository.model.MyEvent;
import com.drarano.uaprepository.model.Promotion;
import cursorutil.TimeUtils;
import sqlutil.PlaceholderUtils;
import app.util.ActionKindArrays;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class UapDao_Impl implements UapDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<Promotion> __deletionAdapterOfPromotion;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEventPath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredEvent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEvent_1;

  private final SharedSQLiteStatement __preparedStmtOfClearSortedData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteALLNotificationRouter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAutoGenConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeletePowerConsumptionByDevice;

  /**
   * Adds to each list in _map the myAction rows whose eventId equals that list's key. Rows are
   * only appended and no lists are created, so keys with no matching rows keep their lists
   * unchanged.
   */
  private void __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(
      final r.b_2 _map) {
    final r.g __mapKeySet = (r.g) _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in batches of at most 999 keys
    if (_map.u > 999) {
      r.b_2 _tmpInnerMap = new r.b_2(999, 0);
      final int _mapSize = _map.u;
      int _tmpIndex = 0;
      int _mapIndex = 0;
      while (_mapIndex < _mapSize) {
        // Each batch map gets the list value that _map holds at the same index, and the recursive
        // call adds rows to whatever list its batch map holds for each key.
        _tmpInnerMap.put((String) _map.h(_mapIndex), (ArrayList) _map.l(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_tmpInnerMap);
          _tmpInnerMap = new r.b_2(999, 0);
          _tmpIndex = 0;
        }
      }
      // Without this, the keys left after the last full batch of 999 would never be queried.
      if (_tmpIndex > 0) {
        __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = ActionKindArrays.newStringBuilder("SELECT `actionId`,`solsalixId`,`uid`,`idx`,`type`,`model`,`value`,`eventId`,`name`,`timestamp`,`streamType`,`clipState`,`subsUid`,`cont_rec`,`isViewed` FROM `myAction` WHERE `eventId` IN (");
    // The placeholder count must equal the number of values bound in the loop below, one per key,
    // or the query fails to bind.
    final int _inputSize = __mapKeySet.t.f();
    PlaceholderUtils.appendPlaceholders(_inputSize, _stringBuilder);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.a(_inputSize, _sql);
    int _argIndex = 1;
    for (String _item : (Iterable<String>) __mapKeySet) {
      // A null key is bound as SQL NULL, but `eventId IN (NULL)` is never true, so the list for a
      // null key gets no rows.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt, null);
    try {
      final int _itemKeyIndex = TimeUtils.getColumnIndex(_cursor, "eventId");
      // If the cursor has no eventId column, the method returns with the lists untouched; the
      // finally block still closes the cursor.
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose eventId is not a key of this map are skipped.
        ArrayList<MyAction> _tmpRelation = (ArrayList<MyAction>) _map.getOrDefault(_tmpKey, null);
        if (_tmpRelation != null) {
          final String _tmpActionId;
          // These positions follow the column order of the SELECT above, 0 through 14, so any
          // change to that list must change these indexes too.
          if (_cursor.isNull(0)) {
            _tmpActionId = null;
          } else {
            _tmpActionId = _cursor.getString(0);
          }
          final String _tmpSolsalixId;
          if (_cursor.isNull(1)) {
            _tmpSolsalixId = null;
          } else {
            _tmpSolsalixId = _cursor.getString(1);
          }
          final int _tmpUid;
          _tmpUid = _cursor.getInt(2);
          final int _tmpIdx;
          _tmpIdx = _cursor.getInt(3);
          final int _tmpType;
          _tmpType = _cursor.getInt(4);
          final String _tmpModel;
          if (_cursor.isNull(5)) {
            _tmpModel = null;
          } else {
            _tmpModel = _cursor.getString(5);
          }
          final int _tmpValue;
          _tmpValue = _cursor.getInt(6);
          final String _tmpEventId;
          if (_cursor.isNull(7)) {
            _tmpEventId = null;
          } else {
            _tmpEventId = _cursor.getString(7);
          }
          final String _tmpName;
          if (_cursor.isNull(8)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(8);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(9);
          final int _tmpStreamType;
          _tmpStreamType = _cursor.getInt(10);
          final int _tmpClipState;
          _tmpClipState = _cursor.getInt(11);
          final String _tmpSubsUid;
          if (_cursor.isNull(12)) {
            _tmpSubsUid = null;
          } else {
            _tmpSubsUid = _cursor.getString(12);
          }
          final int _tmpContRec;
          _tmpContRec = _cursor.getInt(13);
          final boolean _tmpViewed;
          final int _tmp;
          _tmp = _cursor.getInt(14);
          // Any stored value other than 0 reads as true.
          _tmpViewed = _tmp != 0;
          _tmpRelation.add(new MyAction(_tmpActionId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpType,_tmpModel,_tmpValue,_tmpEventId,_tmpName,_tmpTimestamp,_tmpStreamType,_tmpClipState,_tmpSubsUid,_tmpContRec,_tmpViewed));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same contract as the myAction fetch: appends myEvent rows to the list under each matching
   * eventId key, with the same batching, null-key and missing-column behavior.
   */
  private void __fetchRelationshipmyEventAscomDlinkUaprepositoryModelMyEvent(
      final r.b_2 _map) {
    final r.g __mapKeySet = (r.g) _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in batches of at most 999 keys
    if (_map.u > 999) {
      r.b_2 _tmpInnerMap = new r.b_2(999, 0);
      final int _mapSize = _map.u;
      int _tmpIndex = 0;
      int _mapIndex = 0;
      while (_mapIndex < _mapSize) {
        _tmpInnerMap.put((String) _map.h(_mapIndex), (ArrayList) _map.l(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipmyEventAscomDlinkUaprepositoryModelMyEvent(_tmpInnerMap);
          _tmpInnerMap = new r.b_2(999, 0);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmyEventAscomDlinkUaprepositoryModelMyEvent(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = ActionKindArrays.newStringBuilder("SELECT `eventId`,`solsalixId`,`uid`,`idx`,`eid`,`name`,`model`,`timestamp`,`isParent` FROM `myEvent` WHERE `eventId` IN (");
    final int _inputSize = __mapKeySet.t.f();
    PlaceholderUtils.appendPlaceholders(_inputSize, _stringBuilder);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.a(_inputSize, _sql);
    int _argIndex = 1;
    for (String _item : (Iterable<String>) __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt, null);
    try {
      final int _itemKeyIndex = TimeUtils.getColumnIndex(_cursor, "eventId");
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        ArrayList<MyEvent> _tmpRelation = (ArrayList<MyEvent>) _map.getOrDefault(_tmpKey, null);
        if (_tmpRelation != null) {
          // Positions 0 through 8 follow the SELECT column order above.
          final String _tmpEventId;
          if (_cursor.isNull(0)) {
            _tmpEventId = null;
          } else {
            _tmpEventId = _cursor.getString(0);
          }
          final String _tmpSolsalixId;
          if (_cursor.isNull(1)) {
            _tmpSolsalixId = null;
          } else {
            _tmpSolsalixId = _cursor.getString(1);
          }
          final int _tmpUid;
          _tmpUid = _cursor.getInt(2);
          final int _tmpIdx;
          _tmpIdx = _cursor.getInt(3);
          final int _tmpEid;
          _tmpEid = _cursor.getInt(4);
          final String _tmpName;
          if (_cursor.isNull(5)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(5);
          }
          final String _tmpModel;
          if (_cursor.isNull(6)) {
            _tmpModel = null;
          } else {
            _tmpModel = _cursor.getString(6);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(7);
          final boolean _tmpIsParent;
          final int _tmp;
          _tmp = _cursor.getInt(8);
          _tmpIsParent = _tmp != 0;
          _tmpRelation.add(new MyEvent(_tmpEventId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpEid,_tmpName,_tmpModel,_tmpTimestamp,_tmpIsParent));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * This DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Every write below follows the same order: check that the caller is not in a suspending
   * transaction, run inside a transaction, and mark it successful only if the statement did not
   * throw, so endTransaction otherwise rolls back. The prepared statement is handed back in
   * finally even on failure.
   */
  @Override
  public void clearSortedData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSortedData.acquire();
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSortedData.release(_stmt);
    }
  }

  @Override
  public void deleteALLNotificationRouter() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteALLNotificationRouter.acquire();
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteALLNotificationRouter.release(_stmt);
    }
  }

  @Override
  public void deleteAllAutoGenConfig() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAutoGenConfig.acquire();
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAutoGenConfig.release(_stmt);
    }
  }

  @Override
  public void deleteEventByRange(final long startTime, final long endTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent_1.acquire();
    // Binding positions are 1-based: startTime goes to the first placeholder and endTime to the
    // second.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, endTime);
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEvent_1.release(_stmt);
    }
  }

  @Override
  public void deleteEventPath(final long startTime, final long endTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventPath.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, endTime);
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventPath.release(_stmt);
    }
  }

  @Override
  public void deleteExpiredEvent() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredEvent.acquire();
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredEvent.release(_stmt);
    }
  }

  @Override
  public void deletePowerConsumptionByDevice(final String solsalixId, final int uid, final int idx) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePowerConsumptionByDevice.acquire();
    int _argIndex = 1;
    // A null solsalixId is bound as SQL NULL instead of a string.
    if (solsalixId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, solsalixId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uid);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, idx);
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePowerConsumptionByDevice.release(_stmt);
    }
  }

  @Override
  public void deletePromotion(final Promotion promotion) {
    __db.assertNotSuspendingTransaction();
    // The adapter runs inside the transaction so the delete commits only if it completes without
    // throwing.
    __db.beginTransaction();
    try {
      __deletionAdapterOfPromotion.handle(promotion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public P9.d_2<List<ActionWithEvents>> getActionWithEventsBy(final String solsalixId,
      final int uid, final int idx, final int event_list_interval, final long start_time,
      final long end_time) {
    // `is ?` treats NULL as equal to NULL, so a null solsalixId matches rows whose solsalixId is
    // NULL, which `=` would not. BETWEEN includes both ends, and a start_time after end_time
    // matches no rows.
    final String _sql = "select * from MyAction where solsalixId is ? and uid is ? and idx is ? and (timestamp between ? and ?) order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(6, _sql);
    int _argIndex = 1;
    if (solsalixId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, solsalixId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, idx);
    _argIndex = 4;
    _statement.bindLong(_argIndex, start_time);
    _argIndex = 5;
    _statement.bindLong(_argIndex, end_time);
    _argIndex = 6;
    // event_list_interval is bound to the sixth placeholder, the LIMIT. A negative value means no
    // limit in SQLite.
    _statement.bindLong(_argIndex, event_list_interval);
    // Both tables are listed because call() reads myEvent through the relation fetch as well as
    // MyAction.
    return RxRoom.a(__db, new String[]{"myEvent",
        "MyAction"}, new Callable<List<ActionWithEvents>>() {
      @Override
      public List<ActionWithEvents> call() throws Exception {
        final Cursor _cursor = ThreadUtils.query(__db, _statement);
        try {
          final int _cursorIndexOfActionId = TimeUtils.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfSolsalixId = TimeUtils.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = TimeUtils.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = TimeUtils.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfType = TimeUtils.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfModel = TimeUtils.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfValue = TimeUtils.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfEventId = TimeUtils.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfName = TimeUtils.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = TimeUtils.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStreamType = TimeUtils.getColumnIndexOrThrow(_cursor, "streamType");
          final int _cursorIndexOfClipState = TimeUtils.getColumnIndexOrThrow(_cursor, "clipState");
          final int _cursorIndexOfSubsUid = TimeUtils.getColumnIndexOrThrow(_cursor, "subsUid");
          final int _cursorIndexOfContRec = TimeUtils.getColumnIndexOrThrow(_cursor, "cont_rec");
          final int _cursorIndexOfViewed = TimeUtils.getColumnIndexOrThrow(_cursor, "isViewed");
          // First pass: one empty list per distinct eventId, so rows that share an eventId share
          // one list and each key is queried once.
          final r.b_2 _collectionEvents = new r.b_2(0);
          while (_cursor.moveToNext()) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfEventId);
            ArrayList<MyEvent> _tmpRelation = (ArrayList<MyEvent>) _collectionEvents.getOrDefault(_tmpKey, null);
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<MyEvent>();
              _collectionEvents.put(_tmpKey, _tmpRelation);
            }
          }
          // Rewinds to before the first row so the second pass sees every row again.
          _cursor.moveToPosition(-1);
          // Must run before results are built, because the lists it fills are the ones attached to
          // each ActionWithEvents below.
          __fetchRelationshipmyEventAscomDlinkUaprepositoryModelMyEvent(_collectionEvents);
          final List<ActionWithEvents> _result = new ArrayList<ActionWithEvents>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MyAction _tmpMyDevice;
            // A row with every column null has no action
            if (! (_cursor.isNull(_cursorIndexOfActionId) && _cursor.isNull(_cursorIndexOfSolsalixId) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfIdx) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfModel) && _cursor.isNull(_cursorIndexOfValue) && _cursor.isNull(_cursorIndexOfEventId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfStreamType) && _cursor.isNull(_cursorIndexOfClipState) && _cursor.isNull(_cursorIndexOfSubsUid) && _cursor.isNull(_cursorIndexOfContRec) && _cursor.isNull(_cursorIndexOfViewed))) {
              final String _tmpActionId;
              if (_cursor.isNull(_cursorIndexOfActionId)) {
                _tmpActionId = null;
              } else {
                _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
              }
              final String _tmpSolsalixId;
              if (_cursor.isNull(_cursorIndexOfSolsalixId)) {
                _tmpSolsalixId = null;
              } else {
                _tmpSolsalixId = _cursor.getString(_cursorIndexOfSolsalixId);
              }
              final int _tmpUid;
              _tmpUid = _cursor.getInt(_cursorIndexOfUid);
              final int _tmpIdx;
              _tmpIdx = _cursor.getInt(_cursorIndexOfIdx);
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType);
              final String _tmpModel;
              if (_cursor.isNull(_cursorIndexOfModel)) {
                _tmpModel = null;
              } else {
                _tmpModel = _cursor.getString(_cursorIndexOfModel);
              }
              final int _tmpValue;
              _tmpValue = _cursor.getInt(_cursorIndexOfValue);
              final String _tmpEventId;
              if (_cursor.isNull(_cursorIndexOfEventId)) {
                _tmpEventId = null;
              } else {
                _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final long _tmpTimestamp;
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
              final int _tmpStreamType;
              _tmpStreamType = _cursor.getInt(_cursorIndexOfStreamType);
              final int _tmpClipState;
              _tmpClipState = _cursor.getInt(_cursorIndexOfClipState);
              final String _tmpSubsUid;
              if (_cursor.isNull(_cursorIndexOfSubsUid)) {
                _tmpSubsUid = null;
              } else {
                _tmpSubsUid = _cursor.getString(_cursorIndexOfSubsUid);
              }
              final int _tmpContRec;
              _tmpContRec = _cursor.getInt(_cursorIndexOfContRec);
              final boolean _tmpViewed;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfViewed);
              _tmpViewed = _tmp != 0;
              _tmpMyDevice = new MyAction(_tmpActionId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpType,_tmpModel,_tmpValue,_tmpEventId,_tmpName,_tmpTimestamp,_tmpStreamType,_tmpClipState,_tmpSubsUid,_tmpContRec,_tmpViewed);
            }  else  {
              _tmpMyDevice = null;
            }
            // An action whose eventId matched no myEvent row gets an empty list, never null.
            ArrayList<MyEvent> _tmpMyEventList = (ArrayList<MyEvent>) _collectionEvents.getOrDefault(_cursor.getString(_cursorIndexOfEventId), null);
            if (_tmpMyEventList == null) {
              _tmpMyEventList = new ArrayList<MyEvent>();
            }
            _result.add(new ActionWithEvents(_tmpMyDevice,_tmpMyEventList));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is used by every run of call(), and _statement.b() runs only here, not after
      // each call.
      @Override
      public void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  public int getEventCount(final long startTime, final long endTime) {
    final String _sql = "select COUNT(*) from MyEvent Where timestamp Between ? And ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(2, _sql);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _result;
      // COUNT(*) always yields one row; 0 is a fallback if the cursor is empty. Both range ends
      // are inclusive.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs after the cursor is closed and even when reading throws.
      _statement.b();
    }
  }

  @Override
  public P9.g<EventPath> getEventPath() {
    // Without ORDER BY, which row LIMIT 1 returns is not defined by SQLite.
    final String _sql = "select * from EventPath limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    return new ba.d_2(new Callable<EventPath>() {
      @Override
      public EventPath call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfStartTime = TimeUtils.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = TimeUtils.getColumnIndexOrThrow(_cursor, "endTime");
          final EventPath _result;
          if (_cursor.moveToFirst()) {
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _result = new EventPath(_tmpStartTime,_tmpEndTime);
          } else {
            // An empty EventPath table gives null, not an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  public P9.g<List<EventPath>> getEventPathList() {
    final String _sql = "select * from EventPath";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    return new ba.d_2(new Callable<List<EventPath>>() {
      @Override
      public List<EventPath> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfStartTime = TimeUtils.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = TimeUtils.getColumnIndexOrThrow(_cursor, "endTime");
          // An empty table gives an empty list; the capacity is the row count.
          final List<EventPath> _result = new ArrayList<EventPath>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventPath _item;
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _item = new EventPath(_tmpStartTime,_tmpEndTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.b();
      }
    });
  }

}
