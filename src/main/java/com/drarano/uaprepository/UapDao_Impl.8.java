package com.drarano.uaprepository;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import collection.LookupMap;
import com.drarano.uaprepository.model.EventWithActions;
import com.drarano.uaprepository.model.MyAction;
import com.drarano.uaprepository.model.MyEvent;
import com.drarano.uaprepository.model.NotificationRouter;
import com.drarano.uaprepository.model.Photo;
import dbcursor.CursorColumns;
import dbquery.QueryRunner;
import reactive.AsyncSource;
import reactivesource.CallableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each read binds its arguments as soon as the method is called, but the SQL runs only inside
 * call(), so nothing touches the database until the returned source invokes the callable. The
 * cursor is always closed in a finally block, even when mapping a row throws.
 */
@SuppressWarnings("unchecked")
public final class UapDao_Impl implements UapDao {
  private final RoomDatabase __db;

  @Override
  public AsyncSource<List<MyAction>> readMyAction(long first, long last) {
    // BETWEEN includes both ends, so rows stamped exactly first or last are returned. If first is
    // greater than last, the list is empty. Results are ordered newest first.
    final String _sql = "select * from myAction Where timestamp Between ? AND ? Order by timestamp desc";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
    // SQLite parameter indexes start at 1, so index 1 is the first "?" (first) and index 2 is the
    // second (last).
    int _argIndex = 1;
    _statement.bindLong(_argIndex, first);
    _argIndex = 2;
    _statement.bindLong(_argIndex, last);
    return new CallableSource(new Callable<List<MyAction>>() {
      @Override
      public List<MyAction> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          // Column positions are looked up by name once, before the loop, so the mapping survives
          // a change in the table's column order.
          final int _cursorIndexOfActionId = CursorColumns.columnIndex(_cursor, "actionId");
          final int _cursorIndexOfSolsalixId = CursorColumns.columnIndex(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorColumns.columnIndex(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorColumns.columnIndex(_cursor, "idx");
          final int _cursorIndexOfType = CursorColumns.columnIndex(_cursor, "type");
          final int _cursorIndexOfModel = CursorColumns.columnIndex(_cursor, "model");
          final int _cursorIndexOfValue = CursorColumns.columnIndex(_cursor, "value");
          final int _cursorIndexOfEventId = CursorColumns.columnIndex(_cursor, "eventId");
          final int _cursorIndexOfName = CursorColumns.columnIndex(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorColumns.columnIndex(_cursor, "timestamp");
          final int _cursorIndexOfStreamType = CursorColumns.columnIndex(_cursor, "streamType");
          final int _cursorIndexOfClipState = CursorColumns.columnIndex(_cursor, "clipState");
          final int _cursorIndexOfSubsUid = CursorColumns.columnIndex(_cursor, "subsUid");
          final int _cursorIndexOfContRec = CursorColumns.columnIndex(_cursor, "cont_rec");
          final int _cursorIndexOfIsViewed = CursorColumns.columnIndex(_cursor, "isViewed");
          // Sized from the row count up front. When nothing matches, the list is empty, never
          // null.
          final List<MyAction> _result = new ArrayList<MyAction>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyAction _item;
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
            final String _tmpSubs_uid;
            if (_cursor.isNull(_cursorIndexOfSubsUid)) {
              _tmpSubs_uid = null;
            } else {
              _tmpSubs_uid = _cursor.getString(_cursorIndexOfSubsUid);
            }
            final int _tmpCont_rec;
            _tmpCont_rec = _cursor.getInt(_cursorIndexOfContRec);
            final boolean _tmpIsViewed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsViewed);
            // isViewed is stored as an integer, and any nonzero value reads as true.
            _tmpIsViewed = _tmp != 0;
            _item = new MyAction(_tmpActionId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpType,_tmpModel,_tmpValue,_tmpEventId,_tmpName,_tmpTimestamp,_tmpStreamType,_tmpClipState,_tmpSubs_uid,_tmpCont_rec,_tmpIsViewed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // This releases the bound statement only when the callable is finalized, not after each
      // call(), so repeated calls reuse the same statement and arguments.
      @Override
      public void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  public AsyncSource<List<MyEvent>> readMyEvent(long first, long last) {
    // SQLite table names ignore case, so "MyEvent" here and "myEvent" in the relation query name
    // the same table.
    final String _sql = "select * from MyEvent Where timestamp Between ? AND ? Order by timestamp desc";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, first);
    _argIndex = 2;
    _statement.bindLong(_argIndex, last);
    return new CallableSource(new Callable<List<MyEvent>>() {
      @Override
      public List<MyEvent> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfEventId = CursorColumns.columnIndex(_cursor, "eventId");
          final int _cursorIndexOfSolsalixId = CursorColumns.columnIndex(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorColumns.columnIndex(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorColumns.columnIndex(_cursor, "idx");
          final int _cursorIndexOfEid = CursorColumns.columnIndex(_cursor, "eid");
          final int _cursorIndexOfName = CursorColumns.columnIndex(_cursor, "name");
          final int _cursorIndexOfModel = CursorColumns.columnIndex(_cursor, "model");
          final int _cursorIndexOfTimestamp = CursorColumns.columnIndex(_cursor, "timestamp");
          final int _cursorIndexOfIsParent = CursorColumns.columnIndex(_cursor, "isParent");
          final List<MyEvent> _result = new ArrayList<MyEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyEvent _item;
            final String _tmpEventId;
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _tmpEventId = null;
            } else {
              _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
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
            final int _tmpEid;
            _tmpEid = _cursor.getInt(_cursorIndexOfEid);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpIsParent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsParent);
            // isParent is stored as an integer, and any nonzero value reads as true.
            _tmpIsParent = _tmp != 0;
            _item = new MyEvent(_tmpEventId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpEid,_tmpName,_tmpModel,_tmpTimestamp,_tmpIsParent);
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

  @Override
  public AsyncSource<List<EventWithActions>> readMyEventWithActions(long first, long last) {
    final String _sql = "select * from myEvent Where timestamp Between ? AND ? Order by timestamp desc";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, first);
    _argIndex = 2;
    _statement.bindLong(_argIndex, last);
    return new CallableSource(new Callable<List<EventWithActions>>() {
      @Override
      public List<EventWithActions> call() throws Exception {
        final Cursor _cursor = QueryRunner.query(__db, _statement);
        try {
          final int _cursorIndexOfEventId = CursorColumns.columnIndex(_cursor, "eventId");
          final int _cursorIndexOfSolsalixId = CursorColumns.columnIndex(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorColumns.columnIndex(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorColumns.columnIndex(_cursor, "idx");
          final int _cursorIndexOfEid = CursorColumns.columnIndex(_cursor, "eid");
          final int _cursorIndexOfName = CursorColumns.columnIndex(_cursor, "name");
          final int _cursorIndexOfModel = CursorColumns.columnIndex(_cursor, "model");
          final int _cursorIndexOfTimestamp = CursorColumns.columnIndex(_cursor, "timestamp");
          final int _cursorIndexOfIsParent = CursorColumns.columnIndex(_cursor, "isParent");
          // Collect every event id first so the related actions can be loaded in one pass.
          final LookupMap<String, ArrayList<MyAction>> _collectionMyActions = new LookupMap<String, ArrayList<MyAction>>(0);
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfEventId);
            ArrayList<MyAction> _tmpMyActionsCollection = _collectionMyActions.getOrDefault(_tmpKey, null);
            if (_tmpMyActionsCollection == null) {
              _tmpMyActionsCollection = new ArrayList<MyAction>();
              _collectionMyActions.put(_tmpKey, _tmpMyActionsCollection);
            }
          }
          // Rewinds to before the first row so the second loop's moveToNext starts again at row 0;
          // without it the second pass would see no rows and the result would be empty.
          _cursor.moveToPosition(-1);
          // Fills the per-event lists in place. It must run after the key pass and before the
          // build pass, or every item would get an empty action list.
          __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_collectionMyActions);
          final List<EventWithActions> _result = new ArrayList<EventWithActions>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventWithActions _item;
            final MyEvent _tmpEvent;
            // The event is null only when every one of its columns is NULL in this row. If even
            // one column has a value, a MyEvent is built and the NULL text columns stay null.
            if (! (_cursor.isNull(_cursorIndexOfEventId) && _cursor.isNull(_cursorIndexOfSolsalixId) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfIdx) && _cursor.isNull(_cursorIndexOfEid) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfModel) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfIsParent))) {
              final String _tmpEventId;
              if (_cursor.isNull(_cursorIndexOfEventId)) {
                _tmpEventId = null;
              } else {
                _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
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
              final int _tmpEid;
              _tmpEid = _cursor.getInt(_cursorIndexOfEid);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpModel;
              if (_cursor.isNull(_cursorIndexOfModel)) {
                _tmpModel = null;
              } else {
                _tmpModel = _cursor.getString(_cursorIndexOfModel);
              }
              final long _tmpTimestamp;
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
              final boolean _tmpIsParent;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsParent);
              _tmpIsParent = _tmp != 0;
              _tmpEvent = new MyEvent(_tmpEventId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpEid,_tmpName,_tmpModel,_tmpTimestamp,_tmpIsParent);
            } else  {
              _tmpEvent = null;
            }
            // Looks up the same key used in the first pass. An event with no stored actions still
            // gets a new empty list, so actions are never null.
            final ArrayList<MyAction> _tmpMyActionsCollection_1 = _collectionMyActions.getOrDefault(_cursor.getString(_cursorIndexOfEventId), null);
            final ArrayList<MyAction> _tmpActions;
            if (_tmpMyActionsCollection_1 != null) {
              _tmpActions = _tmpMyActionsCollection_1;
            } else {
              _tmpActions = new ArrayList<MyAction>();
            }
            _item = new EventWithActions(_tmpEvent,_tmpActions);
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

  @Override
  public AsyncSource<List<NotificationRouter>> readNotificationRouter(int eventId, boolean isOnline) {
    // SQLite has no boolean type, so isOnline is bound as 1 or 0. "limit 1" means the returned
    // list holds at most one router. It is empty when nothing matches.
    final String _sql = "select * from notification_router Where event_id is? and is_online is ? limit 1";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    _argIndex = 2;
    final int _tmp;
    _tmp = isOnline ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return new CallableSource(new Callable<List<NotificationRouter>>() {
      @Override
      public List<NotificationRouter> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfId = CursorColumns.columnIndex(_cursor, "id");
          final int _cursorIndexOfEventId = CursorColumns.columnIndex(_cursor, "event_id");
          final int _cursorIndexOfEventName = CursorColumns.columnIndex(_cursor, "event_name");
          final int _cursorIndexOfIsOnline = CursorColumns.columnIndex(_cursor, "is_online");
          final int _cursorIndexOfGotoId = CursorColumns.columnIndex(_cursor, "goto_id");
          final int _cursorIndexOfGotoName = CursorColumns.columnIndex(_cursor, "goto_name");
          final List<NotificationRouter> _result = new ArrayList<NotificationRouter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationRouter _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpEventId;
            _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
            final String _tmpEventName;
            if (_cursor.isNull(_cursorIndexOfEventName)) {
              _tmpEventName = null;
            } else {
              _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
            }
            final boolean _tmpIsOnline;
            final int _tmp_1;
            // Any nonzero stored value reads as online, not just 1.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsOnline);
            _tmpIsOnline = _tmp_1 != 0;
            final int _tmpGotoId;
            _tmpGotoId = _cursor.getInt(_cursorIndexOfGotoId);
            final String _tmpGotoName;
            if (_cursor.isNull(_cursorIndexOfGotoName)) {
              _tmpGotoName = null;
            } else {
              _tmpGotoName = _cursor.getString(_cursorIndexOfGotoName);
            }
            _item = new NotificationRouter(_tmpId,_tmpEventId,_tmpEventName,_tmpIsOnline,_tmpGotoId,_tmpGotoName);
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

  @Override
  public AsyncSource<Photo> readPhoto(String file_index) {
    // Also matched with "is", so a null file_index finds a photo stored with a NULL file_index.
    final String _sql = "select * from photo Where file_index is ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
    int _argIndex = 1;
    if (file_index == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, file_index);
    }
    return new CallableSource(new Callable<Photo>() {
      @Override
      public Photo call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfFileIndex = CursorColumns.columnIndex(_cursor, "file_index");
          final int _cursorIndexOfTags = CursorColumns.columnIndex(_cursor, "tags");
          final int _cursorIndexOfUrl = CursorColumns.columnIndex(_cursor, "url");
          // The column is named "version", and its value is passed to Photo as the versions
          // argument.
          final int _cursorIndexOfVersions = CursorColumns.columnIndex(_cursor, "version");
          final Photo _result;
          // Only the first matching row is mapped. With no match, the result is null rather than
          // an exception.
          if(_cursor.moveToFirst()) {
            final String _tmpFileIndex;
            if (_cursor.isNull(_cursorIndexOfFileIndex)) {
              _tmpFileIndex = null;
            } else {
              _tmpFileIndex = _cursor.getString(_cursorIndexOfFileIndex);
            }
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            // tags is stored as JSON text in one column. The raw string, or null, goes to the
            // converter, which decides what an absent value becomes.
            _tmpTags = DefaultConverter.jsonToStringList(_tmp);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpVersions;
            if (_cursor.isNull(_cursorIndexOfVersions)) {
              _tmpVersions = null;
            } else {
              _tmpVersions = _cursor.getString(_cursorIndexOfVersions);
            }
            _result = new Photo(_tmpFileIndex,_tmpTags,_tmpUrl,_tmpVersions);
          } else {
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
  public AsyncSource<List<Photo>> readPhotoList() {
    // This has no filter and no order, so rows come back in whatever order SQLite returns them.
    final String _sql = "select * from photo";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
    return new CallableSource(new Callable<List<Photo>>() {
      @Override
      public List<Photo> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfFileIndex = CursorColumns.columnIndex(_cursor, "file_index");
          final int _cursorIndexOfTags = CursorColumns.columnIndex(_cursor, "tags");
          final int _cursorIndexOfUrl = CursorColumns.columnIndex(_cursor, "url");
          final int _cursorIndexOfVersions = CursorColumns.columnIndex(_cursor, "version");
          // This is an empty list when the photo table has no rows.
          final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Photo _item;
            final String _tmpFileIndex;
            if (_cursor.isNull(_cursorIndexOfFileIndex)) {
              _tmpFileIndex = null;
            } else {
              _tmpFileIndex = _cursor.getString(_cursorIndexOfFileIndex);
            }
            final List<String> _tmpTags;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTags);
            }
            _tmpTags = DefaultConverter.jsonToStringList(_tmp);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpVersions;
            if (_cursor.isNull(_cursorIndexOfVersions)) {
              _tmpVersions = null;
            } else {
              _tmpVersions = _cursor.getString(_cursorIndexOfVersions);
            }
            _item = new Photo(_tmpFileIndex,_tmpTags,_tmpUrl,_tmpVersions);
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

  @Override
  public AsyncSource<List<PowerConsumptionData>> readPowerConsumptionByDay(String solsalixId, int uid,
      int idx) {
    // The timestamp column is read as seconds since the epoch ('unixepoch'), and days are cut in
    // device local time ('localtime'). For example, at UTC+8 a reading at 16:00 UTC (57600 s into
    // a UTC day) counts toward the next local day. timestamp is a bare column in an aggregate
    // query, so SQLite takes it from one row of each group. It is not guaranteed to be the start
    // of the day.
    final String _sql = "select timestamp,SUM(value) as 'value' from power_consumption where solsalixId is ? and uid is ? and idx is ? group by strftime('%Y-%m-%d' , timestamp, 'unixepoch' , 'localtime') order by timestamp asc";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
    int _argIndex = 1;
    // Uses "is ?" rather than "= ?", so a null solsalixId binds NULL and matches rows whose
    // solsalixId is NULL. With "=" those rows would never match.
    if (solsalixId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, solsalixId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, idx);
    return new CallableSource(new Callable<List<PowerConsumptionData>>() {
      @Override
      public List<PowerConsumptionData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          // These indexes are fixed by the select list order (timestamp, then value). Reordering
          // or adding columns in the SQL must change them too, because nothing looks them up by
          // name.
          final int _cursorIndexOfTimestamp = 0;
          final int _cursorIndexOfValue = 1;
          final List<PowerConsumptionData> _result = new ArrayList<PowerConsumptionData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PowerConsumptionData _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final double _tmpValue;
            // Read as a double because SUM can give an integer or a real, depending on the stored
            // values.
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            _item = new PowerConsumptionData(_tmpTimestamp,_tmpValue);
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

  @Override
  public AsyncSource<List<PowerConsumptionData>> readPowerConsumptionByHour(String solsalixId, int uid,
      int idx) {
    // There is no grouping here. Each stored row comes back as one entry, oldest first.
    final String _sql = "select timestamp,value from power_consumption where solsalixId is ? and uid is ? and idx is ? order by timestamp asc";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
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
    return new CallableSource(new Callable<List<PowerConsumptionData>>() {
      @Override
      public List<PowerConsumptionData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfTimestamp = 0;
          final int _cursorIndexOfValue = 1;
          final List<PowerConsumptionData> _result = new ArrayList<PowerConsumptionData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PowerConsumptionData _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final double _tmpValue;
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            _item = new PowerConsumptionData(_tmpTimestamp,_tmpValue);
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

  @Override
  public AsyncSource<List<PowerConsumptionData>> readPowerConsumptionByMonth(String solsalixId, int uid,
      int idx) {
    // Rows are summed per local year-month. The same seconds-since-epoch and local-time rules
    // apply as in the daily query.
    final String _sql = "select timestamp,SUM(value) as 'value' from power_consumption where solsalixId is ? and uid is ? and idx is ? group by strftime('%Y-%m' , timestamp, 'unixepoch', 'localtime') order by timestamp asc";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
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
    return new CallableSource(new Callable<List<PowerConsumptionData>>() {
      @Override
      public List<PowerConsumptionData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfTimestamp = 0;
          final int _cursorIndexOfValue = 1;
          final List<PowerConsumptionData> _result = new ArrayList<PowerConsumptionData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PowerConsumptionData _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final double _tmpValue;
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            _item = new PowerConsumptionData(_tmpTimestamp,_tmpValue);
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

  @Override
  public AsyncSource<List<PowerConsumptionData>> readPowerConsumptionByWeek(String solsalixId, int uid,
      int idx) {
    // Rows are summed per value of strftime('%W') on the local-time date. The bare timestamp comes
    // from one row of each group.
    final String _sql = "select timestamp,SUM(value) as 'value' from power_consumption where solsalixId is ? and uid is ? and idx is ? group by strftime('%W' , timestamp, 'unixepoch', 'localtime') order by timestamp asc";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_argCount, _sql);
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
    return new CallableSource(new Callable<List<PowerConsumptionData>>() {
      @Override
      public List<PowerConsumptionData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfTimestamp = 0;
          final int _cursorIndexOfValue = 1;
          final List<PowerConsumptionData> _result = new ArrayList<PowerConsumptionData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PowerConsumptionData _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final double _tmpValue;
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            _item = new PowerConsumptionData(_tmpTimestamp,_tmpValue);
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
