package com.drarano.uaprepository;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import com.drarano.uaprepository.model.AccountInfo;
import com.drarano.uaprepository.model.EventWithActions;
import com.drarano.uaprepository.model.MyAction;
import com.drarano.uaprepository.model.MyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UapDao_Impl implements UapDao {
  // Both queries run against this database.
  private final RoomDatabase __db;

  @Override
  public P9.d_2<List<EventWithActions>> observeEventWithActions(long start, long end) {
    // BETWEEN includes both ends, so events at exactly start or exactly end are returned. If start
    // is greater than end, no rows match. Rows come newest first.
    final String _sql = "select * from myEvent Where timestamp Between ? AND ? Order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(2, _sql);
    // Placeholders are numbered from 1. start fills the first ? and end fills the second.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    // Both tables are named because the result draws on both: events come from myEvent and their
    // actions come from myAction.
    return RxRoom.a(__db, new String[]{"myAction","myEvent"}, new Callable<List<EventWithActions>>() {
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
          // Collect the event ids first so their actions can be loaded in one pass
          final r.b_2 _collectionmyAction = new r.b_2(0);
          // The first pass reads only eventId, to gather the keys for the relation fetch below.
          while (_cursor.moveToNext()) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfEventId);
            // Rows that share an eventId share one list, and each key is put into the map only
            // once.
            ArrayList<MyAction> _tmpRelation = (ArrayList<MyAction>) _collectionmyAction.getOrDefault(_tmpKey, null);
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<MyAction>();
              _collectionmyAction.put(_tmpKey, _tmpRelation);
            }
          }
          // Rewinds to before the first row so the second loop starts again at row one. Without it
          // the cursor is already past the end and the result comes back empty.
          _cursor.moveToPosition(-1);
          // This must run after every key has been collected and before any EventWithActions is
          // built, so that each list placed in the map is filled before the second pass reads it.
          __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_collectionmyAction);
          // The capacity is the row count, because every row adds exactly one item.
          final List<EventWithActions> _result = new ArrayList<EventWithActions>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyEvent _tmpEvent;
            // The event is null only when all nine columns are null. The row is still added with
            // an action list, so the result has one entry per cursor row either way.
            if (_cursor.isNull(_cursorIndexOfEventId) && _cursor.isNull(_cursorIndexOfSolsalixId) && _cursor.isNull(_cursorIndexOfUid) && _cursor.isNull(_cursorIndexOfIdx) && _cursor.isNull(_cursorIndexOfEid) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfModel) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfIsParent)) {
              _tmpEvent = null;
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
              // uid, idx and eid are read with no null check, so they can never be null in
              // MyEvent. A null column gives whatever getInt returns for it.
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
              // Any nonzero value counts as true. For example, 2 gives true and 0 gives false.
              _tmpIsParent = _tmp != 0;
              _tmpEvent = new MyEvent(_tmpEventId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpEid,_tmpName,_tmpModel,_tmpTimestamp,_tmpIsParent);
            }
            final ArrayList<MyAction> _tmpActionList;
            // The key is read again from the same column as in the first pass, so each row finds
            // the list collected for its own eventId.
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfEventId);
            final ArrayList<MyAction> _tmpActionList_1 = (ArrayList<MyAction>) _collectionmyAction.getOrDefault(_tmpKey_1, null);
            // If the map has no entry, a fresh empty list is used, so the action list handed to
            // EventWithActions is never null.
            if (_tmpActionList_1 == null) {
              _tmpActionList = new ArrayList<MyAction>();
            } else {
              _tmpActionList = _tmpActionList_1;
            }
            final EventWithActions _item = new EventWithActions(_tmpEvent,_tmpActionList);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The finally block closes the cursor even when the mapping throws partway through.
          _cursor.close();
        }
      }

      // This runs when the callable object is collected, not after each call(). The statement is
      // bound once above and stays usable for every re-run of call().
      @Override
      public void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  public P9.g<AccountInfo> readAccountInfo() {
    final String _sql = "select * from account_info";
    // The query takes no arguments, so nothing is bound. The statement is created once per
    // readAccountInfo call and shared by every call() on the returned callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(0, _sql);
    return new ba.d_2(new Callable<AccountInfo>() {
      @Override
      public AccountInfo call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfEmail = P5.a_2.k(_cursor, "email");
          final int _cursorIndexOfUapV2Migrated = P5.a_2.k(_cursor, "uap_v2_migrated");
          final int _cursorIndexOfTosAgree = P5.a_2.k(_cursor, "tos_agree");
          final int _cursorIndexOfPrivacyPolicyAgree = P5.a_2.k(_cursor, "privacy_policy_agree");
          final int _cursorIndexOfAgeClaim = P5.a_2.k(_cursor, "age_claim");
          final int _cursorIndexOfFirstName = P5.a_2.k(_cursor, "first_name");
          final int _cursorIndexOfPassword = P5.a_2.k(_cursor, "password");
          final int _cursorIndexOfLastName = P5.a_2.k(_cursor, "last_name");
          final int _cursorIndexOfLanguage = P5.a_2.k(_cursor, "language");
          final int _cursorIndexOfEmailVerified = P5.a_2.k(_cursor, "email_verified");
          final int _cursorIndexOfAccountExpired = P5.a_2.k(_cursor, "account_expired");
          final int _cursorIndexOfCreatedVia = P5.a_2.k(_cursor, "created_via");
          final int _cursorIndexOfNickname = P5.a_2.k(_cursor, "nickname");
          final int _cursorIndexOfReceiveNews = P5.a_2.k(_cursor, "receive_news");
          final int _cursorIndexOfCountry = P5.a_2.k(_cursor, "country");
          final int _cursorIndexOfUcId = P5.a_2.k(_cursor, "uc_id");
          final int _cursorIndexOfActiveSchedule = P5.a_2.k(_cursor, "active_schedule");
          final int _cursorIndexOfActiveScheduleList = P5.a_2.k(_cursor, "active_schedule_list");
          final int _cursorIndexOfActivePolicy = P5.a_2.k(_cursor, "active_policy");
          final int _cursorIndexOfActivePolicyList = P5.a_2.k(_cursor, "active_policy_list");
          final int _cursorIndexOfExpiredAt = P5.a_2.k(_cursor, "expired_at");
          final int _cursorIndexOfAccessList = P5.a_2.k(_cursor, "access_list");
          final int _cursorIndexOfPosix = P5.a_2.k(_cursor, "posix");
          final int _cursorIndexOfTempUnit = P5.a_2.k(_cursor, "temp_unit");
          final int _cursorIndexOfRoomTypes = P5.a_2.k(_cursor, "room_types");
          // The column name starts with a digit, so it is quoted here exactly as stored. The
          // mapped field is named twoFa.
          final int _cursorIndex2Fa = P5.a_2.k(_cursor, "2fa");
          final int _cursorIndexOfThirdpartyPincode = P5.a_2.k(_cursor, "thirdparty_pincode");
          final int _cursorIndexOfContactCountry = P5.a_2.k(_cursor, "contact_country");
          final int _cursorIndexOfCity = P5.a_2.k(_cursor, "city");
          final int _cursorIndexOfLocation = P5.a_2.k(_cursor, "location");
          final int _cursorIndexOfActive = P5.a_2.k(_cursor, "active");
          final int _cursorIndexOfSize = P5.a_2.k(_cursor, "size");
          final int _cursorIndexOfLat = P5.a_2.k(_cursor, "lat");
          final int _cursorIndexOfLong = P5.a_2.k(_cursor, "long");
          final int _cursorIndexOfPhotoIndex = P5.a_2.k(_cursor, "photo_index");
          final int _cursorIndexOfOnetapFunction = P5.a_2.k(_cursor, "onetap_function");
          final int _cursorIndexOfAutomation = P5.a_2.k(_cursor, "automation");
          final int _cursorIndexOfPlugEnable = P5.a_2.k(_cursor, "plug_enable");
          final int _cursorIndexOfPlugList = P5.a_2.k(_cursor, "plug_list");
          final int _cursorIndexOfCameraEnable = P5.a_2.k(_cursor, "camera_enable");
          final int _cursorIndexOfCameraList = P5.a_2.k(_cursor, "camera_list");
          final int _cursorIndexOfOnetapEnable = P5.a_2.k(_cursor, "onetap_enable");
          final int _cursorIndexOfOnetapList = P5.a_2.k(_cursor, "onetap_list");
          final int _cursorIndexOfAlexaSmart = P5.a_2.k(_cursor, "alexa_smart");
          final int _cursorIndexOfGoogleSmart = P5.a_2.k(_cursor, "google_smart");
          final AccountInfo _result;
          // Only the first row is mapped and any later rows are ignored. An empty account_info
          // table gives a null result.
          if (_cursor.moveToFirst()) {
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final int _tmpUapV2Migrated;
            _tmpUapV2Migrated = _cursor.getInt(_cursorIndexOfUapV2Migrated);
            // tos_agree keeps three states: null when the column is null, otherwise true for any
            // nonzero value and false for 0.
            final Boolean _tmpTosAgree;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfTosAgree)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfTosAgree);
            }
            if (_tmp == null) {
              _tmpTosAgree = null;
            } else {
              _tmpTosAgree = _tmp != 0;
            }
            final Boolean _tmpPrivacyPolicyAgree;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPrivacyPolicyAgree)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfPrivacyPolicyAgree);
            }
            if (_tmp_1 == null) {
              _tmpPrivacyPolicyAgree = null;
            } else {
              _tmpPrivacyPolicyAgree = _tmp_1 != 0;
            }
            final Boolean _tmpAgeClaim;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAgeClaim)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfAgeClaim);
            }
            if (_tmp_2 == null) {
              _tmpAgeClaim = null;
            } else {
              _tmpAgeClaim = _tmp_2 != 0;
            }
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            // Unlike tos_agree, there is no null check here, so emailVerified is a plain boolean
            // that is never null.
            final boolean _tmpEmailVerified;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEmailVerified);
            _tmpEmailVerified = _tmp_3 != 0;
            final boolean _tmpAccountExpired;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAccountExpired);
            _tmpAccountExpired = _tmp_4 != 0;
            final String _tmpCreatedVia;
            if (_cursor.isNull(_cursorIndexOfCreatedVia)) {
              _tmpCreatedVia = null;
            } else {
              _tmpCreatedVia = _cursor.getString(_cursorIndexOfCreatedVia);
            }
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            final boolean _tmpReceiveNews;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfReceiveNews);
            _tmpReceiveNews = _tmp_5 != 0;
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            final String _tmpUcId;
            if (_cursor.isNull(_cursorIndexOfUcId)) {
              _tmpUcId = null;
            } else {
              _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
            }
            final String _tmpActiveSchedule;
            if (_cursor.isNull(_cursorIndexOfActiveSchedule)) {
              _tmpActiveSchedule = null;
            } else {
              _tmpActiveSchedule = _cursor.getString(_cursorIndexOfActiveSchedule);
            }
            final List<String> _tmpActiveScheduleList;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfActiveScheduleList)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfActiveScheduleList);
            }
            // When the column is null, the converter receives null. What comes back then depends
            // on jsonToStringList.
            _tmpActiveScheduleList = DefaultConverter.jsonToStringList(_tmp_6);
            final String _tmpActivePolicy;
            if (_cursor.isNull(_cursorIndexOfActivePolicy)) {
              _tmpActivePolicy = null;
            } else {
              _tmpActivePolicy = _cursor.getString(_cursorIndexOfActivePolicy);
            }
            final List<String> _tmpActivePolicyList;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfActivePolicyList)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfActivePolicyList);
            }
            _tmpActivePolicyList = DefaultConverter.jsonToStringList(_tmp_7);
            final String _tmpExpiredAt;
            if (_cursor.isNull(_cursorIndexOfExpiredAt)) {
              _tmpExpiredAt = null;
            } else {
              _tmpExpiredAt = _cursor.getString(_cursorIndexOfExpiredAt);
            }
            final boolean _tmpAccessList;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfAccessList);
            _tmpAccessList = _tmp_8 != 0;
            final String _tmpPosix;
            if (_cursor.isNull(_cursorIndexOfPosix)) {
              _tmpPosix = null;
            } else {
              _tmpPosix = _cursor.getString(_cursorIndexOfPosix);
            }
            final String _tmpTempUnit;
            if (_cursor.isNull(_cursorIndexOfTempUnit)) {
              _tmpTempUnit = null;
            } else {
              _tmpTempUnit = _cursor.getString(_cursorIndexOfTempUnit);
            }
            final List<String> _tmpRoomTypes;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfRoomTypes)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfRoomTypes);
            }
            _tmpRoomTypes = DefaultConverter.jsonToStringList(_tmp_9);
            final Boolean _tmpTwoFa;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndex2Fa)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndex2Fa);
            }
            if (_tmp_10 == null) {
              _tmpTwoFa = null;
            } else {
              _tmpTwoFa = _tmp_10 != 0;
            }
            final String _tmpThirdpartyPincode;
            if (_cursor.isNull(_cursorIndexOfThirdpartyPincode)) {
              _tmpThirdpartyPincode = null;
            } else {
              _tmpThirdpartyPincode = _cursor.getString(_cursorIndexOfThirdpartyPincode);
            }
            final AccountInfo.ContactInfo _tmpContactInfo;
            // ContactInfo is null only when all three columns are null. If any one is set, it is
            // built with the others left null.
            if (_cursor.isNull(_cursorIndexOfContactCountry) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfLocation)) {
              _tmpContactInfo = null;
            } else {
              final String _tmpContactCountry;
              if (_cursor.isNull(_cursorIndexOfContactCountry)) {
                _tmpContactCountry = null;
              } else {
                _tmpContactCountry = _cursor.getString(_cursorIndexOfContactCountry);
              }
              final String _tmpCity;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCity = null;
              } else {
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpLocation;
              if (_cursor.isNull(_cursorIndexOfLocation)) {
                _tmpLocation = null;
              } else {
                _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
              }
              _tmpContactInfo = new AccountInfo.ContactInfo(_tmpContactCountry,_tmpCity,_tmpLocation);
            }
            final AccountInfo.GeofencingInfo _tmpGeofencingInfo;
            // GeofencingInfo is null only when all four columns are null. Each field is then kept
            // nullable on its own.
            if (_cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLong)) {
              _tmpGeofencingInfo = null;
            } else {
              final Boolean _tmpActive;
              final Integer _tmp_11;
              if (_cursor.isNull(_cursorIndexOfActive)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _cursor.getInt(_cursorIndexOfActive);
              }
              if (_tmp_11 == null) {
                _tmpActive = null;
              } else {
                _tmpActive = _tmp_11 != 0;
              }
              final Integer _tmpSize;
              if (_cursor.isNull(_cursorIndexOfSize)) {
                _tmpSize = null;
              } else {
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
              }
              final Double _tmpLat;
              if (_cursor.isNull(_cursorIndexOfLat)) {
                _tmpLat = null;
              } else {
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
              }
              final Double _tmpLon;
              if (_cursor.isNull(_cursorIndexOfLong)) {
                _tmpLon = null;
              } else {
                _tmpLon = _cursor.getDouble(_cursorIndexOfLong);
              }
              _tmpGeofencingInfo = new AccountInfo.GeofencingInfo(_tmpActive,_tmpSize,_tmpLat,_tmpLon);
            }
            final AccountInfo.UserSetting _tmpUserSetting;
            // UserSetting is null only when photo_index and all eight widget columns are null.
            if (_cursor.isNull(_cursorIndexOfPhotoIndex) && _cursor.isNull(_cursorIndexOfOnetapFunction) && _cursor.isNull(_cursorIndexOfAutomation) && _cursor.isNull(_cursorIndexOfPlugEnable) && _cursor.isNull(_cursorIndexOfPlugList) && _cursor.isNull(_cursorIndexOfCameraEnable) && _cursor.isNull(_cursorIndexOfCameraList) && _cursor.isNull(_cursorIndexOfOnetapEnable) && _cursor.isNull(_cursorIndexOfOnetapList)) {
              _tmpUserSetting = null;
            } else {
              final String _tmpPhotoIndex;
              if (_cursor.isNull(_cursorIndexOfPhotoIndex)) {
                _tmpPhotoIndex = null;
              } else {
                _tmpPhotoIndex = _cursor.getString(_cursorIndexOfPhotoIndex);
              }
              final AccountInfo.UserSetting.WidgetData _tmpWidgetData;
              // This tests the same eight columns as the check below, so WidgetData and Widget are
              // either both null or both built. photo_index alone yields a UserSetting whose
              // WidgetData is null.
              if (_cursor.isNull(_cursorIndexOfOnetapFunction) && _cursor.isNull(_cursorIndexOfAutomation) && _cursor.isNull(_cursorIndexOfPlugEnable) && _cursor.isNull(_cursorIndexOfPlugList) && _cursor.isNull(_cursorIndexOfCameraEnable) && _cursor.isNull(_cursorIndexOfCameraList) && _cursor.isNull(_cursorIndexOfOnetapEnable) && _cursor.isNull(_cursorIndexOfOnetapList)) {
                _tmpWidgetData = null;
              } else {
                final AccountInfo.UserSetting.WidgetData.Widget _tmpWidget;
                if (_cursor.isNull(_cursorIndexOfOnetapFunction) && _cursor.isNull(_cursorIndexOfAutomation) && _cursor.isNull(_cursorIndexOfPlugEnable) && _cursor.isNull(_cursorIndexOfPlugList) && _cursor.isNull(_cursorIndexOfCameraEnable) && _cursor.isNull(_cursorIndexOfCameraList) && _cursor.isNull(_cursorIndexOfOnetapEnable) && _cursor.isNull(_cursorIndexOfOnetapList)) {
                  _tmpWidget = null;
                } else {
                  final List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction> _tmpWidgets;
                  final String _tmp_12;
                  if (_cursor.isNull(_cursorIndexOfOnetapFunction)) {
                    _tmp_12 = null;
                  } else {
                    _tmp_12 = _cursor.getString(_cursorIndexOfOnetapFunction);
                  }
                  // onetap_function is stored as JSON text and converted as a whole. A null column
                  // passes null to the converter.
                  _tmpWidgets = DefaultConverter.jsonToWidgetList(_tmp_12);
                  final AccountInfo.UserSetting.WidgetData.Widget.Shortcut _tmpShortcut;
                  // This leaves out onetap_function. A row where only onetap_function is set
                  // yields a Widget with its list filled and a null Shortcut.
                  if (_cursor.isNull(_cursorIndexOfAutomation) && _cursor.isNull(_cursorIndexOfPlugEnable) && _cursor.isNull(_cursorIndexOfPlugList) && _cursor.isNull(_cursorIndexOfCameraEnable) && _cursor.isNull(_cursorIndexOfCameraList) && _cursor.isNull(_cursorIndexOfOnetapEnable) && _cursor.isNull(_cursorIndexOfOnetapList)) {
                    _tmpShortcut = null;
                  } else {
                    final String _tmpAutomation;
                    if (_cursor.isNull(_cursorIndexOfAutomation)) {
                      _tmpAutomation = null;
                    } else {
                      _tmpAutomation = _cursor.getString(_cursorIndexOfAutomation);
                    }
                    final AccountInfo.UserSetting.WidgetData.Widget.Shortcut.Plug _tmpPlug;
                    // Plug is built if either column is set. enable has no null check, so a row
                    // with only plug_list still gives an int enable.
                    if (_cursor.isNull(_cursorIndexOfPlugEnable) && _cursor.isNull(_cursorIndexOfPlugList)) {
                      _tmpPlug = null;
                    } else {
                      final int _tmpEnable;
                      _tmpEnable = _cursor.getInt(_cursorIndexOfPlugEnable);
                      final List<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget> _tmpXList;
                      final String _tmp_13;
                      if (_cursor.isNull(_cursorIndexOfPlugList)) {
                        _tmp_13 = null;
                      } else {
                        _tmp_13 = _cursor.getString(_cursorIndexOfPlugList);
                      }
                      _tmpXList = DefaultConverter.jsonToXList(_tmp_13);
                      _tmpPlug = new AccountInfo.UserSetting.WidgetData.Widget.Shortcut.Plug(_tmpEnable,_tmpXList);
                    }
                    final AccountInfo.UserSetting.WidgetData.Widget.Shortcut.Camera _tmpCamera;
                    // Camera follows the same rule as Plug: it is built if either column is set,
                    // and enable is read without a null check.
                    if (_cursor.isNull(_cursorIndexOfCameraEnable) && _cursor.isNull(_cursorIndexOfCameraList)) {
                      _tmpCamera = null;
                    } else {
                      final int _tmpEnable_1;
                      _tmpEnable_1 = _cursor.getInt(_cursorIndexOfCameraEnable);
                      final List<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget> _tmpXList_1;
                      final String _tmp_14;
                      if (_cursor.isNull(_cursorIndexOfCameraList)) {
                        _tmp_14 = null;
                      } else {
                        _tmp_14 = _cursor.getString(_cursorIndexOfCameraList);
                      }
                      _tmpXList_1 = DefaultConverter.jsonToXList(_tmp_14);
                      _tmpCamera = new AccountInfo.UserSetting.WidgetData.Widget.Shortcut.Camera(_tmpEnable_1,_tmpXList_1);
                    }
                    final AccountInfo.UserSetting.WidgetData.Widget.Shortcut.OneTap _tmpOneTap;
                    // OneTap follows the same rule as Plug and Camera.
                    if (_cursor.isNull(_cursorIndexOfOnetapEnable) && _cursor.isNull(_cursorIndexOfOnetapList)) {
                      _tmpOneTap = null;
                    } else {
                      final int _tmpEnable_2;
                      _tmpEnable_2 = _cursor.getInt(_cursorIndexOfOnetapEnable);
                      final List<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget> _tmpXList_2;
                      final String _tmp_15;
                      if (_cursor.isNull(_cursorIndexOfOnetapList)) {
                        _tmp_15 = null;
                      } else {
                        _tmp_15 = _cursor.getString(_cursorIndexOfOnetapList);
                      }
                      _tmpXList_2 = DefaultConverter.jsonToXList(_tmp_15);
                      _tmpOneTap = new AccountInfo.UserSetting.WidgetData.Widget.Shortcut.OneTap(_tmpEnable_2,_tmpXList_2);
                    }
                    _tmpShortcut = new AccountInfo.UserSetting.WidgetData.Widget.Shortcut(_tmpAutomation,_tmpPlug,_tmpCamera,_tmpOneTap);
                  }
                  _tmpWidget = new AccountInfo.UserSetting.WidgetData.Widget(_tmpShortcut,_tmpWidgets);
                }
                _tmpWidgetData = new AccountInfo.UserSetting.WidgetData(_tmpWidget);
              }
              _tmpUserSetting = new AccountInfo.UserSetting(_tmpWidgetData,_tmpPhotoIndex);
            }
            final AccountInfo.ThirdPartyLink _tmpThirdPartyLink;
            // ThirdPartyLink is built if either column is set. Both flags are then read without a
            // null check as plain booleans, nonzero meaning true.
            if (_cursor.isNull(_cursorIndexOfAlexaSmart) && _cursor.isNull(_cursorIndexOfGoogleSmart)) {
              _tmpThirdPartyLink = null;
            } else {
              final boolean _tmpAlexaSmart;
              final int _tmp_16;
              _tmp_16 = _cursor.getInt(_cursorIndexOfAlexaSmart);
              _tmpAlexaSmart = _tmp_16 != 0;
              final boolean _tmpGoogleSmart;
              final int _tmp_17;
              _tmp_17 = _cursor.getInt(_cursorIndexOfGoogleSmart);
              _tmpGoogleSmart = _tmp_17 != 0;
              _tmpThirdPartyLink = new AccountInfo.ThirdPartyLink(_tmpAlexaSmart,_tmpGoogleSmart);
            }
            // The argument order follows the AccountInfo constructor, not the column order read
            // above. contactInfo and geofencingInfo come right after country, and ucId comes
            // before userSetting, so reorder with care.
            _result = new AccountInfo(_tmpEmail,_tmpUapV2Migrated,_tmpTosAgree,_tmpPrivacyPolicyAgree,_tmpAgeClaim,_tmpFirstName,_tmpPassword,_tmpLastName,_tmpLanguage,_tmpEmailVerified,_tmpAccountExpired,_tmpCreatedVia,_tmpNickname,_tmpReceiveNews,_tmpCountry,_tmpContactInfo,_tmpGeofencingInfo,_tmpUcId,_tmpUserSetting,_tmpActiveSchedule,_tmpActiveScheduleList,_tmpActivePolicy,_tmpActivePolicyList,_tmpExpiredAt,_tmpAccessList,_tmpPosix,_tmpTempUnit,_tmpRoomTypes,_tmpTwoFa,_tmpThirdpartyPincode,_tmpThirdPartyLink);
          } else {
            // A null result here means the table had no rows, not that a column was null.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a converter throws.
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
