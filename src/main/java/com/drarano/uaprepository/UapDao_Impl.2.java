package com.drarano.uaprepository;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.drarano.uaprepository.model.AccountInfo;
import com.drarano.uaprepository.model.DeviceInfo;
import com.drarano.uaprepository.model.DeviceList;
import com.drarano.uaprepository.model.EventPath;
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

/**
 * Room DAO implementation over one RoomDatabase. Each insertion adapter writes one table with a
 * fixed conflict policy, one adapter deletes promotions, and each shared statement holds one fixed
 * delete or update.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UapDao_Impl implements UapDao {
  // Every adapter and shared statement below is built on this database, so they all run against
  // the same connection pool and transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDeviceList;

  private final EntityInsertionAdapter __insertionAdapterOfDeviceInfo;

  private final EntityInsertionAdapter __insertionAdapterOfAccountInfo;

  private final EntityInsertionAdapter __insertionAdapterOfRichActions;

  private final EntityInsertionAdapter __insertionAdapterOfPhoto;

  private final EntityInsertionAdapter __insertionAdapterOfMyEvent;

  // The suffix does not indicate the conflict policy. This MyEvent adapter uses INSERT OR IGNORE,
  // while the unsuffixed one uses INSERT OR REPLACE.
  private final EntityInsertionAdapter __insertionAdapterOfMyEvent_1;

  private final EntityInsertionAdapter __insertionAdapterOfMyAction;

  // The pairing is reversed here. This MyAction adapter uses INSERT OR REPLACE, while the
  // unsuffixed one uses INSERT OR IGNORE.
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

  // Each shared statement is compiled once and reused. A caller acquires it, binds it, runs it and
  // releases it, rather than keeping it.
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

  // In every adapter, the placeholders are numbered from 1 in the order of the column list.
  // Adding, removing or reordering a column means shifting every later bind index to match.
  public UapDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With REPLACE, a row that conflicts on a unique key is deleted and a new row is inserted.
    // Every column is listed, so no old value survives the replace.
    this.__insertionAdapterOfDeviceList = new EntityInsertionAdapter<DeviceList>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `device_list` (`mac`,`solsalix_id`,`device_model`,`device_name`,`hw_ver`,`online`,`gen`,`hw_features`,`free_offer`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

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
        // Booleans are stored as 1 or 0. A primitive flag never writes NULL.
        _tmp = value.getOnline() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getGen());
        final String _tmp_1;
        // The feature list is stored as JSON text. A null result from the converter stores NULL
        // instead of an empty list.
        _tmp_1 = DefaultConverter.INSTANCE.stringListToJson(value.getHwFeatures());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        // free_offer and gen come from primitives, so they are always non-null numbers.
        stmt.bindLong(9, value.getFreeOffer());
      }
    };
    this.__insertionAdapterOfDeviceInfo = new EntityInsertionAdapter<DeviceInfo>(__db) {
      public String createQuery() {
        // There are 56 columns. Positions 40–52 hold the flattened MetaInfo, and positions 53–56
        // hold the flattened PromotionInfo.
        return "INSERT OR REPLACE INTO `device_info` (`solsalix_id`,`device_model`,`device_name`,`verified`,`password`,`public_ip`,`public_port`,`private_ip`,`private_port`,`auth_key`,`signal_addr`,`online`,`fw_uptodate`,`fw_force`,`fw_manual`,`fw_ver`,`agent_ver`,`features`,`ctrl_stats`,`module_info`,`utc_offset`,`activate_date`,`units`,`pin_code`,`lat`,`DCD`,`device_token`,`da_url`,`da_url_v6`,`login_time`,`local_liveview`,`local_liveview_v6`,`fw_latest`,`agent_latest`,`fw_latest_size`,`olson_tz`,`controlled_by_3rd_party`,`auto_tz`,`sd_state`,`photoIndex`,`roomType`,`socketType`,`modules`,`contacts`,`fwUpdateTime`,`fwIsAuto`,`wifiSSID`,`APP_PT_PRESET_1`,`APP_PT_PRESET_2`,`APP_PT_PRESET_3`,`APP_PT_PRESET_4`,`manualFirmwareUpdateTime`,`level`,`token`,`type`,`sid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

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
        // This uses numberListToJson, unlike the string-list converter used for DeviceList's
        // hw_features.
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
        // utc_offset is a primitive, so a missing offset cannot be told apart from zero.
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
        // getTimezone feeds the olson_tz column. The Java names and column names differ here and
        // in several places below.
        if (value.getTimezone() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getTimezone());
        }
        final int _tmp_7;
        _tmp_7 = value.getControlledBy3rdParty() ? 1 : 0;
        stmt.bindLong(37, _tmp_7);
        // autoTimezone is a nullable Boolean and keeps three states: NULL, 1 or 0. Collapsing it
        // to a primitive would turn NULL into 0.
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
        // sdStateInfoList is stored in the sd_state column as JSON text.
        _tmp_9 = DefaultConverter.INSTANCE.sdStateInfoListToJson(value.getSdStateInfoList());
        if (_tmp_9 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, _tmp_9);
        }
        // MetaInfo is flattened into columns 40–52. Every field is nullable, so a null MetaInfo
        // and one with all fields null produce the same row.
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
          // fwIsAuto is serialized through anyToJson, so whatever type it holds is stored as JSON
          // text, not as a 1/0 flag.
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
          // manualFirmwareUpdateTime is the only MetaInfo field bound as a number. The rest are
          // text or JSON text.
          if (_tmp_10.getManualFirmwareUpdateTime() == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindLong(52, _tmp_10.getManualFirmwareUpdateTime());
          }
        } else {
          // With no MetaInfo, all 13 of its columns are set to NULL, so no values from an earlier
          // row remain.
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
        // PromotionInfo fills columns 53–56 from primitives. When it is present, all four columns
        // hold numbers (zero included), and NULL only ever means PromotionInfo was null.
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
    // There are 45 columns. Nested objects fill columns 28–45, and a null object at any level sets
    // every column beneath it to NULL.
    this.__insertionAdapterOfAccountInfo = new EntityInsertionAdapter<AccountInfo>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `account_info` (`email`,`uap_v2_migrated`,`tos_agree`,`privacy_policy_agree`,`age_claim`,`first_name`,`password`,`last_name`,`language`,`email_verified`,`account_expired`,`created_via`,`nickname`,`receive_news`,`country`,`uc_id`,`active_schedule`,`active_schedule_list`,`active_policy`,`active_policy_list`,`expired_at`,`access_list`,`posix`,`temp_unit`,`room_types`,`2fa`,`thirdparty_pincode`,`contact_country`,`city`,`location`,`active`,`size`,`lat`,`long`,`photo_index`,`onetap_function`,`automation`,`plug_enable`,`plug_list`,`camera_enable`,`camera_list`,`onetap_enable`,`onetap_list`,`alexa_smart`,`google_smart`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        if (value.getEmail() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmail());
        }
        // uap_v2_migrated comes from a primitive, so it is always a number and never NULL.
        stmt.bindLong(2, value.getUap_v2_migrated());
        // tos_agree, privacy_policy_agree and age_claim are nullable Booleans. They store NULL
        // when unset, otherwise 1 or 0.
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
        // emailVerified, accountExpired, receiveNews and accessList are primitive flags and always
        // store 1 or 0.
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
        // getTwoFa feeds the backtick-quoted column `2fa`. The quoting is required because the
        // name starts with a digit.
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
        // ContactInfo fills columns 28–30. Its country goes to contact_country, which is separate
        // from the top-level country in column 15.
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
        // Geofencing fills columns 31–34. Its latitude and longitude go to the columns named lat
        // and long, and active keeps a NULL/1/0 state.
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
            stmt.z(_tmp_12.getLat(), 33);
          }
          if (_tmp_12.getLng() == null) {
            stmt.bindNull(34);
          } else {
            stmt.z(_tmp_12.getLng(), 34);
          }
        } else {
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
        }
        // UserSetting fills columns 35–43 through four levels of nesting. Each level that is null
        // sets all of its deeper columns to NULL.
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
              // The one-tap function list goes to column 36 as JSON text, and only when the Widget
              // object is present.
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
                // For Plug, Camera and OneTap, enable is a primitive. A present object therefore
                // stores a number, and NULL in its enable column means the object itself was null.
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
                // With no Shortcut, columns 37–43 are set to NULL, while column 36 keeps the
                // widget's function list.
                stmt.bindNull(37);
                stmt.bindNull(38);
                stmt.bindNull(39);
                stmt.bindNull(40);
                stmt.bindNull(41);
                stmt.bindNull(42);
                stmt.bindNull(43);
              }
            } else {
              // With no Widget, columns 36–43 are set to NULL. Column 35 still holds the photo
              // index.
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
            // With no WidgetData, the result is the same as a missing Widget: columns 36–43 are
            // NULL.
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
          // With no UserSetting, all nine of its columns (35–43) are set to NULL, including
          // photo_index.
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
        // ThirdPartyLink stores two primitive flags in columns 44–45. They are NULL only when the
        // whole link object is null.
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
    // The whole model list is stored as one JSON text value per actionId.
    this.__insertionAdapterOfRichActions = new EntityInsertionAdapter<RichActions>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RichActions` (`actionId`,`modelList`) VALUES (?,?)";
      }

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
    // Tags are stored as JSON text, so a single tag cannot be matched in SQL without parsing that
    // text.
    this.__insertionAdapterOfPhoto = new EntityInsertionAdapter<Photo>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `photo` (`file_index`,`tags`,`url`,`version`) VALUES (?,?,?,?)";
      }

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
    // This adapter uses REPLACE, so a second insert of a conflicting event overwrites the stored
    // copy.
    this.__insertionAdapterOfMyEvent = new EntityInsertionAdapter<MyEvent>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `myEvent` (`eventId`,`solsalixId`,`uid`,`idx`,`eid`,`name`,`model`,`timestamp`,`isParent`) VALUES (?,?,?,?,?,?,?,?,?)";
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
    // This adapter binds the same columns as the one above but uses IGNORE, so an existing
    // conflicting event is kept unchanged and the new one is dropped.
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
    // IGNORE keeps the stored action on conflict. Fields that change later, such as isViewed or
    // clipState, are not refreshed through this adapter.
    this.__insertionAdapterOfMyAction = new EntityInsertionAdapter<MyAction>(__db) {
      public String createQuery() {
        return "INSERT OR IGNORE INTO `myAction` (`actionId`,`solsalixId`,`uid`,`idx`,`type`,`model`,`value`,`eventId`,`name`,`timestamp`,`streamType`,`clipState`,`subsUid`,`cont_rec`,`isViewed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
        // getContinueRecording feeds the cont_rec column.
        stmt.bindLong(14, value.getContinueRecording());
        final int _tmp;
        _tmp = value.isViewed() ? 1 : 0;
        stmt.bindLong(15, _tmp);
      }
    };
    // REPLACE overwrites a conflicting stored action, including its isViewed flag, with the values
    // bound here.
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
    // Only the two times are stored. The delete statement below removes a row only when both times
    // match exactly.
    this.__insertionAdapterOfEventPath = new EntityInsertionAdapter<EventPath>(__db) {
      public String createQuery() {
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

      public void bind(SupportSQLiteStatement stmt, SortedData value) {
        // The converter's result is bound as a long, so it must yield a number, not text.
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
    // IGNORE leaves an existing promotion untouched on conflict. Changing the stored json or file
    // after that goes through the two update statements below.
    this.__insertionAdapterOfPromotion = new EntityInsertionAdapter<Promotion>(__db) {
      public String createQuery() {
        return "INSERT OR IGNORE INTO `promotion` (`uuid`,`begin_time`,`end_time`,`file`,`type`,`json`) VALUES (?,?,?,?,?,?)";
      }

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
        // type is a nullable Integer, so an absent type stores NULL and not zero.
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
        return "INSERT OR REPLACE INTO `promotion_offer` (`offer_id`,`status`,`expires_at`,`sku_level`,`sku_interval`,`offer_duration`,`offer_interval`,`ran_out`,`red_dot`,`level`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // status, expires_at, sku_level and offer_duration come from primitives and are never NULL.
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
        // Column 10, named level, receives the content's title. A missing content object or a
        // missing title both store NULL.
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
        // nullif turns an id of 0 into NULL, which lets SQLite assign the key when the id column
        // allows it. Any other id is stored as given. For example, id 0 gets a new key, while id 7
        // is written as 7.
        return "INSERT OR REPLACE INTO `notification_router` (`id`,`event_id`,`event_name`,`is_online`,`goto_id`,`goto_name`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, NotificationRouter value) {
        // Binding 0 here is what triggers the nullif above. A real id of 0 therefore cannot be
        // stored.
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
    // The event and action rule lists are each stored as JSON text in a single column.
    this.__insertionAdapterOfUiAutoGenAutomation = new EntityInsertionAdapter<UiAutoGenAutomation>(__db) {
      public String createQuery() {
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
      public String createQuery() {
        return "INSERT OR REPLACE INTO `power_consumption` (`id`,`solsalixId`,`uid`,`idx`,`timestamp`,`value`) VALUES (?,?,?,?,?,?)";
      }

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
        stmt.z(value.getValue(), 6);
      }
    };
    this.__insertionAdapterOfPowerConsumptionFilePath = new EntityInsertionAdapter<PowerConsumptionFilePath>(__db) {
      public String createQuery() {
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
    // Deletion matches on uuid with =. A promotion whose uuid is null binds NULL, which equals
    // nothing, so no row is removed.
    this.__deletionAdapterOfPromotion = new EntityDeletionOrUpdateAdapter<Promotion>(__db) {
      public String createQuery() {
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
        // IS compares NULL safely, so binding NULL matches rows whose time is NULL. Both times
        // must match for a row to be removed.
        final String _query = "delete from EventPath where startTime is ? and endTime is ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredEvent = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // timestamp is divided by 1000, which treats it as milliseconds. For example,
        // 1700000000123 becomes 1700000000. The cutoff is midnight UTC 30 days before the current
        // date in epoch seconds, and both sides are compared as text.
        final String _query = "delete from myEvent where cast((timestamp / 1000) as text) < strftime('%s', date('now', '-30 day'))";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEvent = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // This matches the exact millisecond timestamp only. Any event with the same timestamp is
        // removed, whatever its device.
        final String _query = "delete from myEvent where timestamp = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEvent_1 = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // BETWEEN includes both bounds. If the first argument is greater than the second, nothing
        // is deleted.
        final String _query = "delete from myEvent where timestamp between ? and ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearSortedData = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // This has no WHERE clause, so every sorted row of every type and device is removed.
        final String _query = "delete from sorted_data";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePromotionJson = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // = never matches a NULL uuid, so a null key updates nothing.
        final String _query = "update promotion set json = ? where uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePromotionFile = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Like the json update, this matches on uuid with =. Only the file column changes.
        final String _query = "update promotion set file = ? where uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteALLNotificationRouter = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // This has no WHERE clause and removes every notification route.
        final String _query = "delete from notification_router";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAutoGenConfig = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // This has no WHERE clause and removes every UiAutoGenAutomation row.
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
}
