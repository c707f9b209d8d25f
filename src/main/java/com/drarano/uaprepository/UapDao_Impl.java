/*
 * Implements UapDao over a RoomDatabase, turning app model objects into SQLite rows and back.
 * Writes open a transaction and pass entities to the insertion adapters built in the constructor,
 * fixed deletes and updates reuse pooled SharedSQLiteStatement objects, and reads bind a
 * RoomSQLiteQuery and wrap a Callable that rebuilds model objects from cursor rows. Reads return
 * either an RxJava Flowable from fromCallable, which runs the query once per subscription, or an
 * Observable from RxRoom.createObservable, which runs it again whenever a listed table changes.
 * Nested objects are flattened into columns on write and rebuilt on read, and lists go through
 * DefaultConverter as JSON text. Reads that pair events with actions load the related rows with a
 * second query through two private fetch helpers keyed by eventId.
 */
package com.drarano.uaprepository;

import static androidx.room.util.CursorUtil.getColumnIndex;

import android.database.Cursor;
import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.drarano.uaprepository.model.AccountInfo;
import com.drarano.uaprepository.model.ActionWithEvents;
import com.drarano.uaprepository.model.AutomationActionRule;
import com.drarano.uaprepository.model.AutomationEventRule;
import com.drarano.uaprepository.model.DeviceInfo;
import com.drarano.uaprepository.model.DeviceList;
import com.drarano.uaprepository.model.DeviceType;
import com.drarano.uaprepository.model.EventPath;
import com.drarano.uaprepository.model.EventWithActions;
import com.drarano.uaprepository.model.Favorite;
import com.drarano.uaprepository.model.MetaInfo;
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
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * All state is final and set once in the constructor: the database handle plus the adapters and
 * shared statements made from it. Each method makes its own query objects, cursors and maps, so
 * the only objects that several calls share are those adapters and pooled statements, which hand
 * out a statement for each use and take it back afterwards.
 */
public final class UapDao_Impl implements UapDao {
  /**
   * The database that every adapter, statement and query in this class runs against. Write methods
   * call its beginTransaction, setTransactionSuccessful and endTransaction around their work, and
   * reads open cursors through its query method or through DBUtil.query.
   */
  private final RoomDatabase __db;

  /**
   * Each insertion adapter pairs one INSERT string from its createQuery with a bind method that
   * fills the placeholders from one entity, and insert(list) repeats the bind and execute for
   * every element. The OR REPLACE or OR IGNORE in that string decides whether a clash with an
   * existing row replaces the row or is skipped, and some entities have one adapter of each kind.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDeviceList;

  private final EntityInsertionAdapter __insertionAdapterOfDeviceInfo;

  private final EntityInsertionAdapter __insertionAdapterOfAccountInfo;

  private final EntityInsertionAdapter __insertionAdapterOfRichActions;

  private final EntityInsertionAdapter __insertionAdapterOfPhoto;

  /**
   * INSERT OR REPLACE for myEvent: a row that clashes with a stored one removes the stored row and
   * writes the new one in its place. writeEvent and writeTodayMyEventAndMyAction use this adapter.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMyEvent;

  /**
   * Same columns and binding as the adapter above, but INSERT OR IGNORE: a clashing row is dropped
   * and the stored one is left as it was. Only writeMyEventAndMyAction uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMyEvent_1;

  /**
   * For myAction the suffix runs the other way from myEvent: this adapter without a suffix is
   * INSERT OR IGNORE. writeMyAction and writeMyEventAndMyAction use it, so actions sent again
   * through those calls never overwrite stored ones.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMyAction;

  /**
   * INSERT OR REPLACE adapter for myAction, used by setMyAction, writeTodayMyAction and
   * writeTodayMyEventAndMyAction. Through these calls an action sent again overwrites the stored
   * row, including its isViewed flag.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMyAction_1;

  private final EntityInsertionAdapter __insertionAdapterOfEventPath;

  private final EntityInsertionAdapter __insertionAdapterOfFavorite;

  private final EntityInsertionAdapter __insertionAdapterOfSortedData;

  /**
   * INSERT OR IGNORE, so writePromotion leaves a stored promotion untouched when a new one clashes
   * with it. Changes to json or file for an existing uuid go through updatePromotionJson and
   * updatePromotionFile instead.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPromotion;

  private final EntityInsertionAdapter __insertionAdapterOfPromotionOffer;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationRouter;

  private final EntityInsertionAdapter __insertionAdapterOfUiAutoGenAutomation;

  private final EntityInsertionAdapter __insertionAdapterOfMyPowerConsumption;

  private final EntityInsertionAdapter __insertionAdapterOfPowerConsumptionFilePath;

  /**
   * Deletes by uuid alone. No other field of the Promotion handed to deletePromotion is read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPromotion;

  /**
   * Each shared statement below wraps one fixed SQL string. acquire hands out a compiled statement
   * and release gives it back for reuse, so every caller binds after acquire and releases in a
   * finally block, even when executing the statement throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventPath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredEvent;

  /**
   * Matches one exact timestamp. deleteEvent(long) is its only user.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEvent;

  /**
   * BETWEEN form shared by deleteEvent(long, long) and deleteEventByRange. Both bind the lower
   * bound first and the upper bound second.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEvent_1;

  private final SharedSQLiteStatement __preparedStmtOfClearSortedData;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePromotionJson;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePromotionFile;

  private final SharedSQLiteStatement __preparedStmtOfDeleteALLNotificationRouter;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAutoGenConfig;

  /**
   * Used only by deletePowerConsumptionByDevice. It does not touch the rows of
   * power_consumption_file_path.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePowerConsumptionByDevice;

  /**
   * Builds every adapter and shared statement once against the given database, so all methods of
   * this object reuse them. Each anonymous class supplies its SQL through createQuery and, for
   * adapters, its bind method. Nothing is read from the database here.
   */
  public UapDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceList = new EntityInsertionAdapter<DeviceList>(__db) {
      // Each position in this column list matches the bind index of the same number below. Adding,
      // removing or reordering a column therefore needs the same change in bind and a matching
      // check in readDeviceList, which looks the columns up by name.
      public String createQuery() {
        return "INSERT OR REPLACE INTO `device_list` (`mac`,`solsalix_id`,`device_model`,`device_name`,`hw_ver`,`online`,`gen`,`hw_features`,`free_offer`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Nullable strings become SQL NULL, online becomes 1 or 0, gen and free_offer bind as longs,
      // and hw_features is stored as the JSON text from stringListToJson, or NULL when that
      // converter returns null. readDeviceList reverses each of these steps.
      public void bind(SupportSQLiteStatement stmt, DeviceList value) {
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
        if (value.getSolsalixId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSolsalixId());
        }
        if (value.getDeviceModel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceModel());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceName());
        }
        if (value.getHwVer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHwVer());
        }
        final int _tmp;
        _tmp = value.getOnline() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getGen());
        final String _tmp_1;
        _tmp_1 = DefaultConverter.INSTANCE.stringListToJson(value.getHwFeatures());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        stmt.bindLong(9, value.getFreeOffer());
      }
    };
    this.__insertionAdapterOfDeviceInfo = new EntityInsertionAdapter<DeviceInfo>(__db) {
      public String createQuery() {
        // Fifty-six placeholders: 39 direct columns, then 13 for the embedded MetaInfo at 40 to 52
        // and 4 for the PromotionInfo at 53 to 56. A new DeviceInfo field needs this list, the
        // bind indexes, readAllDeviceInfo and readDeviceInfo changed together.
        return "INSERT OR REPLACE INTO `device_info` (`solsalix_id`,`device_model`,`device_name`,`verified`,`password`,`public_ip`,`public_port`,`private_ip`,`private_port`,`auth_key`,`signal_addr`,`online`,`fw_uptodate`,`fw_force`,`fw_manual`,`fw_ver`,`agent_ver`,`features`,`ctrl_stats`,`module_info`,`utc_offset`,`activate_date`,`units`,`pin_code`,`lat`,`DCD`,`device_token`,`da_url`,`da_url_v6`,`login_time`,`local_liveview`,`local_liveview_v6`,`fw_latest`,`agent_latest`,`fw_latest_size`,`olson_tz`,`controlled_by_3rd_party`,`auto_tz`,`sd_state`,`photoIndex`,`roomType`,`socketType`,`modules`,`contacts`,`fwUpdateTime`,`fwIsAuto`,`wifiSSID`,`APP_PT_PRESET_1`,`APP_PT_PRESET_2`,`APP_PT_PRESET_3`,`APP_PT_PRESET_4`,`manualFirmwareUpdateTime`,`level`,`token`,`type`,`sid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binding follows the column list above, not DeviceInfo's constructor, which takes meta info
      // after activate_date and promotion info after lat. The readers therefore call the
      // constructor in a different order from the one used here, and both orders must be kept in
      // step when fields move.
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        if (value.getSolsalix_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSolsalix_id());
        }
        if (value.getDeviceModel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceModel());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceName());
        }
        // Primitive booleans here and below always store 1 or 0, so these columns are never NULL
        // in rows written by this adapter. The readers turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.getVerified() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        if (value.getPublicIp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPublicIp());
        }
        // Ports are kept as strings and bound with bindString, so the readers hand them back as
        // text without any parsing.
        if (value.getPublicPort() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPublicPort());
        }
        if (value.getPrivateIp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrivateIp());
        }
        if (value.getPrivatePort() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPrivatePort());
        }
        if (value.getAuthKey() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAuthKey());
        }
        if (value.getSignalAddr() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSignalAddr());
        }
        final int _tmp_1;
        _tmp_1 = value.getOnline() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFwUptodate() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getFwForce() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getFwManual() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        if (value.getFwVer() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFwVer());
        }
        if (value.getAgentVer() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAgentVer());
        }
        final String _tmp_5;
        // features is written as JSON by numberListToJson and read back with jsonToNumberList. A
        // null result from the converter stores NULL, and the readers pass that NULL to
        // jsonToNumberList as null.
        _tmp_5 = DefaultConverter.INSTANCE.numberListToJson(value.getFeatures());
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_5);
        }
        if (value.getCtrlStats() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCtrlStats());
        }
        if (value.getModuleInfo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getModuleInfo());
        }
        // utc_offset here and lat at index 25 are primitives and are always bound, so they are
        // never NULL in rows written here. lat goes in with bindLong and the readers take it back
        // with getLong.
        stmt.bindLong(21, value.getUtcOffset());
        if (value.getActivateDate() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getActivateDate());
        }
        final String _tmp_6;
        _tmp_6 = DefaultConverter.INSTANCE.unitListToJson(value.getUnits());
        if (_tmp_6 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_6);
        }
        if (value.getPinCode() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPinCode());
        }
        stmt.bindLong(25, value.getLat());
        if (value.getDCD() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getDCD());
        }
        if (value.getDeviceToken() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDeviceToken());
        }
        if (value.getDaUrl() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getDaUrl());
        }
        if (value.getDaUrlV6() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getDaUrlV6());
        }
        if (value.getLoginTime() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getLoginTime());
        }
        if (value.getLocalLiveview() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getLocalLiveview());
        }
        if (value.getLocalLiveviewV6() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getLocalLiveviewV6());
        }
        if (value.getFwLatest() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getFwLatest());
        }
        if (value.getAgentLatest() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getAgentLatest());
        }
        if (value.getFwLatestSize() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFwLatestSize());
        }
        if (value.getTimezone() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getTimezone());
        }
        final int _tmp_7;
        _tmp_7 = value.getControlledBy3rdParty() ? 1 : 0;
        stmt.bindLong(37, _tmp_7);
        // auto_tz keeps three states: a null Boolean is stored as NULL, true as 1 and false as 0.
        // The readers check for NULL first, so null comes back as null and not as false.
        final Integer _tmp_8;
        if (value.getAutoTimezone() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getAutoTimezone() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = DefaultConverter.INSTANCE.sdStateInfoListToJson(value.getSdStateInfoList());
        if (_tmp_9 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, _tmp_9);
        }
        // When meta info is missing, all thirteen of its columns are bound NULL. A MetaInfo whose
        // fields are all null is stored the same way. The readers build a MetaInfo only when at
        // least one of those columns is non-null, so both cases read back as a null MetaInfo.
        final MetaInfo _tmp_10;
        _tmp_10 = value.getMetaInfo();
        if (_tmp_10 != null) {
          if (_tmp_10.getPhotoIndex() == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmp_10.getPhotoIndex());
          }
          if (_tmp_10.getRoomType() == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindString(41, _tmp_10.getRoomType());
          }
          if (_tmp_10.getSocketType() == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmp_10.getSocketType());
          }
          final String _tmp_11;
          // modules and contacts are lists stored as JSON through moduleListToJson and
          // anyListToJson. The readers use jsonToModuleList and jsonToAnyList, so each writer and
          // reader pair must stay matched.
          _tmp_11 = DefaultConverter.INSTANCE.moduleListToJson(_tmp_10.getModules());
          if (_tmp_11 == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmp_11);
          }
          final String _tmp_12;
          _tmp_12 = DefaultConverter.INSTANCE.anyListToJson(_tmp_10.getContacts());
          if (_tmp_12 == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmp_12);
          }
          if (_tmp_10.getFwUpdateTime() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmp_10.getFwUpdateTime());
          }
          final String _tmp_13;
          // fwIsAuto is an untyped value written with anyToJson and read back with jsonToAny. Its
          // runtime type after a read is whatever that converter produces from the stored text.
          _tmp_13 = DefaultConverter.INSTANCE.anyToJson(_tmp_10.getFwIsAuto());
          if (_tmp_13 == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmp_13);
          }
          if (_tmp_10.getWifiSSID() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindString(47, _tmp_10.getWifiSSID());
          }
          if (_tmp_10.getAPP_PT_PRESET_1() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindString(48, _tmp_10.getAPP_PT_PRESET_1());
          }
          if (_tmp_10.getAPP_PT_PRESET_2() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmp_10.getAPP_PT_PRESET_2());
          }
          if (_tmp_10.getAPP_PT_PRESET_3() == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindString(50, _tmp_10.getAPP_PT_PRESET_3());
          }
          if (_tmp_10.getAPP_PT_PRESET_4() == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmp_10.getAPP_PT_PRESET_4());
          }
          // manualFirmwareUpdateTime is a nullable long: NULL when missing, otherwise bound with
          // bindLong and read back with getLong into a boxed Long.
          if (_tmp_10.getManualFirmwareUpdateTime() == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindLong(52, _tmp_10.getManualFirmwareUpdateTime());
          }
        } else {
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
        }
        // The four promotion fields are primitive ints, so a present PromotionInfo always fills 53
        // to 56 with numbers and reads back non-null. Only a missing PromotionInfo leaves all four
        // NULL, which the readers turn into null.
        final DeviceInfo.PromotionInfo _tmp_14;
        _tmp_14 = value.getPromotionInfo();
        if (_tmp_14 != null) {
          stmt.bindLong(53, _tmp_14.getLevel());
          stmt.bindLong(54, _tmp_14.getToken());
          stmt.bindLong(55, _tmp_14.getType());
          stmt.bindLong(56, _tmp_14.getSid());
        } else {
          stmt.bindNull(53);
          stmt.bindNull(54);
          stmt.bindNull(55);
          stmt.bindNull(56);
        }
      }
    };
    this.__insertionAdapterOfAccountInfo = new EntityInsertionAdapter<AccountInfo>(__db) {
      public String createQuery() {
        // Forty-five columns: 27 direct ones, contact info at 28 to 30, geofencing at 31 to 34,
        // user settings with their nested widget data at 35 to 43, and the two third-party link
        // flags at 44 and 45. readAccountInfo looks them up by name, so the names here and there
        // must match.
        return "INSERT OR REPLACE INTO `account_info` (`email`,`uap_v2_migrated`,`tos_agree`,`privacy_policy_agree`,`age_claim`,`first_name`,`password`,`last_name`,`language`,`email_verified`,`account_expired`,`created_via`,`nickname`,`receive_news`,`country`,`uc_id`,`active_schedule`,`active_schedule_list`,`active_policy`,`active_policy_list`,`expired_at`,`access_list`,`posix`,`temp_unit`,`room_types`,`2fa`,`thirdparty_pincode`,`contact_country`,`city`,`location`,`active`,`size`,`lat`,`long`,`photo_index`,`onetap_function`,`automation`,`plug_enable`,`plug_list`,`camera_enable`,`camera_list`,`onetap_enable`,`onetap_list`,`alexa_smart`,`google_smart`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Boxed Boolean fields such as tos_agree, privacy_policy_agree, age_claim and 2fa store NULL
      // for null and otherwise 1 or 0. Primitive booleans such as email_verified always store 1 or
      // 0.
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        if (value.getEmail() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmail());
        }
        // uap_v2_migrated is a primitive number and is always bound, so it is never NULL in rows
        // written here.
        stmt.bindLong(2, value.getUap_v2_migrated());
        final Integer _tmp;
        if (value.getTos_agree() == null) {
          _tmp = null;
        } else {
          _tmp = value.getTos_agree() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Integer _tmp_1;
        if (value.getPrivacy_policy_agree() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getPrivacy_policy_agree() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getAge_claim() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getAge_claim() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPassword());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastName());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLanguage());
        }
        final int _tmp_3;
        _tmp_3 = value.getEmailVerified() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getAccountExpired() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        if (value.getCreatedVia() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreatedVia());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNickname());
        }
        final int _tmp_5;
        _tmp_5 = value.getReceiveNews() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        if (value.getCountry() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCountry());
        }
        if (value.getUcid() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUcid());
        }
        if (value.getActiveSchedule() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getActiveSchedule());
        }
        // Each list of strings is stored as JSON through stringListToJson and read back with
        // jsonToStringList. A null converter result stores NULL.
        final String _tmp_6;
        _tmp_6 = DefaultConverter.INSTANCE.stringListToJson(value.getActiveScheduleList());
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_6);
        }
        if (value.getActivePolicy() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getActivePolicy());
        }
        final String _tmp_7;
        _tmp_7 = DefaultConverter.INSTANCE.stringListToJson(value.getActivePolicyList());
        if (_tmp_7 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_7);
        }
        if (value.getExpiredAt() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExpiredAt());
        }
        final int _tmp_8;
        _tmp_8 = value.getAccessList() ? 1 : 0;
        stmt.bindLong(22, _tmp_8);
        if (value.getPosix() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPosix());
        }
        if (value.getTempUnit() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTempUnit());
        }
        final String _tmp_9;
        _tmp_9 = DefaultConverter.INSTANCE.stringListToJson(value.getRoomTypes());
        if (_tmp_9 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_9);
        }
        // getTwoFa fills the column named 2fa. The name starts with a digit, so the column list
        // quotes it with backticks like every other name.
        final Integer _tmp_10;
        if (value.getTwoFa() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getTwoFa() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_10);
        }
        if (value.getThirdPartyPincode() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getThirdPartyPincode());
        }
        // A null ContactInfo clears all three of its columns. On read, readAccountInfo builds a
        // ContactInfo when any of the three is non-null, so a ContactInfo whose fields are all
        // null reads back as null.
        final AccountInfo.ContactInfo _tmp_11;
        _tmp_11 = value.getContactInfo();
        if (_tmp_11 != null) {
          if (_tmp_11.getCountry() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmp_11.getCountry());
          }
          if (_tmp_11.getCity() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmp_11.getCity());
          }
          if (_tmp_11.getLocation() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmp_11.getLocation());
          }
        } else {
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
        // Geofencing fields are all boxed: active as 1, 0 or NULL, size as a long, and lat and lng
        // as doubles, each left NULL when missing. A GeofencingInfo whose fields are all null
        // therefore reads back as null.
        final AccountInfo.GeofencingInfo _tmp_12;
        _tmp_12 = value.getGeofencing();
        if (_tmp_12 != null) {
          final Integer _tmp_13;
          if (_tmp_12.getActive() == null) {
            _tmp_13 = null;
          } else {
            _tmp_13 = _tmp_12.getActive() ? 1 : 0;
          }
          if (_tmp_13 == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindLong(31, _tmp_13);
          }
          if (_tmp_12.getSize() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindLong(32, _tmp_12.getSize());
          }
          if (_tmp_12.getLat() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindDouble(33, _tmp_12.getLat());
          }
          if (_tmp_12.getLng() == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindDouble(34, _tmp_12.getLng());
          }
        } else {
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
        }
        // Each null level of the user-setting tree clears every column beneath it: a null
        // UserSetting clears 35 to 43, a null WidgetData or Widget clears 36 to 43, a null
        // Shortcut clears 37 to 43, and a null Plug, Camera or OneTap clears only its own enable
        // and list pair. Every branch binds each index from 35 to 43 exactly once.
        final AccountInfo.UserSetting _tmp_14;
        _tmp_14 = value.getUserSetting();
        if (_tmp_14 != null) {
          if (_tmp_14.getPhotoIndex() == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, _tmp_14.getPhotoIndex());
          }
          final AccountInfo.UserSetting.WidgetData _tmp_15;
          _tmp_15 = _tmp_14.getWidgetData();
          if (_tmp_15 != null) {
            final AccountInfo.UserSetting.WidgetData.Widget _tmp_16;
            _tmp_16 = _tmp_15.getWidget();
            if (_tmp_16 != null) {
              final String _tmp_17;
              _tmp_17 = DefaultConverter.INSTANCE.widgetListToJson(_tmp_16.getOnetapFunction());
              if (_tmp_17 == null) {
                stmt.bindNull(36);
              } else {
                stmt.bindString(36, _tmp_17);
              }
              final AccountInfo.UserSetting.WidgetData.Widget.Shortcut _tmp_18;
              _tmp_18 = _tmp_16.getShortcut();
              if (_tmp_18 != null) {
                if (_tmp_18.getAutomation() == null) {
                  stmt.bindNull(37);
                } else {
                  stmt.bindString(37, _tmp_18.getAutomation());
                }
                // Plug, Camera and OneTap each store a primitive enable number and a JSON list
                // from xListToJson. Because enable is primitive, a present object always has a
                // non-null enable column and reads back non-null.
                final AccountInfo.UserSetting.WidgetData.Widget.Shortcut.Plug _tmp_19;
                _tmp_19 = _tmp_18.getPlug();
                if (_tmp_19 != null) {
                  stmt.bindLong(38, _tmp_19.getEnable());
                  final String _tmp_20;
                  _tmp_20 = DefaultConverter.INSTANCE.xListToJson(_tmp_19.getList());
                  if (_tmp_20 == null) {
                    stmt.bindNull(39);
                  } else {
                    stmt.bindString(39, _tmp_20);
                  }
                } else {
                  stmt.bindNull(38);
                  stmt.bindNull(39);
                }
                final AccountInfo.UserSetting.WidgetData.Widget.Shortcut.Camera _tmp_21;
                _tmp_21 = _tmp_18.getCamera();
                if (_tmp_21 != null) {
                  stmt.bindLong(40, _tmp_21.getEnable());
                  final String _tmp_22;
                  _tmp_22 = DefaultConverter.INSTANCE.xListToJson(_tmp_21.getList());
                  if (_tmp_22 == null) {
                    stmt.bindNull(41);
                  } else {
                    stmt.bindString(41, _tmp_22);
                  }
                } else {
                  stmt.bindNull(40);
                  stmt.bindNull(41);
                }
                final AccountInfo.UserSetting.WidgetData.Widget.Shortcut.OneTap _tmp_23;
                _tmp_23 = _tmp_18.getOneTap();
                if (_tmp_23 != null) {
                  stmt.bindLong(42, _tmp_23.getEnable());
                  final String _tmp_24;
                  _tmp_24 = DefaultConverter.INSTANCE.xListToJson(_tmp_23.getList());
                  if (_tmp_24 == null) {
                    stmt.bindNull(43);
                  } else {
                    stmt.bindString(43, _tmp_24);
                  }
                } else {
                  stmt.bindNull(42);
                  stmt.bindNull(43);
                }
              } else {
                stmt.bindNull(37);
                stmt.bindNull(38);
                stmt.bindNull(39);
                stmt.bindNull(40);
                stmt.bindNull(41);
                stmt.bindNull(42);
                stmt.bindNull(43);
              }
            } else {
              stmt.bindNull(36);
              stmt.bindNull(37);
              stmt.bindNull(38);
              stmt.bindNull(39);
              stmt.bindNull(40);
              stmt.bindNull(41);
              stmt.bindNull(42);
              stmt.bindNull(43);
            }
          } else {
            stmt.bindNull(36);
            stmt.bindNull(37);
            stmt.bindNull(38);
            stmt.bindNull(39);
            stmt.bindNull(40);
            stmt.bindNull(41);
            stmt.bindNull(42);
            stmt.bindNull(43);
          }
        } else {
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
        }
        // Both link flags are primitive booleans, so a present ThirdPartyLink stores 1 or 0 in
        // both columns and reads back non-null, while a missing one leaves both NULL.
        final AccountInfo.ThirdPartyLink _tmp_25;
        _tmp_25 = value.getThirdParty_link();
        if (_tmp_25 != null) {
          final int _tmp_26;
          _tmp_26 = _tmp_25.getAlexaSmart() ? 1 : 0;
          stmt.bindLong(44, _tmp_26);
          final int _tmp_27;
          _tmp_27 = _tmp_25.getGoogleSmart() ? 1 : 0;
          stmt.bindLong(45, _tmp_27);
        } else {
          stmt.bindNull(44);
          stmt.bindNull(45);
        }
      }
    };
    this.__insertionAdapterOfRichActions = new EntityInsertionAdapter<RichActions>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RichActions` (`actionId`,`modelList`) VALUES (?,?)";
      }

      // modelList is the whole list of rich actions stored as one JSON value from
      // richActionToJson. getRichActionsList reads it back with jsonToRichAction.
      public void bind(SupportSQLiteStatement stmt, RichActions value) {
        if (value.getActionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActionId());
        }
        final String _tmp;
        _tmp = DefaultConverter.INSTANCE.richActionToJson(value.getModelList());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__insertionAdapterOfPhoto = new EntityInsertionAdapter<Photo>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `photo` (`file_index`,`tags`,`url`,`version`) VALUES (?,?,?,?)";
      }

      // tags is a string list stored as JSON. url and version stay plain text, and readPhoto and
      // readPhotoList read them back by those column names.
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        if (value.getFileIndex() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileIndex());
        }
        final String _tmp;
        _tmp = DefaultConverter.INSTANCE.stringListToJson(value.getTags());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersion());
        }
      }
    };
    this.__insertionAdapterOfMyEvent = new EntityInsertionAdapter<MyEvent>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `myEvent` (`eventId`,`solsalixId`,`uid`,`idx`,`eid`,`name`,`model`,`timestamp`,`isParent`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // isParent stores 1 or 0. The second UNION branch in getEventWithActionsBy selects on
      // `isParent is 1`, so only events stored with a true flag are picked up there. The event
      // queries that call strftime divide timestamp by 1000, so they treat it as milliseconds.
      public void bind(SupportSQLiteStatement stmt, MyEvent value) {
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
        if (value.getSolsalixId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSolsalixId());
        }
        stmt.bindLong(3, value.getUid());
        stmt.bindLong(4, value.getIdx());
        stmt.bindLong(5, value.getEid());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModel());
        }
        stmt.bindLong(8, value.getTimestamp());
        final int _tmp;
        _tmp = value.isParent() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__insertionAdapterOfMyEvent_1 = new EntityInsertionAdapter<MyEvent>(__db) {
      public String createQuery() {
        return "INSERT OR IGNORE INTO `myEvent` (`eventId`,`solsalixId`,`uid`,`idx`,`eid`,`name`,`model`,`timestamp`,`isParent`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, MyEvent value) {
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
        if (value.getSolsalixId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSolsalixId());
        }
        stmt.bindLong(3, value.getUid());
        stmt.bindLong(4, value.getIdx());
        stmt.bindLong(5, value.getEid());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModel());
        }
        stmt.bindLong(8, value.getTimestamp());
        final int _tmp;
        _tmp = value.isParent() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__insertionAdapterOfMyAction = new EntityInsertionAdapter<MyAction>(__db) {
      public String createQuery() {
        return "INSERT OR IGNORE INTO `myAction` (`actionId`,`solsalixId`,`uid`,`idx`,`type`,`model`,`value`,`eventId`,`name`,`timestamp`,`streamType`,`clipState`,`subsUid`,`cont_rec`,`isViewed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fifteen columns, bound in the order listed. cont_rec takes getContinueRecording and
      // isViewed is stored as 1 or 0. The myAction fetch helper reads these same columns by
      // position 0 to 14, so that order must hold there as well.
      public void bind(SupportSQLiteStatement stmt, MyAction value) {
        if (value.getActionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActionId());
        }
        if (value.getSolsalixId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSolsalixId());
        }
        stmt.bindLong(3, value.getUid());
        stmt.bindLong(4, value.getIdx());
        stmt.bindLong(5, value.getType());
        if (value.getModel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModel());
        }
        stmt.bindLong(7, value.getValue());
        if (value.getEventId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEventId());
        }
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        stmt.bindLong(10, value.getTimestamp());
        stmt.bindLong(11, value.getStreamType());
        stmt.bindLong(12, value.getClipState());
        if (value.getSubsUid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSubsUid());
        }
        stmt.bindLong(14, value.getContinueRecording());
        final int _tmp;
        _tmp = value.isViewed() ? 1 : 0;
        stmt.bindLong(15, _tmp);
      }
    };
    this.__insertionAdapterOfMyAction_1 = new EntityInsertionAdapter<MyAction>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `myAction` (`actionId`,`solsalixId`,`uid`,`idx`,`type`,`model`,`value`,`eventId`,`name`,`timestamp`,`streamType`,`clipState`,`subsUid`,`cont_rec`,`isViewed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, MyAction value) {
        if (value.getActionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActionId());
        }
        if (value.getSolsalixId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSolsalixId());
        }
        stmt.bindLong(3, value.getUid());
        stmt.bindLong(4, value.getIdx());
        stmt.bindLong(5, value.getType());
        if (value.getModel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModel());
        }
        stmt.bindLong(7, value.getValue());
        if (value.getEventId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEventId());
        }
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        stmt.bindLong(10, value.getTimestamp());
        stmt.bindLong(11, value.getStreamType());
        stmt.bindLong(12, value.getClipState());
        if (value.getSubsUid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSubsUid());
        }
        stmt.bindLong(14, value.getContinueRecording());
        final int _tmp;
        _tmp = value.isViewed() ? 1 : 0;
        stmt.bindLong(15, _tmp);
      }
    };
    this.__insertionAdapterOfEventPath = new EntityInsertionAdapter<EventPath>(__db) {
      public String createQuery() {
        // Only two long columns, both always bound. deleteEventPath matches a row on both values,
        // so a path is removed only by passing its exact start and end.
        return "INSERT OR REPLACE INTO `EventPath` (`startTime`,`endTime`) VALUES (?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, EventPath value) {
        stmt.bindLong(1, value.getStartTime());
        stmt.bindLong(2, value.getEndTime());
      }
    };
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favorite` (`solsalixId`,`eid`,`timestamp`,`meta`,`act`) VALUES (?,?,?,?,?)";
      }

      // meta and act are stored as JSON through favoriteMetaToJson and favoriteActToJson.
      // readFavoriteList reads them back with jsonTofavoriteMeta and jsonToFavoriteActList.
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        if (value.getSolsalixId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSolsalixId());
        }
        stmt.bindLong(2, value.getEid());
        stmt.bindLong(3, value.getTimestamp());
        final String _tmp;
        _tmp = DefaultConverter.INSTANCE.favoriteMetaToJson(value.getMeta());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = DefaultConverter.INSTANCE.favoriteActToJson(value.getAct());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfSortedData = new EntityInsertionAdapter<SortedData>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sorted_data` (`type`,`mac`,`uid`,`idx`,`sortIndex`) VALUES (?,?,?,?,?)";
      }

      // type is a DeviceType turned into a number by sortedTypeToJson.
      // readDashboardSortedData(DeviceType) filters on the number from the same converter, and
      // both readers turn it back with jsonToSortedType, so the mapping must not change while rows
      // are stored.
      public void bind(SupportSQLiteStatement stmt, SortedData value) {
        stmt.bindLong(1, DefaultConverter.INSTANCE.sortedTypeToJson(value.getType()));
        if (value.getMac() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMac());
        }
        stmt.bindLong(3, value.getUid());
        stmt.bindLong(4, value.getIdx());
        stmt.bindLong(5, value.getSortIndex());
      }
    };
    this.__insertionAdapterOfPromotion = new EntityInsertionAdapter<Promotion>(__db) {
      public String createQuery() {
        return "INSERT OR IGNORE INTO `promotion` (`uuid`,`begin_time`,`end_time`,`file`,`type`,`json`) VALUES (?,?,?,?,?,?)";
      }

      // begin_time and end_time are primitive longs. type is a boxed Integer that stays NULL when
      // missing, and readPromotionList keeps that null.
      public void bind(SupportSQLiteStatement stmt, Promotion value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        stmt.bindLong(2, value.getBeginTime());
        stmt.bindLong(3, value.getEndTime());
        if (value.getFile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFile());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getType());
        }
        if (value.getJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getJson());
        }
      }
    };
    this.__insertionAdapterOfPromotionOffer = new EntityInsertionAdapter<PromotionOffer>(__db) {
      public String createQuery() {
        // The Content object is flattened into the single level column, which holds its title.
        // readPromotionOfferList rebuilds a Content from that column when it is non-null.
        return "INSERT OR REPLACE INTO `promotion_offer` (`offer_id`,`status`,`expires_at`,`sku_level`,`sku_interval`,`offer_duration`,`offer_interval`,`ran_out`,`red_dot`,`level`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, PromotionOffer value) {
        if (value.getOffer_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOffer_id());
        }
        stmt.bindLong(2, value.getStatus());
        stmt.bindLong(3, value.getExpires_at());
        stmt.bindLong(4, value.getSku_level());
        if (value.getSku_interval() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSku_interval());
        }
        stmt.bindLong(6, value.getOffer_duration());
        if (value.getOffer_interval() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOffer_interval());
        }
        final int _tmp;
        _tmp = value.getRan_out() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRed_dot() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final PromotionOffer.Content _tmp_2;
        _tmp_2 = value.getContent();
        if (_tmp_2 != null) {
          if (_tmp_2.getTitle() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmp_2.getTitle());
          }
        } else {
          stmt.bindNull(10);
        }
      }
    };
    this.__insertionAdapterOfNotificationRouter = new EntityInsertionAdapter<NotificationRouter>(__db) {
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so a router with id 0 is not stored under id 0.
        // For an INTEGER PRIMARY KEY column SQLite then picks a fresh rowid. Any other id is
        // written as given and replaces a clashing row.
        return "INSERT OR REPLACE INTO `notification_router` (`id`,`event_id`,`event_name`,`is_online`,`goto_id`,`goto_name`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, NotificationRouter value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getEventId());
        if (value.getEventName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventName());
        }
        final int _tmp;
        _tmp = value.isOnline() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getGotoId());
        if (value.getGotoName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGotoName());
        }
      }
    };
    this.__insertionAdapterOfUiAutoGenAutomation = new EntityInsertionAdapter<UiAutoGenAutomation>(__db) {
      public String createQuery() {
        // event and action are JSON lists from eventRuleToJson and actionRuleToJson. in_plan and
        // is_insert_sd_card store 1 or 0, which readAutoGenAutomation matches by binding its
        // booleans the same way.
        return "INSERT OR REPLACE INTO `UiAutoGenAutomation` (`id`,`model`,`in_plan`,`is_insert_sd_card`,`event`,`action`) VALUES (?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, UiAutoGenAutomation value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getModel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModel());
        }
        final int _tmp;
        _tmp = value.getInPlan() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isInsertSdCard() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final String _tmp_2;
        _tmp_2 = DefaultConverter.INSTANCE.eventRuleToJson(value.getEventList());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = DefaultConverter.INSTANCE.actionRuleToJson(value.getActionList());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
      }
    };
    // Rows are keyed by the string id. solsalixId, uid and idx are the fields the device-wide
    // delete below filters on.
    this.__insertionAdapterOfMyPowerConsumption = new EntityInsertionAdapter<MyPowerConsumption>(__db) {
      // Rows are written with INSERT OR REPLACE, so a reading whose id is already stored
      // overwrites that row's solsalixId, uid, idx, timestamp and value.
      public String createQuery() {
        return "INSERT OR REPLACE INTO `power_consumption` (`id`,`solsalixId`,`uid`,`idx`,`timestamp`,`value`) VALUES (?,?,?,?,?,?)";
      }

      // timestamp is stored as given. The per-day, per-week, per-month and per-year readers pass
      // it to strftime with 'unixepoch', so they read it as Unix seconds. The myEvent queries that
      // call strftime divide their timestamps by 1000 first.
      public void bind(SupportSQLiteStatement stmt, MyPowerConsumption value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getSolsalixId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSolsalixId());
        }
        stmt.bindLong(3, value.getUid());
        stmt.bindLong(4, value.getIdx());
        stmt.bindLong(5, value.getTimestamp());
        stmt.bindDouble(6, value.getValue());
      }
    };
    this.__insertionAdapterOfPowerConsumptionFilePath = new EntityInsertionAdapter<PowerConsumptionFilePath>(__db) {
      public String createQuery() {
        // file_path rows carry the same solsalixId, uid and idx fields as power_consumption but
        // live in their own table, and deletePowerConsumptionByDevice leaves them in place.
        return "INSERT OR REPLACE INTO `power_consumption_file_path` (`id`,`solsalixId`,`uid`,`idx`,`file_path`) VALUES (?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, PowerConsumptionFilePath value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getSolsalixId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSolsalixId());
        }
        stmt.bindLong(3, value.getUid());
        stmt.bindLong(4, value.getIdx());
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
      }
    };
    this.__deletionAdapterOfPromotion = new EntityDeletionOrUpdateAdapter<Promotion>(__db) {
      public String createQuery() {
        // Used through handle in deletePromotion. The bind below reads only the uuid.
        return "DELETE FROM `promotion` WHERE `uuid` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Promotion value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
      }
    };
    this.__preparedStmtOfDeleteEventPath = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // `is` compares exactly and treats NULL as equal to NULL. Both values must match, so a
        // stored path with start 100 and end 200 is deleted only by deleteEventPath(100, 200).
        final String _query = "delete from EventPath where startTime is ? and endTime is ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredEvent = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // timestamp is treated as milliseconds and divided down to whole seconds, then compared
        // with the Unix seconds of midnight UTC thirty days before now, as computed by date and
        // strftime. Both sides are text, so the comparison runs character by character, which
        // orders values of equal digit count as their numbers. For example, 1500000000000 ms
        // becomes the text 1500000000.
        final String _query = "delete from myEvent where cast((timestamp / 1000) as text) < strftime('%s', date('now', '-30 day'))";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEvent = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Exact match on timestamp, so several events sharing that timestamp are all deleted.
        final String _query = "delete from myEvent where timestamp = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEvent_1 = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // BETWEEN includes both bounds: 1000 and 2000 delete events stamped 1000, 1500 and 2000. A
        // lower bound above the upper bound deletes nothing.
        final String _query = "delete from myEvent where timestamp between ? and ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearSortedData = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // No WHERE clause: every row of sorted_data goes.
        final String _query = "delete from sorted_data";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePromotionJson = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // The new json is the first placeholder and the uuid the second, and updatePromotionJson
        // binds them in that order. With `=`, a NULL uuid matches no row, so a null uuid updates
        // nothing.
        final String _query = "update promotion set json = ? where uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePromotionFile = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Same shape as the json update, for the file column.
        final String _query = "update promotion set file = ? where uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteALLNotificationRouter = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // No WHERE clause, so the whole notification_router table is emptied.
        final String _query = "delete from notification_router";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAutoGenConfig = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // No WHERE clause, so every UiAutoGenAutomation row is removed.
        final String _query = "delete from UiAutoGenAutomation";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePowerConsumptionByDevice = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // IS lets a NULL solsalixId match rows stored with NULL. All three keys must match for a
        // row to be deleted.
        final String _query = "delete from power_consumption where solsalixId is ? and uid is ? and idx is ?";
        return _query;
      }
    };
  }

  /**
   * Deletes every myEvent row whose timestamp equals the argument. The argument is matched against
   * timestamp and not against any key, so two events with the same timestamp both go. The
   * statement is bound before the transaction starts and released in finally whether or not the
   * delete succeeds.
   */
  @Override
  public void deleteEvent(long id) {
    // Room's check that this blocking write is not made while a suspending transaction runs on the
    // same database. It throws instead of running.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the delete back, so the table is left as it was.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEvent.release(_stmt);
    }
  }

  /**
   * Returns every sorted_data row with no ORDER BY, so the order is whatever SQLite produces. The
   * overload that takes a DeviceType filters and sorts by sortIndex. fromCallable runs the query
   * on each subscription and does not run it again when the table changes.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<SortedData>> readDashboardSortedData() {
    final String _sql = "select * from sorted_data";
    // The pooled query is not released after call. finalize on the callable gives it back once the
    // callable is collected, so every subscription reuses the same bound query object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Callable<List<SortedData>> _callable = new Callable<List<SortedData>>() {
      @Override
      public List<SortedData> call() throws Exception {
        // The cursor is opened on whatever thread subscribes, and it is closed in finally even if
        // a conversion throws.
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
          // Presized from the row count. An empty table gives an empty list, never null.
          final List<SortedData> _result = new ArrayList<SortedData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceType _tmpType;
            // The stored number is turned back into a DeviceType with jsonToSortedType, the
            // reverse of the sortedTypeToJson call used when writing.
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

      // finalize runs when the callable object is collected. Only then does the pooled query go
      // back, so it stays held as long as the Flowable can still be subscribed.
      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // Each subscription calls the callable anew and so runs the query again with the same bound
    // query object.
    return io.reactivex.rxjava3.core.Flowable.fromCallable(_callable);
  }

  /**
   * Binds id as the lower bound and eventId as the upper bound of `timestamp between ? and ?`,
   * sharing its statement with deleteEventByRange, so it deletes by time range and not by key. For
   * example, (1000, 2000) removes events stamped 1000 through 2000, and a first value greater than
   * the second removes nothing.
   */
  @Override
  public void deleteEvent(long id, long eventId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent_1.acquire();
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

  /**
   * Binds the number from sortedTypeToJson, matches it with `is`, and orders the result by
   * sortIndex ascending, leaving out rows of other types. Like the unfiltered overload, this is a
   * one-shot read per subscription.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<SortedData>> readDashboardSortedData(DeviceType type) {
    final String _sql = "select * from sorted_data Where type is ? order by sortIndex";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(_callable);
  }

  /**
   * Appends to the lists already stored in _map the myAction rows whose eventId equals a key of
   * the map. Callers put one empty list per eventId in the map before calling and read the filled
   * lists afterwards. The method returns nothing and never removes entries, so a list that already
   * holds actions keeps them. An empty map sends no query.
   */
  private void __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(
      final ArrayMap<String, ? extends ArrayList> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in batches of at most 999 keys
    if (_map.size() > 999) {
      // With 2,500 keys the loop calls this method on chunks of 999, 999 and then 502, and each
      // call takes the single-query path below. Each chunk is a new map holding the caller's own
      // list objects, so actions appended while querying a chunk land in the lists of the original
      // map.
      ArrayMap<String, ArrayList> _tmpInnerMap = new ArrayMap<String, ArrayList>(999);
      final int _mapSize = _map.size();
      int _tmpIndex = 0;
      int _mapIndex = 0;
      while (_mapIndex < _mapSize) {
        _tmpInnerMap.put((String) _map.keyAt(_mapIndex), (ArrayList) _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_tmpInnerMap);
      }
      return;
    }
    // The columns are selected in a fixed order so that the loop below can read them by position 0
    // to 14 without looking names up.
    StringBuilder _stringBuilder = new StringBuilder("SELECT `actionId`,`solsalixId`,`uid`,`idx`,`type`,`model`,`value`,`eventId`,`name`,`timestamp`,`streamType`,`clipState`,`subsUid`,`cont_rec`,`isViewed` FROM `myAction` WHERE `eventId` IN (");
    final int _inputSize = __mapKeySet.size();
    // For n keys this appends n comma-separated question marks. The query is then acquired with
    // exactly n arguments, and the loop binds them from 1 to n in the key set's iteration order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : (Iterable<String>) __mapKeySet) {
      // A null key is bound as NULL. `IN` never matches NULL, so no action is fetched for that key
      // and its list stays empty.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // One query covers every key of this chunk, and the cursor is closed in finally.
    final Cursor _cursor = __db.query(_stmt, null);
    try {
      // If the result has no eventId column, the method returns at once and leaves every list as
      // it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "eventId");
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        // Each row is appended to the list stored under its eventId. A value that finds no list in
        // the map is skipped.
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        ArrayList<MyAction> _tmpRelation = (ArrayList<MyAction>) _map.getOrDefault(_tmpKey, null);
        if (_tmpRelation != null) {
          final String _tmpActionId;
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
          // isViewed comes back true for any non-zero stored value.
          _tmpViewed = _tmp != 0;
          _tmpRelation.add(new MyAction(_tmpActionId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpType,_tmpModel,_tmpValue,_tmpEventId,_tmpName,_tmpTimestamp,_tmpStreamType,_tmpClipState,_tmpSubsUid,_tmpContRec,_tmpViewed));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same batching and fill-in pattern as the myAction helper above, for myEvent rows: it appends
   * to each list the events whose eventId equals that list's key. getActionWithEventsBy is its
   * caller.
   */
  private void __fetchRelationshipmyEventAscomDlinkUaprepositoryModelMyEvent(
      final ArrayMap<String, ArrayList> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in batches of at most 999 keys
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList> _tmpInnerMap = new ArrayMap<String, ArrayList>(999);
      final int _mapSize = _map.size();
      int _tmpIndex = 0;
      int _mapIndex = 0;
      while (_mapIndex < _mapSize) {
        _tmpInnerMap.put((String) _map.keyAt(_mapIndex), (ArrayList) _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipmyEventAscomDlinkUaprepositoryModelMyEvent(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipmyEventAscomDlinkUaprepositoryModelMyEvent(_tmpInnerMap);
      }
      return;
    }
    // The nine columns are read by position 0 to 8 in the order selected here, which must match
    // the MyEvent constructor arguments built from them below.
    final StringBuilder _stringBuilder = new StringBuilder("SELECT `eventId`,`solsalixId`,`uid`,`idx`,`eid`,`name`,`model`,`timestamp`,`isParent` FROM `myEvent` WHERE `eventId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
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
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "eventId");
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        ArrayList<MyEvent> _tmpRelation = (ArrayList<MyEvent>) _map.getOrDefault(_tmpKey, null);
        if (_tmpRelation != null) {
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
   * Reports no converter classes. The JSON conversions in this class call DefaultConverter
   * directly, through INSTANCE or its static methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Deletes every sorted_data row in one transaction. writeDashboardSort only inserts or replaces,
   * so entries missing from a new list stay stored until this runs.
   */
  @Override
  public void clearSortedData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSortedData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSortedData.release(_stmt);
    }
  }

  /**
   * Empties notification_router in one transaction. writeNotificationRouterList only inserts or
   * replaces, so clearing is what removes routes that a new list no longer holds.
   */
  @Override
  public void deleteALLNotificationRouter() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteALLNotificationRouter.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteALLNotificationRouter.release(_stmt);
    }
  }

  /**
   * Empties UiAutoGenAutomation in one transaction. writeAutoGenAutomationRule only inserts or
   * replaces, so rules that are gone from a new list stay until this runs.
   */
  @Override
  public void deleteAllAutoGenConfig() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAutoGenConfig.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAutoGenConfig.release(_stmt);
    }
  }

  /**
   * Deletes events stamped from startTime to endTime, both included, through the same shared
   * statement as deleteEvent(long, long).
   */
  @Override
  public void deleteEventByRange(final long startTime, final long endTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, endTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEvent_1.release(_stmt);
    }
  }

  /**
   * Binds startTime and endTime to the two `is ?` placeholders, so only a path stored with exactly
   * these two values is removed.
   */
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEventPath.release(_stmt);
    }
  }

  /**
   * Takes no arguments: SQLite computes the thirty-day cutoff from its own clock each time the
   * statement runs, so the same call deletes more rows as time passes.
   */
  @Override
  public void deleteExpiredEvent() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredEvent.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredEvent.release(_stmt);
    }
  }

  /**
   * Removes the stored readings of one device channel from power_consumption. File paths kept in
   * power_consumption_file_path for the same channel are left alone.
   */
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePowerConsumptionByDevice.release(_stmt);
    }
  }

  /**
   * Runs the deletion adapter inside a transaction. handle deletes by uuid, and a uuid with no
   * stored row deletes nothing.
   */
  @Override
  public void deletePromotion(final Promotion promotion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPromotion.handle(promotion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns at most event_list_interval actions of one device channel within [start_time,
   * end_time], newest first, each paired with the myEvent rows that share its eventId. RxRoom runs
   * the callable again whenever myEvent or MyAction changes, and every run reuses the statement
   * bound here, so the filter is fixed for the life of the Observable.
   */
  @Override
  public io.reactivex.rxjava3.core.Observable<List<ActionWithEvents>> getActionWithEventsBy(final String solsalixId,
      final int uid, final int idx, final int event_list_interval, final long start_time,
      final long end_time) {
    // `is ?` treats NULL as equal to NULL, so a null solsalixId matches rows whose solsalixId is
    // NULL, which `=` would not. BETWEEN includes both ends, and a start_time after end_time
    // matches no rows.
    final String _sql = "select * from MyAction where solsalixId is ? and uid is ? and idx is ? and (timestamp between ? and ?) order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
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
    // The sixth placeholder is the LIMIT. SQLite treats a negative LIMIT as no limit, so a
    // negative event_list_interval returns every matching action.
    _statement.bindLong(_argIndex, event_list_interval);
    return RxRoom.createObservable(__db, new String[]{"myEvent",
        "MyAction"}, new Callable<List<ActionWithEvents>>() {
      @Override
      public List<ActionWithEvents> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "streamType");
          final int _cursorIndexOfClipState = CursorUtil.getColumnIndexOrThrow(_cursor, "clipState");
          final int _cursorIndexOfSubsUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subsUid");
          final int _cursorIndexOfContRec = CursorUtil.getColumnIndexOrThrow(_cursor, "cont_rec");
          final int _cursorIndexOfViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
          // First pass: one empty list per distinct eventId of the returned actions, so the events
          // can be fetched with a single IN query rather than one query per action.
          final ArrayMap<String, ArrayList> _collectionEvents = new ArrayMap<String, ArrayList>();
          while (_cursor.moveToNext()) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfEventId);
            ArrayList<MyEvent> _tmpRelation = (ArrayList<MyEvent>) _collectionEvents.getOrDefault(_tmpKey, null);
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<MyEvent>();
              _collectionEvents.put(_tmpKey, _tmpRelation);
            }
          }
          // Rewinds to before the first row so the second loop walks every action again from the
          // start.
          _cursor.moveToPosition(-1);
          // Fills each list with the myEvent rows whose eventId is that list's key. The helper
          // splits large key sets into chunks of at most 999.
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
            // Actions that share an eventId get the same list object, so a change to one
            // ActionWithEvents' list shows in the others. An eventId with no events maps to an
            // empty list, and the fallback covers a lookup that finds nothing.
            ArrayList<MyEvent> _tmpMyEventList = (ArrayList<MyEvent>) _collectionEvents.getOrDefault(_cursor.getString(_cursorIndexOfEventId), null);
            if (_tmpMyEventList == null) {
              _tmpMyEventList = new ArrayList<MyEvent>();
            }
            // An action row whose every column is NULL gives a null MyAction, but the pair is
            // still added with its event list.
            _result.add(new ActionWithEvents(_tmpMyDevice,_tmpMyEventList));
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
    });
  }

  /**
   * A blocking count, not an Rx stream: the query runs on the calling thread, and the cursor is
   * closed and the statement released in finally.
   */
  @Override
  public int getEventCount(final long startTime, final long endTime) {
    final String _sql = "select COUNT(*) from MyEvent Where timestamp Between ? And ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _result;
      // COUNT(*) always returns one row, so the 0 branch only guards an empty cursor. With events
      // stamped 10, 20 and 30, a range of 15 to 30 counts 2.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads at most one EventPath. Without ORDER BY, the query does not fix which row comes back
   * when several exist. call returns null when the table is empty.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<EventPath> getEventPath() {
    final String _sql = "select * from EventPath limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<EventPath>() {
      @Override
      public EventPath call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final EventPath _result;
          // Only the first row is read; any later rows are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _result = new EventPath(_tmpStartTime,_tmpEndTime);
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
        _statement.release();
      }
    });
  }

  /**
   * Every stored path, in the order SQLite returns them. An empty table gives an empty list.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<EventPath>> getEventPathList() {
    final String _sql = "select * from EventPath";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<EventPath>>() {
      @Override
      public List<EventPath> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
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
        _statement.release();
      }
    });
  }

  /**
   * Returns at most limitHour events matching either UNION branch within [startTimestamp,
   * endTimestamp], newest first, each with its myAction rows. RxRoom runs it again whenever
   * myAction or MyEvent changes, always with the ten values bound here.
   */
  @Override
  public io.reactivex.rxjava3.core.Observable<List<EventWithActions>> getEventWithActionsBy(String solsalixId, int uid,
      int idx, int limitHour, long startTimestamp, long endTimestamp) {
    // The query is a UNION of two branches. The first matches one idx. The second drops idx and
    // takes every isParent = 1 row for the same solsalixId and uid. UNION drops rows that match
    // both branches, so such an event is returned once. ORDER BY and LIMIT apply to the combined
    // result, not to each branch.
    final String _sql = "select * from MyEvent where solsalixId is ? and uid is ? and idx is ? and timestamp between ? and ? union select * from MyEvent where solsalixId is ? and uid is ? and isParent is 1 and timestamp between ? and ? order by timestamp desc limit ?";
    // Ten placeholders: five for the first branch, four for the second, and the LIMIT last.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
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
    // The last placeholder is the LIMIT of the combined result. A negative limitHour means no
    // limit in SQLite.
    _statement.bindLong(_argIndex, limitHour);
    return RxRoom.createObservable(UapDao_Impl.this.__db, new String[]{"myAction",
        "MyEvent"}, new Callable<List<EventWithActions>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<EventWithActions> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsParent = CursorUtil.getColumnIndexOrThrow(_cursor, "isParent");
          // Collect every event id first so the related actions can be loaded in one pass
          final ArrayMap<String, ArrayList> _collectionMyAction = new ArrayMap<String, ArrayList>();
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfEventId);
            }
            // A null eventId becomes a null key in the map. The helper binds it as NULL, which
            // `IN` never matches, so that event gets an empty action list.
            if (_collectionMyAction.getOrDefault(_tmpKey, null) == null) {
              _collectionMyAction.put(_tmpKey, new ArrayList<MyAction>());
            }
          }
          // Rewinds so the second loop builds results from the first row again.
          _cursor.moveToPosition(-1);
          __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_collectionMyAction);
          final List<EventWithActions> _result = new ArrayList<EventWithActions>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MyEvent _tmpMyEvent;
            // As in the other readers, only a row whose every column is NULL gives a null MyEvent.
            // The pair is still added with its action list.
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
              _tmpIsParent = _tmp != 0;
              _tmpMyEvent = new MyEvent(_tmpEventId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpEid,_tmpName,_tmpModel,_tmpTimestamp,_tmpIsParent);
            }
            // Events sharing an eventId get the same list object. The fallback gives a fresh empty
            // list when the lookup finds none.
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

  /**
   * MAX over no matching rows still yields one row holding NULL, so the list is then [null] rather
   * than empty. With readings stamped 100 and 250 it is [250]. Callers must handle the null
   * element.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<Long>> getLastTimestampBy(String solsalixId, int uid, int idx) {
    final String _sql = "select Max(timestamp) from power_consumption where solsalixId is ? and uid is ? and idx is ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
        _statement.release();
      }

      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // MAX over an empty set returns NULL, which becomes a null element here.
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(_callable);
  }

  /**
   * Same as getLastTimestampBy over all events: [null] when myEvent is empty, otherwise a single
   * element holding the largest timestamp.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<Long>> getLatestEventTimestamp() {
    final String _sql = "select Max(timestamp) from MyEvent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Callable<List<Long>> _callable = new Callable<List<Long>>() {
      @Override
      public void finalize() {
        _statement.release();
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(_callable);
  }

  /**
   * Matches timestamp exactly rather than a range and does not filter on idx. Actions of every idx
   * for that solsalixId and uid at that instant come back, in no set order.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<MyAction>> getMyAction(long timestamp, String solsalixId, int uid) {
    final String _sql = "select * from MyAction Where timestamp is ? and solsalixId is ? and uid is ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
        _statement.release();
      }

      @Override
      public List<MyAction> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "streamType");
          final int _cursorIndexOfClipState = CursorUtil.getColumnIndexOrThrow(_cursor, "clipState");
          final int _cursorIndexOfSubsUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subsUid");
          final int _cursorIndexOfContRec = CursorUtil.getColumnIndexOrThrow(_cursor, "cont_rec");
          final int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(_callable);
  }

  /**
   * The newest limit actions of one device channel, ordered by timestamp descending. A negative
   * limit means no limit in SQLite. This is a one-shot read per subscription.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<MyAction>> getMyActionBy(String solsalixId, int uid, int idx, int limit) {
    final String _sql = "select * from MyAction where solsalixId is ? and uid is ? and idx is ? order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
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
        _statement.release();
      }

      @Override
      public List<MyAction> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "streamType");
          final int _cursorIndexOfClipState = CursorUtil.getColumnIndexOrThrow(_cursor, "clipState");
          final int _cursorIndexOfSubsUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subsUid");
          final int _cursorIndexOfContRec = CursorUtil.getColumnIndexOrThrow(_cursor, "cont_rec");
          final int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(_callable);
  }

  /**
   * The newest limit events of one device channel, ordered by timestamp descending, read once per
   * subscription.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<MyEvent>> getMyEventBy(String solsalixId, int uid, int idx, int limit) {
    final String _sql = "select * from MyEvent where solsalixId is ? and uid is ? and idx is ? order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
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
        _statement.release();
      }

      @Override
      public List<MyEvent> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsParent = CursorUtil.getColumnIndexOrThrow(_cursor, "isParent");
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(_callable);
  }

  /**
   * Every RichActions row. modelList is passed to jsonToRichAction even when the column is NULL,
   * so what a missing list becomes depends on that converter.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<RichActions>> getRichActionsList() {
    final String _sql = "select * from RichActions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Callable<List<RichActions>> _callable = new Callable<List<RichActions>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<RichActions> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfModelList = CursorUtil.getColumnIndexOrThrow(_cursor, "modelList");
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
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfModelList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfModelList);
            }
            // A NULL column is still handed to the converter, as null.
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(_callable);
  }

  /**
   * Groups the events in [startTimestamp, endTimestamp] by calendar day after shifting them by
   * timezoneHour hours, and returns one timestamp per day that has an event. Stored timestamps are
   * milliseconds and are divided by 1000 first: 86,400,000 ms with timezoneHour 8 gives 86,400 +
   * 28,800 = 115,200 seconds, which falls in day 1 when the epoch day counts as day 0. Each day's
   * timestamp comes from one of its rows.
   */
  @Override
  public io.reactivex.rxjava3.core.Observable<List<Long>> observeEventDate(long startTimestamp, long endTimestamp,
      int timezoneHour) {
    final String _sql = "select timestamp from myEvent where timestamp Between ? AND ? group by strftime('%Y-%m-%d' , timestamp/1000 + ? * 60 * 60, 'unixepoch')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTimestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTimestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timezoneHour);
    // Only myEvent is watched, the one table this query reads.
    return RxRoom.createObservable(UapDao_Impl.this.__db, new String[]{"myEvent"}, new Callable<List<Long>>() {
      @Override
      public void finalize() {
        _statement.release();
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
    });
  }

  /**
   * All events in [start, end], newest first, each with its myAction rows. RxRoom runs the
   * callable again whenever myAction or myEvent changes.
   */
  @Override
  public io.reactivex.rxjava3.core.Observable<List<EventWithActions>> observeEventWithActions(long start, long end) {
    final String _sql = "select * from myEvent Where timestamp Between ? AND ? Order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    // Both tables are watched because the result carries events and their actions. A change to
    // either table runs the query and the action fetch again.
    return RxRoom.createObservable(__db, new String[]{"myAction","myEvent"}, new Callable<List<EventWithActions>>() {
      @Override
      public List<EventWithActions> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsParent = CursorUtil.getColumnIndexOrThrow(_cursor, "isParent");
          // Collect the event ids first so their actions can be loaded in one pass
          final ArrayMap<String, ArrayList> _collectionmyAction = new ArrayMap<String, ArrayList>();
          while (_cursor.moveToNext()) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfEventId);
            ArrayList<MyAction> _tmpRelation = (ArrayList<MyAction>) _collectionmyAction.getOrDefault(_tmpKey, null);
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<MyAction>();
              _collectionmyAction.put(_tmpKey, _tmpRelation);
            }
          }
          // Rewinds after collecting keys so the second loop sees every event again.
          _cursor.moveToPosition(-1);
          __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_collectionmyAction);
          final List<EventWithActions> _result = new ArrayList<EventWithActions>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyEvent _tmpEvent;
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
            }
            final ArrayList<MyAction> _tmpActionList;
            // Lists are shared between events with the same eventId. A missing entry falls back to
            // a new empty list.
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfEventId);
            final ArrayList<MyAction> _tmpActionList_1 = (ArrayList<MyAction>) _collectionmyAction.getOrDefault(_tmpKey_1, null);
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
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads only the first account_info row, with no ORDER BY, and returns null from call when the
   * table is empty. Column positions are looked up by name, and the lookup throws if a column is
   * missing.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<AccountInfo> readAccountInfo() {
    final String _sql = "select * from account_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<AccountInfo>() {
      @Override
      public AccountInfo call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfUapV2Migrated = CursorUtil.getColumnIndexOrThrow(_cursor, "uap_v2_migrated");
          final int _cursorIndexOfTosAgree = CursorUtil.getColumnIndexOrThrow(_cursor, "tos_agree");
          final int _cursorIndexOfPrivacyPolicyAgree = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_agree");
          final int _cursorIndexOfAgeClaim = CursorUtil.getColumnIndexOrThrow(_cursor, "age_claim");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "email_verified");
          final int _cursorIndexOfAccountExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "account_expired");
          final int _cursorIndexOfCreatedVia = CursorUtil.getColumnIndexOrThrow(_cursor, "created_via");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfReceiveNews = CursorUtil.getColumnIndexOrThrow(_cursor, "receive_news");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "uc_id");
          final int _cursorIndexOfActiveSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "active_schedule");
          final int _cursorIndexOfActiveScheduleList = CursorUtil.getColumnIndexOrThrow(_cursor, "active_schedule_list");
          final int _cursorIndexOfActivePolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "active_policy");
          final int _cursorIndexOfActivePolicyList = CursorUtil.getColumnIndexOrThrow(_cursor, "active_policy_list");
          final int _cursorIndexOfExpiredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_at");
          final int _cursorIndexOfAccessList = CursorUtil.getColumnIndexOrThrow(_cursor, "access_list");
          final int _cursorIndexOfPosix = CursorUtil.getColumnIndexOrThrow(_cursor, "posix");
          final int _cursorIndexOfTempUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_unit");
          final int _cursorIndexOfRoomTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "room_types");
          final int _cursorIndex2Fa = CursorUtil.getColumnIndexOrThrow(_cursor, "2fa");
          final int _cursorIndexOfThirdpartyPincode = CursorUtil.getColumnIndexOrThrow(_cursor, "thirdparty_pincode");
          final int _cursorIndexOfContactCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_country");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLong = CursorUtil.getColumnIndexOrThrow(_cursor, "long");
          final int _cursorIndexOfPhotoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_index");
          final int _cursorIndexOfOnetapFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "onetap_function");
          final int _cursorIndexOfAutomation = CursorUtil.getColumnIndexOrThrow(_cursor, "automation");
          final int _cursorIndexOfPlugEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "plug_enable");
          final int _cursorIndexOfPlugList = CursorUtil.getColumnIndexOrThrow(_cursor, "plug_list");
          final int _cursorIndexOfCameraEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_enable");
          final int _cursorIndexOfCameraList = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_list");
          final int _cursorIndexOfOnetapEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "onetap_enable");
          final int _cursorIndexOfOnetapList = CursorUtil.getColumnIndexOrThrow(_cursor, "onetap_list");
          final int _cursorIndexOfAlexaSmart = CursorUtil.getColumnIndexOrThrow(_cursor, "alexa_smart");
          final int _cursorIndexOfGoogleSmart = CursorUtil.getColumnIndexOrThrow(_cursor, "google_smart");
          final AccountInfo _result;
          if (_cursor.moveToFirst()) {
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final int _tmpUapV2Migrated;
            _tmpUapV2Migrated = _cursor.getInt(_cursorIndexOfUapV2Migrated);
            // Each boxed Boolean is read in two steps: NULL stays null, and any other value
            // becomes true when non-zero. A stored 2 therefore reads as true, and a NULL never
            // turns into false.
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
            // The three string lists go back through jsonToStringList. A NULL column is passed in
            // as null, so its result depends on that converter.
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
            // ContactInfo is built when any of its three columns is non-null. When all three are
            // NULL it is null.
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
            // GeofencingInfo is built when any of its four columns is non-null, and each field
            // keeps its own null.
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
            // UserSetting is null only when all nine of its columns are NULL. A stored photo index
            // with every widget column NULL gives a UserSetting whose widget data is null.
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
              // WidgetData and Widget test the same eight columns, so a WidgetData is built
              // exactly when a Widget is. A stored WidgetData holding a null Widget reads back as
              // a null WidgetData.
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
                  _tmpWidgets = DefaultConverter.jsonToWidgetList(_tmp_12);
                  final AccountInfo.UserSetting.WidgetData.Widget.Shortcut _tmpShortcut;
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
                    // Plug is built when either its enable column or its list column is non-null.
                    // Camera and OneTap below follow the same rule with their own pairs.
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
            // ThirdPartyLink is built when either flag column is non-null, and both flags are then
            // read as non-zero tests.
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
            // The constructor order differs from the column order: contact and geofencing info
            // follow country, ucId and user settings come next, and the third-party link comes
            // last. Keep this call in step with AccountInfo's constructor, not with the column
            // list.
            _result = new AccountInfo(_tmpEmail,_tmpUapV2Migrated,_tmpTosAgree,_tmpPrivacyPolicyAgree,_tmpAgeClaim,_tmpFirstName,_tmpPassword,_tmpLastName,_tmpLanguage,_tmpEmailVerified,_tmpAccountExpired,_tmpCreatedVia,_tmpNickname,_tmpReceiveNews,_tmpCountry,_tmpContactInfo,_tmpGeofencingInfo,_tmpUcId,_tmpUserSetting,_tmpActiveSchedule,_tmpActiveScheduleList,_tmpActivePolicy,_tmpActivePolicyList,_tmpExpiredAt,_tmpAccessList,_tmpPosix,_tmpTempUnit,_tmpRoomTypes,_tmpTwoFa,_tmpThirdpartyPincode,_tmpThirdPartyLink);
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
        _statement.release();
      }
    });
  }

  /**
   * Every device_info row, rebuilt the same way readDeviceInfo builds its single row. An empty
   * table gives an empty list.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<DeviceInfo>> readAllDeviceInfo() {
    final String _sql = "select * from device_info";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<DeviceInfo>>() {
      @Override
      public List<DeviceInfo> call() throws Exception {
        final Cursor _cursor = __db.query(statement, null);
        try {
          // getColumnIndex returns -1 for a missing column rather than throwing, unlike the
          // getColumnIndexOrThrow calls used by most other readers here.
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
          // Presized from the row count so the list does not grow while it fills.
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
            final MetaInfo _tmpMetaInfo;
            // MetaInfo is null only when all thirteen of its columns are NULL. Otherwise each
            // field keeps its own null.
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
              final Long _tmpManualFirmwareUpdateTime;
              if (_cursor.isNull(_cursorIndexOfManualFirmwareUpdateTime)) {
                _tmpManualFirmwareUpdateTime = null;
              } else {
                _tmpManualFirmwareUpdateTime = _cursor.getLong(_cursorIndexOfManualFirmwareUpdateTime);
              }
              _tmpMetaInfo = new MetaInfo(_tmpPhotoIndex,_tmpRoomType,_tmpSocketType,_tmpModules,_tmpContacts,_tmpFwUpdateTime,_tmpFwIsAuto,_tmpWifiSSID,_tmpAPPPTPRESET1,_tmpAPPPTPRESET2,_tmpAPPPTPRESET3,_tmpAPPPTPRESET4,_tmpManualFirmwareUpdateTime);
            }
            final DeviceInfo.PromotionInfo _tmpPromotionInfo;
            // PromotionInfo is built when any of its four columns is non-null, and all four are
            // then read as ints.
            if ((_cursor.isNull(_cursorIndexOfLevel) && _cursor.isNull(_cursorIndexOfToken) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSid))) {
              _tmpPromotionInfo = null;
            } else {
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
            // Arguments follow DeviceInfo's constructor: meta info after activate_date, units
            // after meta info, and promotion info after lat, which differs from the column order
            // in the insert.
            _result.add(new DeviceInfo(_tmpSolsalixId,_tmpDeviceModel,_tmpDeviceName,_tmpVerified,_tmpPassword,_tmpPublicIp,_tmpPublicPort,_tmpPrivateIp,_tmpPrivatePort,_tmpAuthKey,_tmpSignalAddr,_tmpOnline,_tmpFwUptodate,_tmpFwForce,_tmpFwManual,_tmpFwVer,_tmpAgentVer,_tmpFeatures,_tmpCtrlStats,_tmpModuleInfo,_tmpUtcOffset,_tmpActivateDate,_tmpMetaInfo,_tmpUnits,_tmpPinCode,_tmpLat,_tmpPromotionInfo,_tmpDCD,_tmpDeviceToken,_tmpDaUrl,_tmpDaUrlV6,_tmpLoginTime,_tmpLocalLiveview,_tmpLocalLiveviewV6,_tmpFwLatest,_tmpAgentLatest,_tmpFwLatestSize,_tmpOlsonTz,_tmpControlledBy3rdParty,_tmpAutoTz,_tmpSdState));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query statement once the callable is collected.
      @Override
      public void finalize() {
        statement.release();
      }
    });
  }

  /**
   * Booleans are bound as 1 or 0, the same way the insertion adapter stores them, so `is ?`
   * matches only rows with those exact values. The filter is fixed when the method is called, and
   * the query runs once per subscription.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<UiAutoGenAutomation>> readAutoGenAutomation(String model,
      boolean isIn, boolean isSDCard) {
    final String _sql = "select * from UiAutoGenAutomation Where model is ? and in_plan is ? and is_insert_sd_card is ?";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (model == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, model);
    }
    // These booleans have no NULL case: true binds 1 and false binds 0.
    int _tmp;
    _tmp = isIn ? 1 : 0;
    statement.bindLong(2, _tmp);
    int _tmp_1;
    _tmp_1 = isSDCard ? 1 : 0;
    statement.bindLong(3, _tmp_1);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<UiAutoGenAutomation>>() {
      @Override
      public List<UiAutoGenAutomation> call() throws Exception {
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
            // event and action go back through jsonToEventRule and jsonToActionRule, the reverse
            // of the converters used on insert.
            _tmpEvent = DefaultConverter.jsonToEventRule(_tmp_4);
            final List<AutomationActionRule> _tmpAction;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAction);
            }
            _tmpAction = DefaultConverter.jsonToActionRule(_tmp_5);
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
        statement.release();
      }
    });
  }


    /**
     * Returns at most one device: the first row whose solsalix_id matches, or null from call when
     * none does. It builds the same DeviceInfo shape as readAllDeviceInfo, with inline
     * conditionals in place of temporaries.
     */
    @Override
    public io.reactivex.rxjava3.core.Flowable<DeviceInfo> readDeviceInfo(String solsalixId) {
        // "is ?" rather than "= ?" lets a null solsalixId match rows whose solsalix_id is NULL. With
        // "=", a NULL comparison matches nothing, so a null id would always return no device.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from device_info Where solsalix_id is ?", 1);
        if (solsalixId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, solsalixId);
        }
        final Callable<DeviceInfo> callable = new Callable<DeviceInfo>() {
            @Override
            public DeviceInfo call() throws Exception {
                DeviceInfo deviceInfo;
                Cursor query = __db.query(statement, null);
                try {
                    int columnIndex = CursorUtil.getColumnIndex(query, "solsalix_id");
                    int columnIndex2 = CursorUtil.getColumnIndex(query, "device_model");
                    int columnIndex3 = CursorUtil.getColumnIndex(query, "device_name");
                    int columnIndex4 = CursorUtil.getColumnIndex(query, "verified");
                    int columnIndex5 = CursorUtil.getColumnIndex(query, "password");
                    int columnIndex6 = CursorUtil.getColumnIndex(query, "public_ip");
                    int columnIndex7 = CursorUtil.getColumnIndex(query, "public_port");
                    int columnIndex8 = CursorUtil.getColumnIndex(query, "private_ip");
                    int columnIndex9 = CursorUtil.getColumnIndex(query, "private_port");
                    int columnIndex10 = CursorUtil.getColumnIndex(query, "auth_key");
                    int columnIndex11 = CursorUtil.getColumnIndex(query, "signal_addr");
                    int columnIndex12 = CursorUtil.getColumnIndex(query, "online");
                    int columnIndex13 = CursorUtil.getColumnIndex(query, "fw_uptodate");
                    int columnIndex14 = CursorUtil.getColumnIndex(query, "fw_force");
                    int columnIndex15 = CursorUtil.getColumnIndex(query, "fw_manual");
                    int columnIndex16 = CursorUtil.getColumnIndex(query, "fw_ver");
                    int columnIndex17 = CursorUtil.getColumnIndex(query, "agent_ver");
                    int columnIndex18 = CursorUtil.getColumnIndex(query, "features");
                    int columnIndex19 = CursorUtil.getColumnIndex(query, "ctrl_stats");
                    int columnIndex20 = CursorUtil.getColumnIndex(query, "module_info");
                    int columnIndex21 = CursorUtil.getColumnIndex(query, "utc_offset");
                    int columnIndex22 = CursorUtil.getColumnIndex(query, "activate_date");
                    int columnIndex23 = CursorUtil.getColumnIndex(query, "units");
                    int columnIndex24 = CursorUtil.getColumnIndex(query, "pin_code");
                    int columnIndex25 = CursorUtil.getColumnIndex(query, "lat");
                    int columnIndex26 = CursorUtil.getColumnIndex(query, "DCD");
                    int columnIndex27 = CursorUtil.getColumnIndex(query, "device_token");
                    int columnIndex28 = CursorUtil.getColumnIndex(query, "da_url");
                    int columnIndex29 = CursorUtil.getColumnIndex(query, "da_url_v6");
                    int columnIndex30 = CursorUtil.getColumnIndex(query, "login_time");
                    int columnIndex31 = CursorUtil.getColumnIndex(query, "local_liveview");
                    int columnIndex32 = CursorUtil.getColumnIndex(query, "local_liveview_v6");
                    int columnIndex33 = CursorUtil.getColumnIndex(query, "fw_latest");
                    int columnIndex34 = CursorUtil.getColumnIndex(query, "agent_latest");
                    int columnIndex35 = CursorUtil.getColumnIndex(query, "fw_latest_size");
                    int columnIndex36 = CursorUtil.getColumnIndex(query, "olson_tz");
                    int columnIndex37 = CursorUtil.getColumnIndex(query, "controlled_by_3rd_party");
                    int columnIndex38 = CursorUtil.getColumnIndex(query, "auto_tz");
                    int columnIndex39 = CursorUtil.getColumnIndex(query, "sd_state");
                    int columnIndex40 = CursorUtil.getColumnIndex(query, "photoIndex");
                    int columnIndex41 = CursorUtil.getColumnIndex(query, "roomType");
                    int columnIndex42 = CursorUtil.getColumnIndex(query, "socketType");
                    int columnIndex43 = CursorUtil.getColumnIndex(query, "modules");
                    int columnIndex44 = CursorUtil.getColumnIndex(query, "contacts");
                    int columnIndex45 = CursorUtil.getColumnIndex(query, "fwUpdateTime");
                    int columnIndex46 = CursorUtil.getColumnIndex(query, "fwIsAuto");
                    int columnIndex47 = CursorUtil.getColumnIndex(query, "wifiSSID");
                    int columnIndex48 = CursorUtil.getColumnIndex(query, "APP_PT_PRESET_1");
                    int columnIndex49 = CursorUtil.getColumnIndex(query, "APP_PT_PRESET_2");
                    int columnIndex50 = CursorUtil.getColumnIndex(query, "APP_PT_PRESET_3");
                    int columnIndex51 = CursorUtil.getColumnIndex(query, "APP_PT_PRESET_4");
                    int columnIndex52 = CursorUtil.getColumnIndex(query, "manualFirmwareUpdateTime");
                    int columnIndex53 = CursorUtil.getColumnIndex(query, "level");
                    int columnIndex54 = CursorUtil.getColumnIndex(query, "token");
                    int columnIndex55 = CursorUtil.getColumnIndex(query, "type");
                    int columnIndex56 = CursorUtil.getColumnIndex(query, "sid");
                    // Only the first matching row is read; any further rows with the same
                    // solsalix_id are ignored.
                    if (query.moveToFirst()) {
                        // Embedded objects are null only when all of their columns are null
                        MetaInfo meta = query.isNull(columnIndex40) && query.isNull(columnIndex41) && query.isNull(columnIndex42) && query.isNull(columnIndex43) && query.isNull(columnIndex44) && query.isNull(columnIndex45) && query.isNull(columnIndex46) && query.isNull(columnIndex47) && query.isNull(columnIndex48) && query.isNull(columnIndex49) && query.isNull(columnIndex50) && query.isNull(columnIndex51) && query.isNull(columnIndex52) ? null : new MetaInfo(query.isNull(columnIndex40) ? null : query.getString(columnIndex40), query.isNull(columnIndex41) ? null : query.getString(columnIndex41), query.isNull(columnIndex42) ? null : query.getString(columnIndex42), DefaultConverter.jsonToModuleList(query.isNull(columnIndex43) ? null : query.getString(columnIndex43)), DefaultConverter.jsonToAnyList(query.isNull(columnIndex44) ? null : query.getString(columnIndex44)), query.isNull(columnIndex45) ? null : query.getString(columnIndex45), DefaultConverter.jsonToAny(query.isNull(columnIndex46) ? null : query.getString(columnIndex46)), query.isNull(columnIndex47) ? null : query.getString(columnIndex47), query.isNull(columnIndex48) ? null : query.getString(columnIndex48), query.isNull(columnIndex49) ? null : query.getString(columnIndex49), query.isNull(columnIndex50) ? null : query.getString(columnIndex50), query.isNull(columnIndex51) ? null : query.getString(columnIndex51), query.isNull(columnIndex52) ? null : Long.valueOf(query.getLong(columnIndex52)));
                        // PromotionInfo is built when any of columns 53 to 56 is non-null, and all
                        // four are then read as ints.
                        DeviceInfo.PromotionInfo promotionInfo = query.isNull(columnIndex53) && query.isNull(columnIndex54) && query.isNull(columnIndex55) && query.isNull(columnIndex56) ? null : new DeviceInfo.PromotionInfo(query.getInt(columnIndex53), query.getInt(columnIndex54), query.getInt(columnIndex55), query.getInt(columnIndex56));
                        // Constructor order here matches readAllDeviceInfo rather than the column
                        // order. auto_tz stays null when NULL and becomes a Boolean from a
                        // non-zero test otherwise.
                        deviceInfo = new DeviceInfo(query.isNull(columnIndex) ? null : query.getString(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getInt(columnIndex4) != 0, query.isNull(columnIndex5) ? null : query.getString(columnIndex5), query.isNull(columnIndex6) ? null : query.getString(columnIndex6), query.isNull(columnIndex7) ? null : query.getString(columnIndex7), query.isNull(columnIndex8) ? null : query.getString(columnIndex8), query.isNull(columnIndex9) ? null : query.getString(columnIndex9), query.isNull(columnIndex10) ? null : query.getString(columnIndex10), query.isNull(columnIndex11) ? null : query.getString(columnIndex11), query.getInt(columnIndex12) != 0, query.getInt(columnIndex13) != 0, query.getInt(columnIndex14) != 0, query.getInt(columnIndex15) != 0, query.isNull(columnIndex16) ? null : query.getString(columnIndex16), query.isNull(columnIndex17) ? null : query.getString(columnIndex17), DefaultConverter.jsonToNumberList(query.isNull(columnIndex18) ? null : query.getString(columnIndex18)), query.isNull(columnIndex19) ? null : query.getString(columnIndex19), query.isNull(columnIndex20) ? null : query.getString(columnIndex20), query.getInt(columnIndex21), query.isNull(columnIndex22) ? null : query.getString(columnIndex22), meta, DefaultConverter.jsonToUnitList(query.isNull(columnIndex23) ? null : query.getString(columnIndex23)), query.isNull(columnIndex24) ? null : query.getString(columnIndex24), query.getLong(columnIndex25), promotionInfo, query.isNull(columnIndex26) ? null : query.getString(columnIndex26), query.isNull(columnIndex27) ? null : query.getString(columnIndex27), query.isNull(columnIndex28) ? null : query.getString(columnIndex28), query.isNull(columnIndex29) ? null : query.getString(columnIndex29), query.isNull(columnIndex30) ? null : query.getString(columnIndex30), query.isNull(columnIndex31) ? null : query.getString(columnIndex31), query.isNull(columnIndex32) ? null : query.getString(columnIndex32), query.isNull(columnIndex33) ? null : query.getString(columnIndex33), query.isNull(columnIndex34) ? null : query.getString(columnIndex34), query.isNull(columnIndex35) ? null : query.getString(columnIndex35), query.isNull(columnIndex36) ? null : query.getString(columnIndex36), query.getInt(columnIndex37) != 0, query.isNull(columnIndex38) ? null : Boolean.valueOf(query.getInt(columnIndex38) != 0), DefaultConverter.jsonToSdStateInfoList(query.isNull(columnIndex39) ? null : query.getString(columnIndex39)));
                    } else {
                        deviceInfo = null;
                    }
                    return deviceInfo;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        };
        return io.reactivex.rxjava3.core.Flowable.fromCallable(callable);
    }

    /**
     * Every device_list row. hw_features comes back through jsonToStringList and online as a
     * non-zero test.
     */
    @Override
    public io.reactivex.rxjava3.core.Flowable<List<DeviceList>> readDeviceList() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from device_list", 0);
        final Callable<List<DeviceList>> callable = new Callable<List<DeviceList>>() {
            @Override
            public List<DeviceList> call() throws Exception {
                Cursor query = __db.query(statement, null);
                try {
                    int columnIndex = CursorUtil.getColumnIndex(query, "mac");
                    int columnIndex2 = CursorUtil.getColumnIndex(query, "solsalix_id");
                    int columnIndex3 = CursorUtil.getColumnIndex(query, "device_model");
                    int columnIndex4 = CursorUtil.getColumnIndex(query, "device_name");
                    int columnIndex5 = CursorUtil.getColumnIndex(query, "hw_ver");
                    int columnIndex6 = CursorUtil.getColumnIndex(query, "online");
                    int columnIndex7 = CursorUtil.getColumnIndex(query, "gen");
                    int columnIndex8 = CursorUtil.getColumnIndex(query, "hw_features");
                    int columnIndex9 = CursorUtil.getColumnIndex(query, "free_offer");
                    ArrayList<DeviceList> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        DeviceList deviceList = new DeviceList(query.isNull(columnIndex) ? null : query.getString(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.isNull(columnIndex4) ? null : query.getString(columnIndex4), query.isNull(columnIndex5) ? null : query.getString(columnIndex5), query.getInt(columnIndex6) != 0, query.getInt(columnIndex7), DefaultConverter.jsonToStringList(query.isNull(columnIndex8) ? null : query.getString(columnIndex8)), query.getInt(columnIndex9));
                        arrayList.add(deviceList);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        };
        return io.reactivex.rxjava3.core.Flowable.fromCallable(callable);
    }

    /**
     * Runs the same SQL as readMyEvent: all events in [start, end], newest first, read once per
     * subscription.
     */
    @Override
    public io.reactivex.rxjava3.core.Flowable<List<MyEvent>> readEvent(long start, long end) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from MyEvent Where timestamp Between ? AND ? Order by timestamp desc", 2);
        statement.bindLong(1, start);
        statement.bindLong(2, end);
        final Callable<List<MyEvent>> callable = new Callable<List<MyEvent>>() {
            @Override
            public List<MyEvent> call() throws Exception {
                Cursor query = __db.query(statement, null);
                try {
                    int columnIndex = CursorUtil.getColumnIndex(query, "eventId");
                    int columnIndex2 = CursorUtil.getColumnIndex(query, "solsalixId");
                    int columnIndex3 = CursorUtil.getColumnIndex(query, "uid");
                    int columnIndex4 = CursorUtil.getColumnIndex(query, "idx");
                    int columnIndex5 = CursorUtil.getColumnIndex(query, "eid");
                    int columnIndex6 = CursorUtil.getColumnIndex(query, "name");
                    int columnIndex7 = CursorUtil.getColumnIndex(query, "model");
                    int columnIndex8 = CursorUtil.getColumnIndex(query, "timestamp");
                    int columnIndex9 = CursorUtil.getColumnIndex(query, "isParent");
                    ArrayList<MyEvent> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // uid, idx and eid are read as ints and timestamp as a long. isParent
                        // becomes a boolean via != 0. Only eventId, solsalixId, name and model keep
                        // null.
                        MyEvent myEvent = new MyEvent(query.isNull(columnIndex) ? null : query.getString(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.getInt(columnIndex3), query.getInt(columnIndex4), query.getInt(columnIndex5), query.isNull(columnIndex6) ? null : query.getString(columnIndex6), query.isNull(columnIndex7) ? null : query.getString(columnIndex7), query.getLong(columnIndex8), query.getInt(columnIndex9) != 0);
                        arrayList.add(myEvent);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        };
        return io.reactivex.rxjava3.core.Flowable.fromCallable(callable);
    }

    /**
     * Every favorite row. meta and act are rebuilt through jsonTofavoriteMeta and
     * jsonToFavoriteActList.
     */
    @Override
    public io.reactivex.rxjava3.core.Flowable<List<Favorite>> readFavoriteList() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from favorite", 0);
        final Callable<List<Favorite>> callable = new Callable<List<Favorite>>() {
            @Override
            public List<Favorite> call() throws Exception {
                Cursor query = __db.query(statement, null);
                try {
                    int columnIndex = CursorUtil.getColumnIndex(query, "solsalixId");
                    int columnIndex2 = CursorUtil.getColumnIndex(query, "eid");
                    int columnIndex3 = CursorUtil.getColumnIndex(query, "timestamp");
                    int columnIndex4 = CursorUtil.getColumnIndex(query, "meta");
                    int columnIndex5 = CursorUtil.getColumnIndex(query, "act");
                    ArrayList<Favorite> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new Favorite(query.isNull(columnIndex) ? null : query.getString(columnIndex), query.getInt(columnIndex2), query.getLong(columnIndex3), DefaultConverter.jsonTofavoriteMeta(query.isNull(columnIndex4) ? null : query.getString(columnIndex4)), DefaultConverter.jsonToFavoriteActList(query.isNull(columnIndex5) ? null : query.getString(columnIndex5))));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        };
        return io.reactivex.rxjava3.core.Flowable.fromCallable(callable);
    }

  /**
   * All actions stamped from first to last, both included, newest first. It is read once per
   * subscription and not run again when the table changes.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<MyAction>> readMyAction(long first, long last) {
    final String _sql = "select * from myAction Where timestamp Between ? AND ? Order by timestamp desc";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, first);
    _argIndex = 2;
    _statement.bindLong(_argIndex, last);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<MyAction>>() {
      @Override
      public List<MyAction> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "streamType");
          final int _cursorIndexOfClipState = CursorUtil.getColumnIndexOrThrow(_cursor, "clipState");
          final int _cursorIndexOfSubsUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subsUid");
          final int _cursorIndexOfContRec = CursorUtil.getColumnIndexOrThrow(_cursor, "cont_rec");
          final int _cursorIndexOfIsViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewed");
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
            _tmpIsViewed = _tmp != 0;
            _item = new MyAction(_tmpActionId,_tmpSolsalixId,_tmpUid,_tmpIdx,_tmpType,_tmpModel,_tmpValue,_tmpEventId,_tmpName,_tmpTimestamp,_tmpStreamType,_tmpClipState,_tmpSubs_uid,_tmpCont_rec,_tmpIsViewed);
            _result.add(_item);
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
    });
  }

  /**
   * All events stamped from first to last, both included, newest first.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<MyEvent>> readMyEvent(long first, long last) {
    final String _sql = "select * from MyEvent Where timestamp Between ? AND ? Order by timestamp desc";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, first);
    _argIndex = 2;
    _statement.bindLong(_argIndex, last);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<MyEvent>>() {
      @Override
      public List<MyEvent> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsParent = CursorUtil.getColumnIndexOrThrow(_cursor, "isParent");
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

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same result as observeEventWithActions, but as a one-shot Flowable: the query and the action
   * fetch run once per subscription and do not repeat when the tables change.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<EventWithActions>> readMyEventWithActions(long first, long last) {
    final String _sql = "select * from myEvent Where timestamp Between ? AND ? Order by timestamp desc";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, first);
    _argIndex = 2;
    _statement.bindLong(_argIndex, last);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<EventWithActions>>() {
      @Override
      public List<EventWithActions> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndexOrThrow(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
          final int _cursorIndexOfEid = CursorUtil.getColumnIndexOrThrow(_cursor, "eid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsParent = CursorUtil.getColumnIndexOrThrow(_cursor, "isParent");
          // Collect every event id first so the related actions can be loaded in one pass.
          final ArrayMap<String, ArrayList<MyAction>> _collectionMyActions = new ArrayMap<String, ArrayList<MyAction>>(0);
          while (_cursor.moveToNext()) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfEventId);
            ArrayList<MyAction> _tmpMyActionsCollection = _collectionMyActions.getOrDefault(_tmpKey, null);
            if (_tmpMyActionsCollection == null) {
              _tmpMyActionsCollection = new ArrayList<MyAction>();
              _collectionMyActions.put(_tmpKey, _tmpMyActionsCollection);
            }
          }
          _cursor.moveToPosition(-1);
          // Fills the lists with every myAction row whose eventId matches, in chunks of at most
          // 999 keys.
          __fetchRelationshipmyActionAscomDlinkUaprepositoryModelMyAction(_collectionMyActions);
          final List<EventWithActions> _result = new ArrayList<EventWithActions>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventWithActions _item;
            final MyEvent _tmpEvent;
            // A row whose every column is NULL becomes a null event, still paired with a list.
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
            // Events sharing an eventId share one action list, and a missing entry means a new
            // empty list.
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
        _statement.release();
      }
    });
  }

  /**
   * LIMIT 1 means the list holds at most one router, the first row matching eventId and isOnline.
   * isOnline is bound as 1 or 0 to match the stored flag.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<NotificationRouter>> readNotificationRouter(int eventId, boolean isOnline) {
    // `is?` without a space still parses as `is ?`.
    final String _sql = "select * from notification_router Where event_id is? and is_online is ? limit 1";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    _argIndex = 2;
    final int _tmp;
    _tmp = isOnline ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<NotificationRouter>>() {
      @Override
      public List<NotificationRouter> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "event_name");
          final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_online");
          final int _cursorIndexOfGotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "goto_id");
          final int _cursorIndexOfGotoName = CursorUtil.getColumnIndexOrThrow(_cursor, "goto_name");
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
        _statement.release();
      }
    });
  }

  /**
   * One photo by file_index, matched with `is`, so a null file_index matches a stored NULL. call
   * returns null when nothing matches.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<Photo> readPhoto(String file_index) {
    final String _sql = "select * from photo Where file_index is ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (file_index == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, file_index);
    }
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<Photo>() {
      @Override
      public Photo call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfFileIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "file_index");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfVersions = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final Photo _result;
          // Only the first matching row is read.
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
        _statement.release();
      }
    });
  }

  /**
   * Every photo row, with each tags value going back through jsonToStringList.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<Photo>> readPhotoList() {
    final String _sql = "select * from photo";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<Photo>>() {
      @Override
      public List<Photo> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfFileIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "file_index");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfVersions = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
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
        _statement.release();
      }
    });
  }

  /**
   * Sums the readings of one device channel per local calendar day, oldest first, once per
   * subscription.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> readPowerConsumptionByDay(String solsalixId, int uid,
      int idx) {
    // timestamp is read as Unix seconds and shifted to local time before the date is taken. Two
    // rows on the same local day with values 1.2 and 0.8 give one result of 2.0. The timestamp
    // shown for a day comes from one row of its group.
    final String _sql = "select timestamp,SUM(value) as 'value' from power_consumption where solsalixId is ? and uid is ? and idx is ? group by strftime('%Y-%m-%d' , timestamp, 'unixepoch' , 'localtime') order by timestamp asc";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<PowerConsumptionData>>() {
      @Override
      public List<PowerConsumptionData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          // Positions 0 and 1 follow the select list: timestamp first, then the sum aliased as
          // value.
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
        _statement.release();
      }
    });
  }

  /**
   * No grouping: every matching reading comes back as stored, oldest first, one result per row.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> readPowerConsumptionByHour(String solsalixId, int uid,
      int idx) {
    final String _sql = "select timestamp,value from power_consumption where solsalixId is ? and uid is ? and idx is ? order by timestamp asc";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<PowerConsumptionData>>() {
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
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> readPowerConsumptionByMonth(String solsalixId, int uid,
      int idx) {
    // Groups by local year and month, so readings from two different months give two summed rows
    // even when they are close in time. Each row's timestamp comes from one reading of its month.
    final String _sql = "select timestamp,SUM(value) as 'value' from power_consumption where solsalixId is ? and uid is ? and idx is ? group by strftime('%Y-%m' , timestamp, 'unixepoch', 'localtime') order by timestamp asc";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<PowerConsumptionData>>() {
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
        _statement.release();
      }
    });
  }

  /**
   * %W numbers weeks 00 to 53 with Monday as the first day, and days before a year's first Monday
   * fall in week 00. Since the year is part of the key, a week that spans a year end is split into
   * two groups.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> readPowerConsumptionByWeek(String solsalixId, int uid,
      int idx) {
    // Rows are summed per value of strftime('%Y-%W') on the local-time date. The bare timestamp
    // comes from one row of each group.
    final String _sql = "select timestamp,SUM(value) as 'value' from power_consumption where solsalixId is ? and uid is ? and idx is ? group by strftime('%Y-%W' , timestamp, 'unixepoch', 'localtime') order by timestamp asc";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<PowerConsumptionData>>() {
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
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionData>> readPowerConsumptionByYear(String solsalixId, int uid,
      int idx) {
    // "is" rather than "=" lets a null solsalixId match rows whose solsalixId is NULL. Rows are
    // grouped by calendar year in the device's local time zone, with timestamp read as Unix
    // seconds. For example, values 1.5 and 2.0 in 2023 and 4.0 in 2024 give two rows, 3.5 and 4.0.
    // timestamp is not aggregated, so SQLite takes it from one row of each year's group.
    final String _sql = "select timestamp,SUM(value) as 'value' from power_consumption where solsalixId is ? and uid is ? and idx is ? group by strftime('%Y' , timestamp, 'unixepoch', 'localtime') order by timestamp asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<PowerConsumptionData>>() {
      @Override
      public List<PowerConsumptionData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final List<PowerConsumptionData> _result;

          _result = new ArrayList<PowerConsumptionData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PowerConsumptionData _item;
            final long _tmpTimestamp;
            // Columns are read by position: 0 is timestamp and 1 is the yearly sum.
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Every stored file path. Columns are found with getColumnIndex, which gives -1 instead of
   * throwing when a column is missing.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<PowerConsumptionFilePath>> readPowerConsumptionFilePath() {
    final String _sql = "select * from power_consumption_file_path";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<PowerConsumptionFilePath>>() {
      @Override
      public List<PowerConsumptionFilePath> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfSolsalixId = CursorUtil.getColumnIndex(_cursor, "solsalixId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
          final int _cursorIndexOfIdx = CursorUtil.getColumnIndex(_cursor, "idx");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndex(_cursor, "file_path");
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
        _statement.release();
      }
    });
  }

  /**
   * Every promotion. begin_time and end_time are read as longs.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<Promotion>> readPromotionList() {
    final String _sql = "select * from promotion";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<Promotion>>() {
      @Override
      public List<Promotion> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndex(_cursor, "uuid");
          final int _cursorIndexOfBeginTime = CursorUtil.getColumnIndex(_cursor, "begin_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndex(_cursor, "end_time");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndex(_cursor, "file");
          final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndex(_cursor, "json");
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
            // type keeps NULL as null, matching the boxed Integer written on insert.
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
        _statement.release();
      }
    });
  }

  /**
   * Every promotion offer. ran_out and red_dot are read as non-zero tests.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<PromotionOffer>> readPromotionOfferList() {
    final String _sql = "select * from promotion_offer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return io.reactivex.rxjava3.core.Flowable.fromCallable(new Callable<List<PromotionOffer>>() {
      @Override
      public List<PromotionOffer> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfOfferId = CursorUtil.getColumnIndex(_cursor, "offer_id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndex(_cursor, "expires_at");
          final int _cursorIndexOfSkuLevel = CursorUtil.getColumnIndex(_cursor, "sku_level");
          final int _cursorIndexOfSkuInterval = CursorUtil.getColumnIndex(_cursor, "sku_interval");
          final int _cursorIndexOfOfferDuration = CursorUtil.getColumnIndex(_cursor, "offer_duration");
          final int _cursorIndexOfOfferInterval = CursorUtil.getColumnIndex(_cursor, "offer_interval");
          final int _cursorIndexOfRanOut = CursorUtil.getColumnIndex(_cursor, "ran_out");
          final int _cursorIndexOfRedDot = CursorUtil.getColumnIndex(_cursor, "red_dot");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndex(_cursor, "level");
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
            _tmpRanOut = _cursor.getInt(_cursorIndexOfRanOut) != 0;
            final boolean _tmpRedDot;
            _tmpRedDot = _cursor.getInt(_cursorIndexOfRedDot) != 0;
            // Content is rebuilt from the level column only when that column is non-null, matching
            // how the insert stored the content title.
            final PromotionOffer.Content _tmpLevel;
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
            // The constructor takes content second, right after offer_id, although the level
            // column comes last in the insert.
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
        _statement.release();
      }
    });
  }

  /**
   * Writes one action with INSERT OR REPLACE, so an action that clashes with a stored one replaces
   * it, including isViewed.
   */
  @Override
  public void setMyAction(final MyAction myAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyAction_1.insert(myAction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets file on the promotion with this uuid. file binds first and uuid second, following the
   * placeholders. A null uuid matches nothing because the query uses `=`.
   */
  @Override
  public void updatePromotionFile(String uuid, String file) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePromotionFile.acquire();
    int _argIndex = 1;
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePromotionFile.release(_stmt);
    }
  }

  /**
   * Sets json on the promotion with this uuid. json binds first and uuid second, and a null uuid
   * updates no row.
   */
  @Override
  public void updatePromotionJson(String uuid, String json) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePromotionJson.acquire();
    int _argIndex = 1;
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePromotionJson.release(_stmt);
    }
  }

  /**
   * Stores the account as one row with INSERT OR REPLACE, so an account that clashes with a stored
   * one replaces it.
   */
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

  /**
   * All rules go in one transaction with INSERT OR REPLACE, so either every row is written or, if
   * one insert throws, none is. An empty list writes nothing.
   */
  @Override
  public void writeAutoGenAutomationRule(final List<UiAutoGenAutomation> rules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUiAutoGenAutomation.insert(rules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces the given entries in one transaction. Entries not in the list stay, so
   * clearSortedData is needed to drop them.
   */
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

  /**
   * Inserts or replaces every device in one transaction: all of them or none.
   */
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

  /**
   * Same all-or-none pattern for device_list rows.
   */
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

  /**
   * Uses the REPLACE adapter, so events sent again overwrite stored ones.
   */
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

  /**
   * Stores one path with INSERT OR REPLACE.
   */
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

  /**
   * Inserts or replaces the favorites in one transaction.
   */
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

  /**
   * Uses the IGNORE adapter, so an action that clashes with a stored one is dropped and the stored
   * one, with its isViewed flag, is kept.
   */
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
   * Events and actions go in one transaction, events first, both with INSERT OR IGNORE, so stored
   * rows win over new ones. If either insert throws, neither list is kept.
   */
  @Override
  public void writeMyEventAndMyAction(final List<MyEvent> myEvents,
      final List<MyAction> myActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Events are inserted before actions, both inside the same transaction.
      __insertionAdapterOfMyEvent_1.insert(myEvents);
      __insertionAdapterOfMyAction.insert(myActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces routers in one transaction. The insert turns an id of 0 into NULL.
   */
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

  /**
   * Inserts or replaces the photos in one transaction.
   */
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

  /**
   * Inserts or replaces the file paths in one transaction.
   */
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

  /**
   * Inserts or replaces the readings in one transaction, so a reading whose id is already stored
   * overwrites it.
   */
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

  /**
   * Uses INSERT OR IGNORE, so a promotion that is already stored is kept as it is.
   */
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

  /**
   * Inserts or replaces the offers in one transaction.
   */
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

  /**
   * Inserts or replaces the rich actions in one transaction.
   */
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

  /**
   * Uses the REPLACE adapter, unlike writeMyAction, so actions sent again overwrite stored ones.
   */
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
   * The REPLACE counterpart of writeMyEventAndMyAction: events then actions in one transaction,
   * each new row replacing a clashing stored one. A failure in either insert keeps neither list.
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
