package com.drarano.uaprepository;

import static dbutil.CursorHelper.getColumnIndex;

import android.database.Cursor;
import androidx.room.n_2;
import androidx.room.q_2;
import com.drarano.uaprepository.model.AutomationActionRule;
import com.drarano.uaprepository.model.AutomationEventRule;
import com.drarano.uaprepository.model.DeviceInfo;
import com.drarano.uaprepository.model.MetaInfo;
import com.drarano.uaprepository.model.UiAutoGenAutomation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import reactive.Source;
import sources.FromCallableSource;

/**
 * Room-style DAO implementation that maps rows of device_info and UiAutoGenAutomation into model
 * objects. Each read builds its statement up front and runs the query inside the returned
 * callable.
 */
public final class UapDao_Impl implements UapDao {
  private final n_2 __db;

  /**
   * Reads every row of device_info with no filter. An empty table gives an empty list, never null.
   */
  @Override
  public Source<List<DeviceInfo>> readAllDeviceInfo() {
    // Uses select * because every column index below is looked up by name, so the column order in
    // the table does not matter. Only the names have to match.
    final String _sql = "select * from device_info";
    final q_2 statement = q_2.a(0, _sql);
    // The query runs inside call(), not when this method returns the Source. The statement and
    // __db are captured here and used on each call.
    return new FromCallableSource(new Callable<List<DeviceInfo>>() {
      @Override
      public List<DeviceInfo> call() throws Exception {
        final Cursor _cursor = __db.query(statement, null);
        try {
          // Each index is resolved once, before the row loop, so the name lookups are not repeated
          // for every row.
          final int _cursorIndexOfSolsalixId = getColumnIndex(_cursor, "solsalix_id");
          final int _cursorIndexOfDeviceModel = getColumnIndex(_cursor, "device_model");
          final int _cursorIndexOfDeviceName = getColumnIndex(_cursor, "device_name");
          final int _cursorIndexOfVerified = getColumnIndex(_cursor, "verified");
          final int _cursorIndexOfPassword = getColumnIndex(_cursor, "password");
          final int _cursorIndexOfPublicIp = getColumnIndex(_cursor, "public_ip");
          final int _cursorIndexOfPublicPort = getColumnIndex(_cursor, "public_port");
          final int _cursorIndexOfPrivateIp = getColumnIndex(_cursor, "private_ip");
          final int _cursorIndexOfPrivatePort = getColumnIndex(_cursor, "private_port");
          final int _cursorIndexOfAuthKey = getColumnIndex(_cursor, "auth_key");
          final int _cursorIndexOfSignalAddr = getColumnIndex(_cursor, "signal_addr");
          final int _cursorIndexOfOnline = getColumnIndex(_cursor, "online");
          final int _cursorIndexOfFwUptodate = getColumnIndex(_cursor, "fw_uptodate");
          final int _cursorIndexOfFwForce = getColumnIndex(_cursor, "fw_force");
          final int _cursorIndexOfFwManual = getColumnIndex(_cursor, "fw_manual");
          final int _cursorIndexOfFwVer = getColumnIndex(_cursor, "fw_ver");
          final int _cursorIndexOfAgentVer = getColumnIndex(_cursor, "agent_ver");
          final int _cursorIndexOfFeatures = getColumnIndex(_cursor, "features");
          final int _cursorIndexOfCtrlStats = getColumnIndex(_cursor, "ctrl_stats");
          final int _cursorIndexOfModuleInfo = getColumnIndex(_cursor, "module_info");
          final int _cursorIndexOfUtcOffset = getColumnIndex(_cursor, "utc_offset");
          final int _cursorIndexOfActivateDate = getColumnIndex(_cursor, "activate_date");
          final int _cursorIndexOfUnits = getColumnIndex(_cursor, "units");
          final int _cursorIndexOfPinCode = getColumnIndex(_cursor, "pin_code");
          final int _cursorIndexOfLat = getColumnIndex(_cursor, "lat");
          final int _cursorIndexOfDCD = getColumnIndex(_cursor, "DCD");
          final int _cursorIndexOfDeviceToken = getColumnIndex(_cursor, "device_token");
          final int _cursorIndexOfDaUrl = getColumnIndex(_cursor, "da_url");
          final int _cursorIndexOfDaUrlV6 = getColumnIndex(_cursor, "da_url_v6");
          final int _cursorIndexOfLoginTime = getColumnIndex(_cursor, "login_time");
          final int _cursorIndexOfLocalLiveview = getColumnIndex(_cursor, "local_liveview");
          final int _cursorIndexOfLocalLiveviewV6 = getColumnIndex(_cursor, "local_liveview_v6");
          final int _cursorIndexOfFwLatest = getColumnIndex(_cursor, "fw_latest");
          final int _cursorIndexOfAgentLatest = getColumnIndex(_cursor, "agent_latest");
          final int _cursorIndexOfFwLatestSize = getColumnIndex(_cursor, "fw_latest_size");
          final int _cursorIndexOfOlsonTz = getColumnIndex(_cursor, "olson_tz");
          final int _cursorIndexOfControlledBy3rdParty = getColumnIndex(_cursor, "controlled_by_3rd_party");
          final int _cursorIndexOfAutoTz = getColumnIndex(_cursor, "auto_tz");
          final int _cursorIndexOfSdState = getColumnIndex(_cursor, "sd_state");
          final int _cursorIndexOfPhotoIndex = getColumnIndex(_cursor, "photoIndex");
          final int _cursorIndexOfRoomType = getColumnIndex(_cursor, "roomType");
          final int _cursorIndexOfSocketType = getColumnIndex(_cursor, "socketType");
          final int _cursorIndexOfModules = getColumnIndex(_cursor, "modules");
          final int _cursorIndexOfContacts = getColumnIndex(_cursor, "contacts");
          final int _cursorIndexOfFwUpdateTime = getColumnIndex(_cursor, "fwUpdateTime");
          final int _cursorIndexOfFwIsAuto = getColumnIndex(_cursor, "fwIsAuto");
          final int _cursorIndexOfWifiSSID = getColumnIndex(_cursor, "wifiSSID");
          final int _cursorIndexOfAPPPTPRESET1 = getColumnIndex(_cursor, "APP_PT_PRESET_1");
          final int _cursorIndexOfAPPPTPRESET2 = getColumnIndex(_cursor, "APP_PT_PRESET_2");
          final int _cursorIndexOfAPPPTPRESET3 = getColumnIndex(_cursor, "APP_PT_PRESET_3");
          final int _cursorIndexOfAPPPTPRESET4 = getColumnIndex(_cursor, "APP_PT_PRESET_4");
          final int _cursorIndexOfManualFirmwareUpdateTime = getColumnIndex(_cursor, "manualFirmwareUpdateTime");
          final int _cursorIndexOfLevel = getColumnIndex(_cursor, "level");
          final int _cursorIndexOfToken = getColumnIndex(_cursor, "token");
          final int _cursorIndexOfType = getColumnIndex(_cursor, "type");
          final int _cursorIndexOfSid = getColumnIndex(_cursor, "sid");
          // Sized from the row count so the list does not grow while rows are added.
          final List<DeviceInfo> _result = new ArrayList<DeviceInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpSolsalixId;
            if (_cursor.isNull(_cursorIndexOfSolsalixId)) {
              _tmpSolsalixId = null;
            } else {
              _tmpSolsalixId = _cursor.getString(_cursorIndexOfSolsalixId);
            }
            final String _tmpDeviceModel;
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _tmpDeviceModel = null;
            } else {
              _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            // Boolean columns are stored as integers and read with no null check. Any non-zero
            // value, such as 2, reads as true, and 0 reads as false.
            final boolean _tmpVerified;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVerified);
            _tmpVerified = _tmp != 0;
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpPublicIp;
            if (_cursor.isNull(_cursorIndexOfPublicIp)) {
              _tmpPublicIp = null;
            } else {
              _tmpPublicIp = _cursor.getString(_cursorIndexOfPublicIp);
            }
            final String _tmpPublicPort;
            if (_cursor.isNull(_cursorIndexOfPublicPort)) {
              _tmpPublicPort = null;
            } else {
              _tmpPublicPort = _cursor.getString(_cursorIndexOfPublicPort);
            }
            final String _tmpPrivateIp;
            if (_cursor.isNull(_cursorIndexOfPrivateIp)) {
              _tmpPrivateIp = null;
            } else {
              _tmpPrivateIp = _cursor.getString(_cursorIndexOfPrivateIp);
            }
            final String _tmpPrivatePort;
            if (_cursor.isNull(_cursorIndexOfPrivatePort)) {
              _tmpPrivatePort = null;
            } else {
              _tmpPrivatePort = _cursor.getString(_cursorIndexOfPrivatePort);
            }
            final String _tmpAuthKey;
            if (_cursor.isNull(_cursorIndexOfAuthKey)) {
              _tmpAuthKey = null;
            } else {
              _tmpAuthKey = _cursor.getString(_cursorIndexOfAuthKey);
            }
            final String _tmpSignalAddr;
            if (_cursor.isNull(_cursorIndexOfSignalAddr)) {
              _tmpSignalAddr = null;
            } else {
              _tmpSignalAddr = _cursor.getString(_cursorIndexOfSignalAddr);
            }
            final boolean _tmpOnline;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOnline);
            _tmpOnline = _tmp_1 != 0;
            final boolean _tmpFwUptodate;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFwUptodate);
            _tmpFwUptodate = _tmp_2 != 0;
            final boolean _tmpFwForce;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFwForce);
            _tmpFwForce = _tmp_3 != 0;
            final boolean _tmpFwManual;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfFwManual);
            _tmpFwManual = _tmp_4 != 0;
            final String _tmpFwVer;
            if (_cursor.isNull(_cursorIndexOfFwVer)) {
              _tmpFwVer = null;
            } else {
              _tmpFwVer = _cursor.getString(_cursorIndexOfFwVer);
            }
            final String _tmpAgentVer;
            if (_cursor.isNull(_cursorIndexOfAgentVer)) {
              _tmpAgentVer = null;
            } else {
              _tmpAgentVer = _cursor.getString(_cursorIndexOfAgentVer);
            }
            // The JSON-backed columns are read as text first. A NULL column is passed to the
            // converter as null, so every DefaultConverter method used here receives null for an
            // empty column.
            final List<Integer> _tmpFeatures;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFeatures)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
            }
            _tmpFeatures = DefaultConverter.jsonToNumberList(_tmp_5);
            final String _tmpCtrlStats;
            if (_cursor.isNull(_cursorIndexOfCtrlStats)) {
              _tmpCtrlStats = null;
            } else {
              _tmpCtrlStats = _cursor.getString(_cursorIndexOfCtrlStats);
            }
            final String _tmpModuleInfo;
            if (_cursor.isNull(_cursorIndexOfModuleInfo)) {
              _tmpModuleInfo = null;
            } else {
              _tmpModuleInfo = _cursor.getString(_cursorIndexOfModuleInfo);
            }
            // Read as a primitive with no null check, so this column has no null state in
            // DeviceInfo.
            final int _tmpUtcOffset;
            _tmpUtcOffset = _cursor.getInt(_cursorIndexOfUtcOffset);
            final String _tmpActivateDate;
            if (_cursor.isNull(_cursorIndexOfActivateDate)) {
              _tmpActivateDate = null;
            } else {
              _tmpActivateDate = _cursor.getString(_cursorIndexOfActivateDate);
            }
            final List<DeviceInfo.Unit> _tmpUnits;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnits)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnits);
            }
            _tmpUnits = DefaultConverter.jsonToUnitList(_tmp_6);
            final String _tmpPinCode;
            if (_cursor.isNull(_cursorIndexOfPinCode)) {
              _tmpPinCode = null;
            } else {
              _tmpPinCode = _cursor.getString(_cursorIndexOfPinCode);
            }
            // Read as a long rather than an int, so values past the int range are kept whole.
            final long _tmpLat;
            _tmpLat = _cursor.getLong(_cursorIndexOfLat);
            final String _tmpDCD;
            if (_cursor.isNull(_cursorIndexOfDCD)) {
              _tmpDCD = null;
            } else {
              _tmpDCD = _cursor.getString(_cursorIndexOfDCD);
            }
            final String _tmpDeviceToken;
            if (_cursor.isNull(_cursorIndexOfDeviceToken)) {
              _tmpDeviceToken = null;
            } else {
              _tmpDeviceToken = _cursor.getString(_cursorIndexOfDeviceToken);
            }
            final String _tmpDaUrl;
            if (_cursor.isNull(_cursorIndexOfDaUrl)) {
              _tmpDaUrl = null;
            } else {
              _tmpDaUrl = _cursor.getString(_cursorIndexOfDaUrl);
            }
            final String _tmpDaUrlV6;
            if (_cursor.isNull(_cursorIndexOfDaUrlV6)) {
              _tmpDaUrlV6 = null;
            } else {
              _tmpDaUrlV6 = _cursor.getString(_cursorIndexOfDaUrlV6);
            }
            final String _tmpLoginTime;
            if (_cursor.isNull(_cursorIndexOfLoginTime)) {
              _tmpLoginTime = null;
            } else {
              _tmpLoginTime = _cursor.getString(_cursorIndexOfLoginTime);
            }
            final String _tmpLocalLiveview;
            if (_cursor.isNull(_cursorIndexOfLocalLiveview)) {
              _tmpLocalLiveview = null;
            } else {
              _tmpLocalLiveview = _cursor.getString(_cursorIndexOfLocalLiveview);
            }
            final String _tmpLocalLiveviewV6;
            if (_cursor.isNull(_cursorIndexOfLocalLiveviewV6)) {
              _tmpLocalLiveviewV6 = null;
            } else {
              _tmpLocalLiveviewV6 = _cursor.getString(_cursorIndexOfLocalLiveviewV6);
            }
            final String _tmpFwLatest;
            if (_cursor.isNull(_cursorIndexOfFwLatest)) {
              _tmpFwLatest = null;
            } else {
              _tmpFwLatest = _cursor.getString(_cursorIndexOfFwLatest);
            }
            final String _tmpAgentLatest;
            if (_cursor.isNull(_cursorIndexOfAgentLatest)) {
              _tmpAgentLatest = null;
            } else {
              _tmpAgentLatest = _cursor.getString(_cursorIndexOfAgentLatest);
            }
            final String _tmpFwLatestSize;
            if (_cursor.isNull(_cursorIndexOfFwLatestSize)) {
              _tmpFwLatestSize = null;
            } else {
              _tmpFwLatestSize = _cursor.getString(_cursorIndexOfFwLatestSize);
            }
            final String _tmpOlsonTz;
            if (_cursor.isNull(_cursorIndexOfOlsonTz)) {
              _tmpOlsonTz = null;
            } else {
              _tmpOlsonTz = _cursor.getString(_cursorIndexOfOlsonTz);
            }
            final boolean _tmpControlledBy3rdParty;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfControlledBy3rdParty);
            _tmpControlledBy3rdParty = _tmp_7 != 0;
            // Tri-state flag. A NULL column gives a null Boolean, 0 gives false, and any other
            // value, such as 1 or 2, gives true.
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfAutoTz)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfAutoTz);
            }
            final Boolean _tmpAutoTz;
            if (_tmp_8 == null) {
              _tmpAutoTz = null;
            } else {
              _tmpAutoTz = _tmp_8 != 0;
            }
            final List<DeviceInfo.SdStateInfo> _tmpSdState;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfSdState)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfSdState);
            }
            _tmpSdState = DefaultConverter.jsonToSdStateInfoList(_tmp_9);
            // The embedded MetaInfo is null only when all thirteen of its columns are NULL. If
            // even one is set, for example only wifiSSID, an instance is built and the other
            // fields stay null.
            final MetaInfo _tmpMetaInfo;
            if (((((((((((((_cursor.isNull(_cursorIndexOfPhotoIndex) && _cursor.isNull(_cursorIndexOfRoomType)) && _cursor.isNull(_cursorIndexOfSocketType)) && _cursor.isNull(_cursorIndexOfModules)) && _cursor.isNull(_cursorIndexOfContacts)) && _cursor.isNull(_cursorIndexOfFwUpdateTime)) && _cursor.isNull(_cursorIndexOfFwIsAuto)) && _cursor.isNull(_cursorIndexOfWifiSSID)) && _cursor.isNull(_cursorIndexOfAPPPTPRESET1)) && _cursor.isNull(_cursorIndexOfAPPPTPRESET2)) && _cursor.isNull(_cursorIndexOfAPPPTPRESET3)) && _cursor.isNull(_cursorIndexOfAPPPTPRESET4)) && _cursor.isNull(_cursorIndexOfManualFirmwareUpdateTime))) {
              _tmpMetaInfo = null;
            } else {
              final String _tmpPhotoIndex;
              if (_cursor.isNull(_cursorIndexOfPhotoIndex)) {
                _tmpPhotoIndex = null;
              } else {
                _tmpPhotoIndex = _cursor.getString(_cursorIndexOfPhotoIndex);
              }
              final String _tmpRoomType;
              if (_cursor.isNull(_cursorIndexOfRoomType)) {
                _tmpRoomType = null;
              } else {
                _tmpRoomType = _cursor.getString(_cursorIndexOfRoomType);
              }
              final String _tmpSocketType;
              if (_cursor.isNull(_cursorIndexOfSocketType)) {
                _tmpSocketType = null;
              } else {
                _tmpSocketType = _cursor.getString(_cursorIndexOfSocketType);
              }
              final List<MetaInfo.Module> _tmpModules;
              final String _tmp_10;
              if (_cursor.isNull(_cursorIndexOfModules)) {
                _tmp_10 = null;
              } else {
                _tmp_10 = _cursor.getString(_cursorIndexOfModules);
              }
              _tmpModules = DefaultConverter.jsonToModuleList(_tmp_10);
              final List<MetaInfo.Contact> _tmpContacts;
              final String _tmp_11;
              if (_cursor.isNull(_cursorIndexOfContacts)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _cursor.getString(_cursorIndexOfContacts);
              }
              _tmpContacts = DefaultConverter.jsonToAnyList(_tmp_11);
              final String _tmpFwUpdateTime;
              if (_cursor.isNull(_cursorIndexOfFwUpdateTime)) {
                _tmpFwUpdateTime = null;
              } else {
                _tmpFwUpdateTime = _cursor.getString(_cursorIndexOfFwUpdateTime);
              }
              // This column is stored as text but converted to an untyped Object. Callers have to
              // check the runtime type themselves.
              final Object _tmpFwIsAuto;
              final String _tmp_12;
              if (_cursor.isNull(_cursorIndexOfFwIsAuto)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getString(_cursorIndexOfFwIsAuto);
              }
              _tmpFwIsAuto = DefaultConverter.jsonToAny(_tmp_12);
              final String _tmpWifiSSID;
              if (_cursor.isNull(_cursorIndexOfWifiSSID)) {
                _tmpWifiSSID = null;
              } else {
                _tmpWifiSSID = _cursor.getString(_cursorIndexOfWifiSSID);
              }
              final String _tmpAPPPTPRESET1;
              if (_cursor.isNull(_cursorIndexOfAPPPTPRESET1)) {
                _tmpAPPPTPRESET1 = null;
              } else {
                _tmpAPPPTPRESET1 = _cursor.getString(_cursorIndexOfAPPPTPRESET1);
              }
              final String _tmpAPPPTPRESET2;
              if (_cursor.isNull(_cursorIndexOfAPPPTPRESET2)) {
                _tmpAPPPTPRESET2 = null;
              } else {
                _tmpAPPPTPRESET2 = _cursor.getString(_cursorIndexOfAPPPTPRESET2);
              }
              final String _tmpAPPPTPRESET3;
              if (_cursor.isNull(_cursorIndexOfAPPPTPRESET3)) {
                _tmpAPPPTPRESET3 = null;
              } else {
                _tmpAPPPTPRESET3 = _cursor.getString(_cursorIndexOfAPPPTPRESET3);
              }
              final String _tmpAPPPTPRESET4;
              if (_cursor.isNull(_cursorIndexOfAPPPTPRESET4)) {
                _tmpAPPPTPRESET4 = null;
              } else {
                _tmpAPPPTPRESET4 = _cursor.getString(_cursorIndexOfAPPPTPRESET4);
              }
              // Kept as a nullable Long, so an unset time stays null instead of becoming 0.
              final Long _tmpManualFirmwareUpdateTime;
              if (_cursor.isNull(_cursorIndexOfManualFirmwareUpdateTime)) {
                _tmpManualFirmwareUpdateTime = null;
              } else {
                _tmpManualFirmwareUpdateTime = _cursor.getLong(_cursorIndexOfManualFirmwareUpdateTime);
              }
              _tmpMetaInfo = new MetaInfo(_tmpPhotoIndex,_tmpRoomType,_tmpSocketType,_tmpModules,_tmpContacts,_tmpFwUpdateTime,_tmpFwIsAuto,_tmpWifiSSID,_tmpAPPPTPRESET1,_tmpAPPPTPRESET2,_tmpAPPPTPRESET3,_tmpAPPPTPRESET4,_tmpManualFirmwareUpdateTime);
            }
            // PromotionInfo is null only when level, token, type and sid are all NULL.
            final DeviceInfo.PromotionInfo _tmpPromotionInfo;
            if ((_cursor.isNull(_cursorIndexOfLevel) && _cursor.isNull(_cursorIndexOfToken) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSid))) {
              _tmpPromotionInfo = null;
            } else {
              // Once any of the four promotion columns is set, all four are read as primitive ints
              // with no null check. A NULL among them is not carried into PromotionInfo as a Java
              // null.
              final int _tmpLevel;
              _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
              final int _tmpToken;
              _tmpToken = _cursor.getInt(_cursorIndexOfToken);
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType);
              final int _tmpSid;
              _tmpSid = _cursor.getInt(_cursorIndexOfSid);
              _tmpPromotionInfo = new DeviceInfo.PromotionInfo(_tmpLevel,_tmpToken,_tmpType,_tmpSid);
            }
            // The arguments are positional and follow the DeviceInfo constructor, not the column
            // order. metaInfo comes after activateDate, and promotionInfo comes after lat. Any
            // reordering must match the constructor.
            _result.add(new DeviceInfo(_tmpSolsalixId,_tmpDeviceModel,_tmpDeviceName,_tmpVerified,_tmpPassword,_tmpPublicIp,_tmpPublicPort,_tmpPrivateIp,_tmpPrivatePort,_tmpAuthKey,_tmpSignalAddr,_tmpOnline,_tmpFwUptodate,_tmpFwForce,_tmpFwManual,_tmpFwVer,_tmpAgentVer,_tmpFeatures,_tmpCtrlStats,_tmpModuleInfo,_tmpUtcOffset,_tmpActivateDate,_tmpMetaInfo,_tmpUnits,_tmpPinCode,_tmpLat,_tmpPromotionInfo,_tmpDCD,_tmpDeviceToken,_tmpDaUrl,_tmpDaUrlV6,_tmpLoginTime,_tmpLocalLiveview,_tmpLocalLiveviewV6,_tmpFwLatest,_tmpAgentLatest,_tmpFwLatestSize,_tmpOlsonTz,_tmpControlledBy3rdParty,_tmpAutoTz,_tmpSdState));
          }
          return _result;
        } finally {
          // Runs whether the loop finishes or a converter throws, so the cursor is closed on every
          // path out of call().
          _cursor.close();
        }
      }

      // Releases the pooled query statement once the callable is collected.
      @Override
      public void finalize() {
        statement.b();
      }
    });
  }

  /**
   * Returns the rows that match model, in_plan and is_insert_sd_card together. The arguments are
   * bound once here, so every run of the callable uses these same values.
   */
  @Override
  public Source<List<UiAutoGenAutomation>> readAutoGenAutomation(String model,
      boolean isIn, boolean isSDCard) {
    // IS is used instead of = so that a null model matches rows whose model column is NULL. With
    // =, a NULL comparison would match no rows at all.
    final String _sql = "select * from UiAutoGenAutomation Where model is ? and in_plan is ? and is_insert_sd_card is ?";
    final q_2 statement = q_2.a(3, _sql);
    // Null and non-null models go through separate binding calls, and both target placeholder 1.
    if (model == null) {
      statement.E(1);
    } else {
      statement.s(1, model);
    }
    // The flags are bound as 1 or 0 to match the integer storage that call() reads back with != 0.
    // A stored value such as 2 would read as true there, but it would not match a true flag here.
    int _tmp;
    _tmp = isIn ? 1 : 0;
    statement.c0(2, _tmp);
    int _tmp_1;
    _tmp_1 = isSDCard ? 1 : 0;
    statement.c0(3, _tmp_1);
    return new FromCallableSource(new Callable<List<UiAutoGenAutomation>>() {
      @Override
      public List<UiAutoGenAutomation> call() throws Exception {
        // Indices for the three bound values are 1-based and follow the order of the ? marks in
        // the SQL: model, in_plan, is_insert_sd_card.
        final Cursor _cursor = __db.query(statement, null);
        try {
          final int _cursorIndexOfId = getColumnIndex(_cursor, "id");
          final int _cursorIndexOfModel = getColumnIndex(_cursor, "model");
          final int _cursorIndexOfInPlan = getColumnIndex(_cursor, "in_plan");
          final int _cursorIndexOfIsInsertSdCard = getColumnIndex(_cursor, "is_insert_sd_card");
          final int _cursorIndexOfEvent = getColumnIndex(_cursor, "event");
          final int _cursorIndexOfAction = getColumnIndex(_cursor, "action");
          final List<UiAutoGenAutomation> _result = new ArrayList<UiAutoGenAutomation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpModel;
            if (_cursor.isNull(_cursorIndexOfModel)) {
              _tmpModel = null;
            } else {
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
            }
            // Read with no null check and mapped to true for any non-zero value, in the same way
            // as the device_info flags.
            final boolean _tmpIn_plan;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfInPlan);
            _tmpIn_plan = _tmp_2 != 0;
            final boolean _tmpIs_insert_sd_card;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsInsertSdCard);
            _tmpIs_insert_sd_card = _tmp_3 != 0;
            final List<AutomationEventRule> _tmpEvent;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfEvent)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfEvent);
            }
            // event and action are stored as JSON text. A NULL column is passed to the converter
            // as null.
            _tmpEvent = DefaultConverter.jsonToEventRule(_tmp_4);
            final List<AutomationActionRule> _tmpAction;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAction);
            }
            _tmpAction = DefaultConverter.jsonToActionRule(_tmp_5);
            // Positional arguments that follow the UiAutoGenAutomation constructor: id, model,
            // in_plan, is_insert_sd_card, event, action.
            _result.add(new UiAutoGenAutomation(_tmpId,_tmpModel,_tmpIn_plan,_tmpIs_insert_sd_card,_tmpEvent,_tmpAction));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query statement once the callable is collected.
      @Override
      public void finalize() {
        statement.b();
      }
    });
  }
}
