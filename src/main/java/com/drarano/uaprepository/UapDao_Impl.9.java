package com.drarano.uaprepository;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import async.AsyncResult;
import asyncimpl.CallableResult;

import com.drarano.uaprepository.model.AccountInfo;
import com.drarano.uaprepository.model.DeviceInfo;
import com.drarano.uaprepository.model.DeviceList;
import com.drarano.uaprepository.model.EventPath;
import com.drarano.uaprepository.model.Favorite;
import com.drarano.uaprepository.model.MyAction;
import com.drarano.uaprepository.model.MyEvent;
import com.drarano.uaprepository.model.MyPowerConsumption;
import com.drarano.uaprepository.model.NotificationRouter;
import com.drarano.uaprepository.model.Photo;
import com.drarano.uaprepository.model.PowerConsumptionFilePath;
import com.drarano.uaprepository.model.Promotion;
import com.drarano.uaprepository.model.PromotionOffer;
import com.drarano.uaprepository.model.RichActions;
import com.drarano.uaprepository.model.SortedData;
import com.drarano.uaprepository.model.UiAutoGenAutomation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import util.TimeUtils;

/**
 * Implements UapDao on one RoomDatabase. Each read builds and binds its query at once but only
 * touches the database when the returned Callable runs, so a read's result reflects the table at
 * call time. Each write runs inside its own transaction, so a failure leaves none of that call's
 * rows behind.
 */
public final class UapDao_Impl implements UapDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeviceList> __insertionAdapterOfDeviceList;

  private final EntityInsertionAdapter<DeviceInfo> __insertionAdapterOfDeviceInfo;

  private final EntityInsertionAdapter<AccountInfo> __insertionAdapterOfAccountInfo;

  private final EntityInsertionAdapter<RichActions> __insertionAdapterOfRichActions;

  private final EntityInsertionAdapter<Photo> __insertionAdapterOfPhoto;

  private final EntityInsertionAdapter<MyEvent> __insertionAdapterOfMyEvent;

  /**
   * A second MyEvent adapter. writeMyEventAndMyAction uses this one, while writeEvent and
   * writeTodayMyEventAndMyAction use the first. Swapping them changes which insert statement those
   * writes run.
   */
  private final EntityInsertionAdapter<MyEvent> __insertionAdapterOfMyEvent_1;

  private final EntityInsertionAdapter<MyAction> __insertionAdapterOfMyAction;

  /**
   * A second MyAction adapter, used by setMyAction, writeTodayMyAction and
   * writeTodayMyEventAndMyAction. writeMyAction and writeMyEventAndMyAction use the first. Keep
   * each pairing as it is.
   */
  private final EntityInsertionAdapter<MyAction> __insertionAdapterOfMyAction_1;

  private final EntityInsertionAdapter<EventPath> __insertionAdapterOfEventPath;

  private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;

  private final EntityInsertionAdapter<SortedData> __insertionAdapterOfSortedData;

  private final EntityInsertionAdapter<Promotion> __insertionAdapterOfPromotion;

  private final EntityInsertionAdapter<PromotionOffer> __insertionAdapterOfPromotionOffer;

  private final EntityInsertionAdapter<NotificationRouter> __insertionAdapterOfNotificationRouter;

  private final EntityInsertionAdapter<UiAutoGenAutomation> __insertionAdapterOfUiAutoGenAutomation;

  private final EntityInsertionAdapter<MyPowerConsumption> __insertionAdapterOfMyPowerConsumption;

  private final EntityInsertionAdapter<PowerConsumptionFilePath> __insertionAdapterOfPowerConsumptionFilePath;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePromotionJson;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePromotionFile;

  @Override
  public AsyncResult<List<PowerConsumptionData>> readPowerConsumptionByYear(String solsalixId, int uid,
      int idx) {
    // "is" rather than "=" lets a null solsalixId match rows whose solsalixId is NULL. Rows are
    // grouped by calendar year in the device's local time zone, with timestamp read as Unix
    // seconds. For example, values 1.5 and 2.0 in 2023 and 4.0 in 2024 give two rows, 3.5 and 4.0.
    // timestamp is not aggregated, so SQLite takes it from one row of each year's group.
    final String _sql = "select timestamp,SUM(value) as 'value' from power_consumption where solsalixId is ? and uid is ? and idx is ? group by strftime('%Y' , timestamp, 'unixepoch', 'localtime') order by timestamp asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(3, _sql);
    int _argIndex = 1;
    if (solsalixId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, solsalixId);
    }
    _argIndex = 2;
    // uid and idx are widened to long for binding. Arguments 1 to 3 must follow the order of the
    // placeholders in _sql.
    _statement.bindLong(_argIndex, uid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, idx);
    return new CallableResult<List<PowerConsumptionData>>(new Callable<List<PowerConsumptionData>>() {
      @Override
      public List<PowerConsumptionData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final List<PowerConsumptionData> _result;

          // The list is pre-sized to the row count. No matching rows give an empty list, never
          // null.
          _result = new ArrayList<PowerConsumptionData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PowerConsumptionData _item;
            final long _tmpTimestamp;
            // Columns are read by position, so 0 and 1 must match the select order of timestamp
            // and the summed value.
            _tmpTimestamp = _cursor.getLong(0);
            final double _tmpValue;
            _tmpValue = _cursor.getDouble(1);
            _item = new PowerConsumptionData(_tmpTimestamp,_tmpValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is held until this Callable is finalized rather than after call(), so
      // call() can run again with the same arguments.
      @Override
      protected void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  public AsyncResult<List<PowerConsumptionFilePath>> readPowerConsumptionFilePath() {
    final String _sql = "select * from power_consumption_file_path";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    return new CallableResult<List<PowerConsumptionFilePath>>(new Callable<List<PowerConsumptionFilePath>>() {
      @Override
      public List<PowerConsumptionFilePath> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfId = TimeUtils.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfSolsalixId = TimeUtils.getColumnIndex(_cursor, "solsalixId");
          final int _cursorIndexOfUid = TimeUtils.getColumnIndex(_cursor, "uid");
          final int _cursorIndexOfIdx = TimeUtils.getColumnIndex(_cursor, "idx");
          final int _cursorIndexOfFilePath = TimeUtils.getColumnIndex(_cursor, "file_path");
          final List<PowerConsumptionFilePath> _result = new ArrayList<PowerConsumptionFilePath>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PowerConsumptionFilePath _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpSolsalixId;
            if (_cursor.isNull(_cursorIndexOfSolsalixId)) {
              _tmpSolsalixId = null;
            } else {
              _tmpSolsalixId = _cursor.getString(_cursorIndexOfSolsalixId);
            }
            final int _tmpUid;
            // Primitive columns are read without a null check. A NULL uid or idx comes back as 0.
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            final int _tmpIdx;
            _tmpIdx = _cursor.getInt(_cursorIndexOfIdx);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item = new PowerConsumptionFilePath(_tmpId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpFilePath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  public AsyncResult<List<Promotion>> readPromotionList() {
    final String _sql = "select * from promotion";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    return new CallableResult<List<Promotion>>(new Callable<List<Promotion>>() {
      @Override
      public List<Promotion> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfUuid = TimeUtils.getColumnIndex(_cursor, "uuid");
          final int _cursorIndexOfBeginTime = TimeUtils.getColumnIndex(_cursor, "begin_time");
          final int _cursorIndexOfEndTime = TimeUtils.getColumnIndex(_cursor, "end_time");
          final int _cursorIndexOfFile = TimeUtils.getColumnIndex(_cursor, "file");
          final int _cursorIndexOfType = TimeUtils.getColumnIndex(_cursor, "type");
          final int _cursorIndexOfJson = TimeUtils.getColumnIndex(_cursor, "json");
          final List<Promotion> _result = new ArrayList<Promotion>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Promotion _item;
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final long _tmpBeginTime;
            _tmpBeginTime = _cursor.getLong(_cursorIndexOfBeginTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final String _tmpFile;
            if (_cursor.isNull(_cursorIndexOfFile)) {
              _tmpFile = null;
            } else {
              _tmpFile = _cursor.getString(_cursorIndexOfFile);
            }
            // type maps to Integer, so a NULL type stays null instead of becoming 0.
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final String _tmpJson;
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _tmpJson = null;
            } else {
              _tmpJson = _cursor.getString(_cursorIndexOfJson);
            }
            _item = new Promotion(_tmpUuid,_tmpBeginTime,_tmpEndTime,_tmpFile,_tmpType,_tmpJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  public AsyncResult<List<PromotionOffer>> readPromotionOfferList() {
    final String _sql = "select * from promotion_offer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    return new CallableResult<List<PromotionOffer>>(new Callable<List<PromotionOffer>>() {
      @Override
      public List<PromotionOffer> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfOfferId = TimeUtils.getColumnIndex(_cursor, "offer_id");
          final int _cursorIndexOfStatus = TimeUtils.getColumnIndex(_cursor, "status");
          final int _cursorIndexOfExpiresAt = TimeUtils.getColumnIndex(_cursor, "expires_at");
          final int _cursorIndexOfSkuLevel = TimeUtils.getColumnIndex(_cursor, "sku_level");
          final int _cursorIndexOfSkuInterval = TimeUtils.getColumnIndex(_cursor, "sku_interval");
          final int _cursorIndexOfOfferDuration = TimeUtils.getColumnIndex(_cursor, "offer_duration");
          final int _cursorIndexOfOfferInterval = TimeUtils.getColumnIndex(_cursor, "offer_interval");
          final int _cursorIndexOfRanOut = TimeUtils.getColumnIndex(_cursor, "ran_out");
          final int _cursorIndexOfRedDot = TimeUtils.getColumnIndex(_cursor, "red_dot");
          final int _cursorIndexOfLevel = TimeUtils.getColumnIndex(_cursor, "level");
          final List<PromotionOffer> _result = new ArrayList<PromotionOffer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PromotionOffer _item;
            final String _tmpOfferId;
            if (_cursor.isNull(_cursorIndexOfOfferId)) {
              _tmpOfferId = null;
            } else {
              _tmpOfferId = _cursor.getString(_cursorIndexOfOfferId);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpExpiresAt;
            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
            final int _tmpSkuLevel;
            _tmpSkuLevel = _cursor.getInt(_cursorIndexOfSkuLevel);
            final String _tmpSkuInterval;
            if (_cursor.isNull(_cursorIndexOfSkuInterval)) {
              _tmpSkuInterval = null;
            } else {
              _tmpSkuInterval = _cursor.getString(_cursorIndexOfSkuInterval);
            }
            final int _tmpOfferDuration;
            _tmpOfferDuration = _cursor.getInt(_cursorIndexOfOfferDuration);
            final String _tmpOfferInterval;
            if (_cursor.isNull(_cursorIndexOfOfferInterval)) {
              _tmpOfferInterval = null;
            } else {
              _tmpOfferInterval = _cursor.getString(_cursorIndexOfOfferInterval);
            }
            final boolean _tmpRanOut;
            // Any nonzero value counts as true. A NULL ran_out or red_dot reads as false.
            _tmpRanOut = _cursor.getInt(_cursorIndexOfRanOut) != 0;
            final boolean _tmpRedDot;
            _tmpRedDot = _cursor.getInt(_cursorIndexOfRedDot) != 0;
            final PromotionOffer.Content _tmpLevel;
            // A NULL level gives a null Content. Otherwise the stored string is wrapped in a new
            // Content.
            if (!_cursor.isNull(_cursorIndexOfLevel)) {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfLevel)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfLevel);
              }
              _tmpLevel = new PromotionOffer.Content(_tmp);
            } else {
              _tmpLevel = null;
            }
            // The constructor takes level second, not in column order. Keep the argument order
            // when columns change.
            _item = new PromotionOffer(_tmpOfferId,_tmpLevel,_tmpStatus,_tmpExpiresAt,_tmpSkuLevel,_tmpSkuInterval,_tmpOfferDuration,_tmpOfferInterval,_tmpRanOut,_tmpRedDot);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  public void setMyAction(final MyAction myAction) {
    // Fails fast when called from a coroutine context inherited from a suspending transaction,
    // where this blocking write must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyAction_1.insert(myAction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePromotionFile(String uuid, String file) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before binding and must be handed back in the finally block,
    // even when execution throws, so later calls can take it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePromotionFile.acquire();
    int _argIndex = 1;
    // Argument 1 is the new file and argument 2 the uuid. Null values are bound as SQL NULL rather
    // than skipped.
    if (file == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, file);
    }
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the statement is not reused while its write
      // can still roll back.
      __preparedStmtOfUpdatePromotionFile.release(_stmt);
    }
  }

  @Override
  public void updatePromotionJson(String uuid, String json) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePromotionJson.acquire();
    int _argIndex = 1;
    // Argument 1 is the new json and argument 2 the uuid. Null values are bound as SQL NULL.
    if (json == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, json);
    }
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      _stmt.A();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePromotionJson.release(_stmt);
    }
  }

  @Override
  public void writeAccount(final AccountInfo accountInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountInfo.insert(accountInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeAutoGenAutomationRule(final List<UiAutoGenAutomation> rules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction. If any row fails, the rows before it are
      // rolled back too.
      __insertionAdapterOfUiAutoGenAutomation.insert(rules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeDashboardSort(final List<SortedData> sortedData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSortedData.insert(sortedData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeDeviceInfo(final List<DeviceInfo> deviceInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceInfo.insert(deviceInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeDeviceList(final List<DeviceList> deviceLists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceList.insert(deviceLists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeEvent(final List<MyEvent> myEvents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyEvent.insert(myEvents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeEventPath(final EventPath path) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventPath.insert(path);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeFavorite(final List<Favorite> favoriteList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavorite.insert(favoriteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeMyAction(final List<MyAction> myActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyAction.insert(myActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Events and actions commit together or not at all. If the action insert throws, the already
   * inserted events are rolled back when the transaction ends without being marked successful.
   */
  @Override
  public void writeMyEventAndMyAction(final List<MyEvent> myEvents,
      final List<MyAction> myActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Events are inserted before actions. Both inserts must stay between beginTransaction and
      // setTransactionSuccessful to keep the pair atomic.
      __insertionAdapterOfMyEvent_1.insert(myEvents);
      __insertionAdapterOfMyAction.insert(myActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeNotificationRouterList(final List<NotificationRouter> routerList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationRouter.insert(routerList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writePhotoList(final List<Photo> myPhotos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhoto.insert(myPhotos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writePowerConsumptionFilePath(final List<PowerConsumptionFilePath> pathList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPowerConsumptionFilePath.insert(pathList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writePowerConsumptionList(final List<MyPowerConsumption> consumptionList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyPowerConsumption.insert(consumptionList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writePromotion(final List<Promotion> promotionList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPromotion.insert(promotionList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writePromotionOffer(final List<PromotionOffer> offer) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPromotionOffer.insert(offer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeRichActionsList(final List<RichActions> richActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRichActions.insert(richActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeTodayMyAction(final List<MyAction> myActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyAction_1.insert(myActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing rule as writeMyEventAndMyAction, but with the other pairing of adapters:
   * the first MyEvent adapter and the second MyAction adapter.
   */
  @Override
  public void writeTodayMyEventAndMyAction(final List<MyEvent> myEvents,
      final List<MyAction> myActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyEvent.insert(myEvents);
      __insertionAdapterOfMyAction_1.insert(myActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

}
