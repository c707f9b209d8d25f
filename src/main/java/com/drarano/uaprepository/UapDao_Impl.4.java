package com.drarano.uaprepository;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import com.drarano.uaprepository.model.EventWithActions;
import com.drarano.uaprepository.model.MyAction;
import com.drarano.uaprepository.model.MyEvent;
import com.drarano.uaprepository.model.RichActions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every query method follows the same rule: bind arguments in the order of the placeholders in its
 * SQL, and use "is ?" so that null arguments match NULL columns.
 */
@SuppressWarnings("unchecked")
public final class UapDao_Impl implements UapDao {
  private final RoomDatabase __db;

  @Override
  public P9.d_2<List<EventWithActions>> getEventWithActionsBy(String solsalixId, int uid,
      int idx, int limitHour, long startTimestamp, long endTimestamp) {
    // The query is a UNION of two branches. The first matches one idx. The second drops idx and
    // takes every isParent = 1 row for the same solsalixId and uid. UNION drops rows that match
    // both branches, so such an event is returned once. ORDER BY and LIMIT apply to the combined
    // result, not to each branch.
    final String _sql = "select * from MyEvent where solsalixId is ? and uid is ? and idx is ? and timestamp between ? and ? union select * from MyEvent where solsalixId is ? and uid is ? and isParent is 1 and timestamp between ? and ? order by timestamp desc limit ?";
    // The count of 10 must equal the number of placeholders in _sql. Adding or removing a
    // condition means changing this count and every index bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(10, _sql);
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
    // BETWEEN is inclusive at both ends. An event stamped exactly startTimestamp or endTimestamp
    // is included.
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 5;
    _statement.bindLong(_argIndex, endTimestamp);
    _argIndex = 6;
    // Placeholders are positional. solsalixId, uid and the time range are bound a second time for
    // the second UNION branch, and indexes 6 to 9 must follow that branch's order.
    if (solsalixId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, solsalixId);
    }
    _argIndex = 7;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 8;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 9;
    _statement.bindLong(_argIndex, endTimestamp);
    _argIndex = 10;
    // limitHour fills the LIMIT placeholder, so it caps the number of returned rows. In SQLite a
    // negative value here removes the cap.
    _statement.bindLong(_argIndex, limitHour);
    // Both tables the result is built from are named here: MyEvent for the rows and the action
    // table for the related lists.
    return RxRoom.a(UapDao_Impl.this.__db, new String[]{"myAction",
        "MyEvent"}, new Callable<List<EventWithActions>>() {
      @Override
      public void finalize() {
        _statement.b();
      }

      @Override
      public List<EventWithActions> call() throws Exception {
        final Cursor _cursor = Q5.x_2.u(__db, _statement);
        try {
          final int _cursorIndexOfEventId = P5.a_2.k(_cursor, "eventId");
          final int _cursorIndexOfSolsalixId = P5.a_2.k(_cursor, "solsalixId");
          final int _cursorIndexOfUid = P5.a_2.k(_cursor, "uid");
          final int _cursorIndexOfIdx = P5.a_2.k(_cursor, "idx");
          final int _cursorIndexOfEid = P5.a_2.k(_cursor, "eid");
          final int _cursorIndexOfName = P5.a_2.k(_cursor, "name");
          final int _cursorIndexOfModel = P5.a_2.k(_cursor, "model");
          final int _cursorIndexOfTimestamp = P5.a_2.k(_cursor, "timestamp");
          final int _cursorIndexOfIsParent = P5.a_2.k(_cursor, "isParent");
          // Collect every event id first so the related actions can be loaded in one pass
          final r.b_2 _collectionMyAction = new r.b_2(0);
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfEventId);
            }
            // Several rows can share an eventId, including a null one. Only the first occurrence
            // creates a list, so those rows end up sharing one list.
            if (_collectionMyAction.getOrDefault(_tmpKey, null) == null) {
              _collectionMyAction.put(_tmpKey, new ArrayList<MyAction>());
            }
          }
          // The first pass left the cursor after the last row. Rewinding to -1 lets the second
          // loop start again from the first row; without it _result would stay empty.
          _cursor.moveToPosition(-1);
          // This must run after every key has been collected and before any EventWithActions is
          // built. The items below take their action lists from _collectionMyAction.
          __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_collectionMyAction);
          final List<EventWithActions> _result = new ArrayList<EventWithActions>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MyEvent _tmpMyEvent;
            // A row whose columns are all NULL yields a null MyEvent. It still produces an
            // EventWithActions, with an empty or shared action list.
            if (_cursor.isNull(_cursorIndexOfEventId) && _cursor.isNull(_cursorIndexOfSolsalixId) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfIdx) && _cursor.isNull(_cursorIndexOfEid) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfModel) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfIsParent)) {
              _tmpMyEvent = null;
            } else {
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
              // Any nonzero stored value reads as true; only 0 reads as false.
              _tmpIsParent = _tmp != 0;
              _tmpMyEvent = new MyEvent(_tmpEventId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpEid,_tmpName,_tmpModel,_tmpTimestamp,_tmpIsParent);
            }
            // The lookup uses the same eventId that served as the key in the first pass. If
            // nothing is found, a fresh empty list is used, so an item never holds a null list.
            ArrayList<MyAction> _tmpMyActionList = (ArrayList<MyAction>) _collectionMyAction.getOrDefault(_cursor.getString(_cursorIndexOfEventId), null);
            if (_tmpMyActionList == null) {
              _tmpMyActionList = new ArrayList<MyAction>();
            }
            final EventWithActions _item = new EventWithActions(_tmpMyEvent,_tmpMyActionList);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public P9.g<List<Long>> getLastTimestampBy(String solsalixId, int uid, int idx) {
    // MAX without GROUP BY always yields exactly one row in SQLite, even when no row matches. The
    // list therefore has one element, and that element is null when there is no matching data.
    final String _sql = "select Max(timestamp) from power_consumption where solsalixId is ? and uid is ? and idx is ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(3, _sql);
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
    final Callable<List<Long>> _callable = new Callable<List<Long>>() {
      @Override
      public void finalize() {
        _statement.b();
      }

      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // This null check covers the case where no row matched and MAX returned NULL.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    };
    return new ba.d_2(_callable);
  }

  @Override
  public P9.g<List<Long>> getLatestEventTimestamp() {
    // As with getLastTimestampBy, the list always holds a single value, which is null while
    // MyEvent is empty.
    final String _sql = "select Max(timestamp) from MyEvent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    final Callable<List<Long>> _callable = new Callable<List<Long>>() {
      @Override
      public void finalize() {
        _statement.b();
      }

      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    };
    return new ba.d_2(_callable);
  }

  @Override
  public P9.g<List<MyAction>> getMyAction(long timestamp, String solsalixId, int uid) {
    // Timestamp is matched exactly, not by range, so only actions stamped with this precise value
    // are returned.
    final String _sql = "select * from MyAction Where timestamp is ? and solsalixId is ? and uid is ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(3, _sql);
    int _argIndex = 1;
    // Argument order here is timestamp, solsalixId, uid, which differs from the other queries. The
    // bind indexes follow the placeholders in _sql, not the parameter list.
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    if (solsalixId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, solsalixId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, uid);
    final Callable<List<MyAction>> _callable = new Callable<List<MyAction>>() {
      @Override
      public void finalize() {
        _statement.b();
      }

      @Override
      public List<MyAction> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfActionId = P5.a_2.k(_cursor, "actionId");
          final int _cursorIndexOfSolsalixId = P5.a_2.k(_cursor, "solsalixId");
          final int _cursorIndexOfUid = P5.a_2.k(_cursor, "uid");
          final int _cursorIndexOfIdx = P5.a_2.k(_cursor, "idx");
          final int _cursorIndexOfType = P5.a_2.k(_cursor, "type");
          final int _cursorIndexOfModel = P5.a_2.k(_cursor, "model");
          final int _cursorIndexOfValue = P5.a_2.k(_cursor, "value");
          final int _cursorIndexOfEventId = P5.a_2.k(_cursor, "eventId");
          final int _cursorIndexOfName = P5.a_2.k(_cursor, "name");
          final int _cursorIndexOfTimestamp = P5.a_2.k(_cursor, "timestamp");
          final int _cursorIndexOfStreamType = P5.a_2.k(_cursor, "streamType");
          final int _cursorIndexOfClipState = P5.a_2.k(_cursor, "clipState");
          final int _cursorIndexOfSubsUid = P5.a_2.k(_cursor, "subsUid");
          final int _cursorIndexOfContRec = P5.a_2.k(_cursor, "cont_rec");
          final int _cursorIndexOfIsViewed = P5.a_2.k(_cursor, "isViewed");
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
            final String _tmpSubsUid;
            if (_cursor.isNull(_cursorIndexOfSubsUid)) {
              _tmpSubsUid = null;
            } else {
              _tmpSubsUid = _cursor.getString(_cursorIndexOfSubsUid);
            }
            final int _tmpContRec;
            _tmpContRec = _cursor.getInt(_cursorIndexOfContRec);
            final boolean _tmpIsViewed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsViewed);
            _tmpIsViewed = _tmp != 0;
            _item = new MyAction(_tmpActionId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpType,_tmpModel,_tmpValue,_tmpEventId,_tmpName,_tmpTimestamp,_tmpStreamType,_tmpClipState,_tmpSubsUid,_tmpContRec,_tmpIsViewed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    };
    return new ba.d_2(_callable);
  }

  @Override
  public P9.g<List<MyAction>> getMyActionBy(String solsalixId, int uid, int idx, int limit) {
    // Newest actions come first. limit caps the row count, and a negative limit returns all rows.
    final String _sql = "select * from MyAction where solsalixId is ? and uid is ? and idx is ? order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(4, _sql);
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
    _statement.bindLong(_argIndex, limit);
    final Callable<List<MyAction>> _callable = new Callable<List<MyAction>>() {
      @Override
      public void finalize() {
        _statement.b();
      }

      @Override
      public List<MyAction> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfActionId = P5.a_2.k(_cursor, "actionId");
          final int _cursorIndexOfSolsalixId = P5.a_2.k(_cursor, "solsalixId");
          final int _cursorIndexOfUid = P5.a_2.k(_cursor, "uid");
          final int _cursorIndexOfIdx = P5.a_2.k(_cursor, "idx");
          final int _cursorIndexOfType = P5.a_2.k(_cursor, "type");
          final int _cursorIndexOfModel = P5.a_2.k(_cursor, "model");
          final int _cursorIndexOfValue = P5.a_2.k(_cursor, "value");
          final int _cursorIndexOfEventId = P5.a_2.k(_cursor, "eventId");
          final int _cursorIndexOfName = P5.a_2.k(_cursor, "name");
          final int _cursorIndexOfTimestamp = P5.a_2.k(_cursor, "timestamp");
          final int _cursorIndexOfStreamType = P5.a_2.k(_cursor, "streamType");
          final int _cursorIndexOfClipState = P5.a_2.k(_cursor, "clipState");
          final int _cursorIndexOfSubsUid = P5.a_2.k(_cursor, "subsUid");
          final int _cursorIndexOfContRec = P5.a_2.k(_cursor, "cont_rec");
          final int _cursorIndexOfIsViewed = P5.a_2.k(_cursor, "isViewed");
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
            final String _tmpSubsUid;
            if (_cursor.isNull(_cursorIndexOfSubsUid)) {
              _tmpSubsUid = null;
            } else {
              _tmpSubsUid = _cursor.getString(_cursorIndexOfSubsUid);
            }
            final int _tmpContRec;
            _tmpContRec = _cursor.getInt(_cursorIndexOfContRec);
            final boolean _tmpIsViewed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsViewed);
            _tmpIsViewed = _tmp != 0;
            _item = new MyAction(_tmpActionId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpType,_tmpModel,_tmpValue,_tmpEventId,_tmpName,_tmpTimestamp,_tmpStreamType,_tmpClipState,_tmpSubsUid,_tmpContRec,_tmpIsViewed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    };
    return new ba.d_2(_callable);
  }

  @Override
  public P9.g<List<MyEvent>> getMyEventBy(String solsalixId, int uid, int idx, int limit) {
    // Newest events come first. limit caps the row count, and a negative limit returns all rows.
    final String _sql = "select * from MyEvent where solsalixId is ? and uid is ? and idx is ? order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(4, _sql);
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
    _statement.bindLong(_argIndex, limit);
    final Callable<List<MyEvent>> _callable = new Callable<List<MyEvent>>() {
      @Override
      public void finalize() {
        _statement.b();
      }

      @Override
      public List<MyEvent> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfEventId = P5.a_2.k(_cursor, "eventId");
          final int _cursorIndexOfSolsalixId = P5.a_2.k(_cursor, "solsalixId");
          final int _cursorIndexOfUid = P5.a_2.k(_cursor, "uid");
          final int _cursorIndexOfIdx = P5.a_2.k(_cursor, "idx");
          final int _cursorIndexOfEid = P5.a_2.k(_cursor, "eid");
          final int _cursorIndexOfName = P5.a_2.k(_cursor, "name");
          final int _cursorIndexOfModel = P5.a_2.k(_cursor, "model");
          final int _cursorIndexOfTimestamp = P5.a_2.k(_cursor, "timestamp");
          final int _cursorIndexOfIsParent = P5.a_2.k(_cursor, "isParent");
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
            _tmpIsParent = _tmp != 0;
            _item = new MyEvent(_tmpEventId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpEid,_tmpName,_tmpModel,_tmpTimestamp,_tmpIsParent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    };
    return new ba.d_2(_callable);
  }

  @Override
  public P9.g<List<RichActions>> getRichActionsList() {
    final String _sql = "select * from RichActions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    final Callable<List<RichActions>> _callable = new Callable<List<RichActions>>() {
      @Override
      public void finalize() {
        _statement.b();
      }

      @Override
      public List<RichActions> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfActionId = P5.a_2.k(_cursor, "actionId");
          final int _cursorIndexOfModelList = P5.a_2.k(_cursor, "modelList");
          final List<RichActions> _result = new ArrayList<RichActions>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RichActions _item;
            final String _tmpActionId;
            if (_cursor.isNull(_cursorIndexOfActionId)) {
              _tmpActionId = null;
            } else {
              _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
            }
            final List<RichActions.RichAction> _tmpModelList;
            // A NULL modelList column reaches the converter as a null string. The converter's
            // result is stored as it comes back.
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfModelList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfModelList);
            }
            // modelList is stored as JSON text and turned into a list here. Whatever the converter
            // returns for a given string becomes the item's list.
            _tmpModelList = DefaultConverter.jsonToRichAction(_tmp);
            _item = new RichActions(_tmpActionId,_tmpModelList);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    };
    return new ba.d_2(_callable);
  }

  @Override
  public P9.d_2<List<Long>> observeEventDate(long startTimestamp, long endTimestamp,
      int timezoneHour) {
    // Rows are grouped by calendar day after shifting by timezoneHour. The millisecond timestamp
    // is first cut to whole seconds by integer division. Example: 86399000 ms is 86399 s, which is
    // day 1970-01-01 at offset 0. With timezoneHour 1 it becomes 86399 + 3600 = 89999 s, which is
    // 1970-01-02.
    final String _sql = "select timestamp from myEvent where timestamp Between ? AND ? group by strftime('%Y-%m-%d' , timestamp/1000 + ? * 60 * 60, 'unixepoch')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(3, _sql);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTimestamp);
    _argIndex = 3;
    // timezoneHour is a whole number of hours, so offsets with minutes, such as +5:30, cannot be
    // expressed.
    _statement.bindLong(_argIndex, timezoneHour);
    // Only myEvent is named here because the query reads no other table. SQLite table names are
    // case-insensitive, so this is the same table as MyEvent.
    return RxRoom.a(UapDao_Impl.this.__db, new String[]{"myEvent"}, new Callable<List<Long>>() {
      @Override
      public void finalize() {
        _statement.b();
      }

      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A grouped row always has a non-null timestamp unless the stored value itself is
            // NULL. The null branch keeps such a value from reading as 0.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
