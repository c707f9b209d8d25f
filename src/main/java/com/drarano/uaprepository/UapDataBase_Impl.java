/*
 * Builds the SQLite side of a Room database holding sixteen tables, from devices and accounts to
 * events, actions, power readings and promotions. createOpenHelper wraps a delegate that creates,
 * drops, opens and validates those tables, and hands it to the configured open-helper factory as
 * the SQLite callback. createInvalidationTracker registers the same table names so observers hear
 * of writes, and clearAllTables empties all of them in one transaction before checkpointing and
 * vacuuming. The single UapDao is built on first request and shared afterwards. The CREATE
 * statements, the expected TableInfo entries and the identity hash must agree, or an existing
 * database fails validation when opened.
 */
package com.drarano.uaprepository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The index sets in onValidateSchema use the raw HashSet type, which would otherwise raise
 * unchecked warnings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UapDataBase_Impl extends UapDataBase {
  // Null until UapDao() is first called. It is volatile so that a thread reading it outside the
  // lock sees either null or a fully built instance, never a half-built one.
  private volatile UapDao _uapDao;

  // Runs when Room builds the database. It pairs a RoomOpenHelper (delegate plus an identity hash
  // and a legacy hash) with a SupportSQLiteOpenHelper from the configuration's factory, so
  // file-level create, upgrade and open events flow into the delegate methods below.
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The number given to the delegate becomes the SQLite user version that RoomOpenHelper
    // compares with the file's stored version. A lower stored version starts a migration, and an
    // empty file leads to createAllTables. The first hash string after the delegate must equal the
    // one written into room_master_table below.
    final RoomOpenHelper _sqliteOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(525) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Keyed by solsalix_id rather than mac, so two rows may share a mac but never an id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_list` (`mac` TEXT NOT NULL, `solsalix_id` TEXT NOT NULL, `device_model` TEXT NOT NULL, `device_name` TEXT NOT NULL, `hw_ver` TEXT NOT NULL, `online` INTEGER NOT NULL, `gen` INTEGER NOT NULL, `hw_features` TEXT NOT NULL, `free_offer` INTEGER NOT NULL, PRIMARY KEY(`solsalix_id`))");
        // Like device_list, this table is keyed by solsalix_id, but no foreign key links the two. A
        // device can have a row in one table and none in the other.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_info` (`solsalix_id` TEXT NOT NULL, `device_model` TEXT NOT NULL, `device_name` TEXT NOT NULL, `verified` INTEGER NOT NULL, `password` TEXT NOT NULL, `public_ip` TEXT NOT NULL, `public_port` TEXT NOT NULL, `private_ip` TEXT NOT NULL, `private_port` TEXT NOT NULL, `auth_key` TEXT, `signal_addr` TEXT NOT NULL, `online` INTEGER NOT NULL, `fw_uptodate` INTEGER NOT NULL, `fw_force` INTEGER NOT NULL, `fw_manual` INTEGER NOT NULL, `fw_ver` TEXT NOT NULL, `agent_ver` TEXT NOT NULL, `features` TEXT NOT NULL, `ctrl_stats` TEXT NOT NULL, `module_info` TEXT NOT NULL, `utc_offset` INTEGER NOT NULL, `activate_date` TEXT, `units` TEXT NOT NULL, `pin_code` TEXT NOT NULL, `lat` INTEGER NOT NULL, `DCD` TEXT NOT NULL, `device_token` TEXT NOT NULL, `da_url` TEXT NOT NULL, `da_url_v6` TEXT NOT NULL, `login_time` TEXT NOT NULL, `local_liveview` TEXT NOT NULL, `local_liveview_v6` TEXT NOT NULL, `fw_latest` TEXT NOT NULL, `agent_latest` TEXT NOT NULL, `fw_latest_size` TEXT NOT NULL, `olson_tz` TEXT, `controlled_by_3rd_party` INTEGER NOT NULL, `auto_tz` INTEGER, `sd_state` TEXT NOT NULL, `photoIndex` TEXT NOT NULL, `roomType` TEXT NOT NULL, `socketType` TEXT NOT NULL, `modules` TEXT NOT NULL, `contacts` TEXT NOT NULL, `fwUpdateTime` TEXT, `fwIsAuto` TEXT NOT NULL, `wifiSSID` TEXT, `APP_PT_PRESET_1` TEXT, `APP_PT_PRESET_2` TEXT, `APP_PT_PRESET_3` TEXT, `APP_PT_PRESET_4` TEXT, `manualFirmwareUpdateTime` INTEGER, `level` INTEGER NOT NULL, `token` INTEGER NOT NULL, `type` INTEGER NOT NULL, `sid` INTEGER NOT NULL, PRIMARY KEY(`solsalix_id`))");
        // Keyed by email, which allows one row per account address. Every identifier is
        // backquoted, so a name that starts with a digit, such as 2fa, is accepted. Here lat and
        // long are nullable REAL, unlike the INTEGER NOT NULL lat in device_info.
        db.execSQL("CREATE TABLE IF NOT EXISTS `account_info` (`email` TEXT NOT NULL, `uap_v2_migrated` INTEGER NOT NULL, `tos_agree` INTEGER, `privacy_policy_agree` INTEGER, `age_claim` INTEGER, `first_name` TEXT, `password` TEXT, `last_name` TEXT, `language` TEXT, `email_verified` INTEGER NOT NULL, `account_expired` INTEGER NOT NULL, `created_via` TEXT, `nickname` TEXT, `receive_news` INTEGER NOT NULL, `country` TEXT, `uc_id` TEXT, `active_schedule` TEXT NOT NULL, `active_schedule_list` TEXT NOT NULL, `active_policy` TEXT NOT NULL, `active_policy_list` TEXT NOT NULL, `expired_at` TEXT NOT NULL, `access_list` INTEGER NOT NULL, `posix` TEXT NOT NULL, `temp_unit` TEXT NOT NULL, `room_types` TEXT, `2fa` INTEGER, `thirdparty_pincode` TEXT, `contact_country` TEXT, `city` TEXT, `location` TEXT, `active` INTEGER, `size` INTEGER, `lat` REAL, `long` REAL, `photo_index` TEXT NOT NULL, `onetap_function` TEXT NOT NULL, `automation` TEXT NOT NULL, `plug_enable` INTEGER NOT NULL, `plug_list` TEXT NOT NULL, `camera_enable` INTEGER NOT NULL, `camera_list` TEXT NOT NULL, `onetap_enable` INTEGER NOT NULL, `onetap_list` TEXT NOT NULL, `alexa_smart` INTEGER NOT NULL, `google_smart` INTEGER NOT NULL, PRIMARY KEY(`email`))");
        // One row per file_index. The other three columns are all NOT NULL, so an insert must
        // supply tags, url and version.
        db.execSQL("CREATE TABLE IF NOT EXISTS `photo` (`file_index` TEXT NOT NULL, `tags` TEXT NOT NULL, `url` TEXT NOT NULL, `version` TEXT NOT NULL, PRIMARY KEY(`file_index`))");
        // The key is sortIndex alone. Two entries with the same sortIndex conflict even if their
        // type, mac, uid and idx differ.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sorted_data` (`type` INTEGER NOT NULL, `mac` TEXT NOT NULL, `uid` INTEGER NOT NULL, `idx` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL, PRIMARY KEY(`sortIndex`))");
        // Keyed by timestamp alone, so two favorites with the same timestamp cannot both be
        // stored, whatever their solsalixId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`solsalixId` TEXT NOT NULL, `eid` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `meta` TEXT NOT NULL, `act` TEXT NOT NULL, PRIMARY KEY(`timestamp`))");
        // Keyed by uuid. Only file and type may be null. The begin and end times are integers,
        // with no check that begin precedes end.
        db.execSQL("CREATE TABLE IF NOT EXISTS `promotion` (`uuid` TEXT NOT NULL, `begin_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `file` TEXT, `type` INTEGER, `json` TEXT NOT NULL, PRIMARY KEY(`uuid`))");
        // AUTOINCREMENT makes SQLite track the largest id ever used in sqlite_sequence, so ids are
        // not reused after deletes. A plain DELETE, as in clearAllTables, does not reset that
        // counter, so new rows continue above the old maximum.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification_router` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_id` INTEGER NOT NULL, `event_name` TEXT NOT NULL, `is_online` INTEGER NOT NULL, `goto_id` INTEGER NOT NULL, `goto_name` TEXT NOT NULL)");
        // Keyed by the text id. The event and action columns hold text, and nothing here checks
        // what that text contains.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UiAutoGenAutomation` (`id` TEXT NOT NULL, `model` TEXT NOT NULL, `in_plan` INTEGER NOT NULL, `is_insert_sd_card` INTEGER NOT NULL, `event` TEXT NOT NULL, `action` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Parent table for myAction's foreign key. Its eventId values are the ones
        // myAction.eventId must point to while foreign keys are on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `myEvent` (`eventId` TEXT NOT NULL, `solsalixId` TEXT NOT NULL, `uid` INTEGER NOT NULL, `idx` INTEGER NOT NULL, `eid` INTEGER NOT NULL, `name` TEXT NOT NULL, `model` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isParent` INTEGER NOT NULL, PRIMARY KEY(`eventId`))");
        // The key spans actionId and type, so ("a1", 1) and ("a1", 2) can both exist, but a second
        // ("a1", 1) conflicts. Deleting a myEvent row deletes its actions. With NO ACTION on
        // update, changing a referenced eventId fails at statement end if actions still point at
        // the old value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `myAction` (`actionId` TEXT NOT NULL, `solsalixId` TEXT NOT NULL, `uid` INTEGER NOT NULL, `idx` INTEGER NOT NULL, `type` INTEGER NOT NULL, `model` TEXT NOT NULL, `value` INTEGER NOT NULL, `eventId` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `streamType` INTEGER NOT NULL, `clipState` INTEGER NOT NULL, `subsUid` TEXT NOT NULL, `cont_rec` INTEGER NOT NULL, `isViewed` INTEGER NOT NULL, PRIMARY KEY(`actionId`, `type`), FOREIGN KEY(`eventId`) REFERENCES `myEvent`(`eventId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Keyed by startTime, so two paths with the same start time cannot both be stored, even if
        // their end times differ.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EventPath` (`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, PRIMARY KEY(`startTime`))");
        // Keyed by actionId. No foreign key ties it to myAction, so a row here survives the
        // deletion of the matching action.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RichActions` (`actionId` TEXT NOT NULL, `modelList` TEXT NOT NULL, PRIMARY KEY(`actionId`))");
        // One reading per text id. The value column is REAL, so fractional values are kept. Rows
        // with the same solsalixId, uid and idx are only kept apart by their id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `power_consumption` (`id` TEXT NOT NULL, `solsalixId` TEXT NOT NULL, `uid` INTEGER NOT NULL, `idx` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `value` REAL NOT NULL, PRIMARY KEY(`id`))");
        // Same identifying columns as power_consumption, but file_path replaces timestamp and
        // value. Neither table references the other.
        db.execSQL("CREATE TABLE IF NOT EXISTS `power_consumption_file_path` (`id` TEXT NOT NULL, `solsalixId` TEXT NOT NULL, `uid` INTEGER NOT NULL, `idx` INTEGER NOT NULL, `file_path` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by offer_id. sku_interval and offer_interval are the only nullable columns, and
        // level is TEXT here while sku_level is INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `promotion_offer` (`offer_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `expires_at` INTEGER NOT NULL, `sku_level` INTEGER NOT NULL, `sku_interval` TEXT, `offer_duration` INTEGER NOT NULL, `offer_interval` TEXT, `ran_out` INTEGER NOT NULL, `red_dot` INTEGER NOT NULL, `level` TEXT NOT NULL, PRIMARY KEY(`offer_id`))");
        // Room's own bookkeeping table. It is created after the app tables and holds the row whose
        // identity_hash RoomOpenHelper reads back on each open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single row if it already exists, so re-running creation
        // leaves exactly one hash. That hash must stay identical to the identity hash passed to
        // RoomOpenHelper, or the next open reports a mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'daabff94e9d5280bd266032982aef551')");
      }

      // RoomOpenHelper calls this when it falls back to a destructive migration, then calls
      // createAllTables to rebuild. room_master_table is not dropped here; its row is rewritten by
      // the INSERT OR REPLACE during re-creation.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF EXISTS lets each drop succeed even when a table was never created, for example in a
        // file from a version that lacked it.
        db.execSQL("DROP TABLE IF EXISTS `device_list`");
        db.execSQL("DROP TABLE IF EXISTS `device_info`");
        db.execSQL("DROP TABLE IF EXISTS `account_info`");
        db.execSQL("DROP TABLE IF EXISTS `photo`");
        db.execSQL("DROP TABLE IF EXISTS `sorted_data`");
        db.execSQL("DROP TABLE IF EXISTS `favorite`");
        db.execSQL("DROP TABLE IF EXISTS `promotion`");
        db.execSQL("DROP TABLE IF EXISTS `notification_router`");
        db.execSQL("DROP TABLE IF EXISTS `UiAutoGenAutomation`");
        db.execSQL("DROP TABLE IF EXISTS `myEvent`");
        db.execSQL("DROP TABLE IF EXISTS `myAction`");
        db.execSQL("DROP TABLE IF EXISTS `EventPath`");
        db.execSQL("DROP TABLE IF EXISTS `RichActions`");
        db.execSQL("DROP TABLE IF EXISTS `power_consumption`");
        db.execSQL("DROP TABLE IF EXISTS `power_consumption_file_path`");
        db.execSQL("DROP TABLE IF EXISTS `promotion_offer`");
        // mCallbacks is the list of callbacks registered with the database builder and may be null
        // when none were added.
        if (mCallbacks != null) {
          // The registered callbacks do no work on destructive migration.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      // Runs after createAllTables on a brand-new file, before onOpen.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          // The registered callbacks do no work on creation.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
          }
        }
      }

      // Runs each time a connection opens, after any create or migration step. The order matters:
      // the database reference is stored first, foreign keys are enabled, then tracking is
      // installed, so user onOpen callbacks see a fully prepared connection.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite leaves foreign keys off by default for each connection, and the setting is not
        // stored in the file. Without this, myAction's cascade would not run and orphaned actions
        // could remain after their event is deleted.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the tracker built by createInvalidationTracker on this connection, so later
        // writes to the listed tables mark them as changed.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).getClass();
            // Each registered callback gets the database only after foreign keys and invalidation
            // tracking are active.
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes full-text-search sync triggers before migrations run, so migrations can reshape
      // tables without old triggers firing.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty, so nothing runs once migrations have finished.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks the live schema table by table in a fixed order. For each table it builds the
      // expected TableInfo from Column entries and reads the actual one with TableInfo.read, then
      // compares them with equals. The first mismatch returns false with both descriptions, and
      // only when all sixteen match is the result true.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The capacity equals the column count and only sizes the map. In each Column, the fourth
        // argument is the key position: 0 means not part of the primary key, and 1 marks
        // solsalix_id as the sole key column.
        final HashMap<String, Column> _columnsDeviceList = new HashMap<String, Column>(9);
        _columnsDeviceList.put("mac", new Column("mac", "TEXT", true, 0, null, 1));
        _columnsDeviceList.put("solsalix_id", new Column("solsalix_id", "TEXT", true, 1, null, 1));
        _columnsDeviceList.put("device_model", new Column("device_model", "TEXT", true, 0, null, 1));
        _columnsDeviceList.put("device_name", new Column("device_name", "TEXT", true, 0, null, 1));
        _columnsDeviceList.put("hw_ver", new Column("hw_ver", "TEXT", true, 0, null, 1));
        _columnsDeviceList.put("online", new Column("online", "INTEGER", true, 0, null, 1));
        _columnsDeviceList.put("gen", new Column("gen", "INTEGER", true, 0, null, 1));
        _columnsDeviceList.put("hw_features", new Column("hw_features", "TEXT", true, 0, null, 1));
        _columnsDeviceList.put("free_offer", new Column("free_offer", "INTEGER", true, 0, null, 1));
        // device_list declares no foreign keys and no indices. TableInfo.read reports what the
        // file really has, so an index or foreign key added outside these declarations makes the
        // comparison fail.
        final HashSet<ForeignKey> _foreignKeysDeviceList = new HashSet<ForeignKey>(0);
        final HashSet _indicesDeviceList = new HashSet(0);
        final TableInfo _infoDeviceList = new TableInfo("device_list", _columnsDeviceList, _foreignKeysDeviceList, _indicesDeviceList);
        final TableInfo _existingDeviceList = TableInfo.read(db, "device_list");
        // equals compares the table name, columns, foreign keys and indices. A column added to the
        // CREATE statement but not to this map, or the reverse, fails here.
        if (!_infoDeviceList.equals(_existingDeviceList)) {
          // The message names the table and its entity class and prints the expected and found
          // layouts, so a failed open shows exactly which column or key differs.
          return new RoomOpenHelper.ValidationResult(false, "device_list(com.drarano.uaprepository.model.DeviceList).\n"
                  + " Expected:\n" + _infoDeviceList + "\n"
                  + " Found:\n" + _existingDeviceList);
        }
        // device_info has 56 columns. Twelve of them are nullable: auth_key, activate_date,
        // olson_tz, auto_tz, fwUpdateTime, wifiSSID, the four APP_PT_PRESET columns and
        // manualFirmwareUpdateTime. All others must match as NOT NULL.
        final HashMap<String, Column> _columnsDeviceInfo = new HashMap<String, Column>(56);
        _columnsDeviceInfo.put("solsalix_id", new Column("solsalix_id", "TEXT", true, 1, null, 1));
        _columnsDeviceInfo.put("device_model", new Column("device_model", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("device_name", new Column("device_name", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("verified", new Column("verified", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("password", new Column("password", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("public_ip", new Column("public_ip", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("public_port", new Column("public_port", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("private_ip", new Column("private_ip", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("private_port", new Column("private_port", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("auth_key", new Column("auth_key", "TEXT", false, 0, null, 1));
        _columnsDeviceInfo.put("signal_addr", new Column("signal_addr", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("online", new Column("online", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("fw_uptodate", new Column("fw_uptodate", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("fw_force", new Column("fw_force", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("fw_manual", new Column("fw_manual", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("fw_ver", new Column("fw_ver", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("agent_ver", new Column("agent_ver", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("features", new Column("features", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("ctrl_stats", new Column("ctrl_stats", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("module_info", new Column("module_info", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("utc_offset", new Column("utc_offset", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("activate_date", new Column("activate_date", "TEXT", false, 0, null, 1));
        _columnsDeviceInfo.put("units", new Column("units", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("pin_code", new Column("pin_code", "TEXT", true, 0, null, 1));
        // Here lat is an INTEGER NOT NULL column, unlike the nullable REAL lat in account_info.
        // Changing one does not affect the other.
        _columnsDeviceInfo.put("lat", new Column("lat", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("DCD", new Column("DCD", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("device_token", new Column("device_token", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("da_url", new Column("da_url", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("da_url_v6", new Column("da_url_v6", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("login_time", new Column("login_time", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("local_liveview", new Column("local_liveview", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("local_liveview_v6", new Column("local_liveview_v6", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("fw_latest", new Column("fw_latest", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("agent_latest", new Column("agent_latest", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("fw_latest_size", new Column("fw_latest_size", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("olson_tz", new Column("olson_tz", "TEXT", false, 0, null, 1));
        _columnsDeviceInfo.put("controlled_by_3rd_party", new Column("controlled_by_3rd_party", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("auto_tz", new Column("auto_tz", "INTEGER", false, 0, null, 1));
        _columnsDeviceInfo.put("sd_state", new Column("sd_state", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("photoIndex", new Column("photoIndex", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("roomType", new Column("roomType", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("socketType", new Column("socketType", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("modules", new Column("modules", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("contacts", new Column("contacts", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("fwUpdateTime", new Column("fwUpdateTime", "TEXT", false, 0, null, 1));
        _columnsDeviceInfo.put("fwIsAuto", new Column("fwIsAuto", "TEXT", true, 0, null, 1));
        _columnsDeviceInfo.put("wifiSSID", new Column("wifiSSID", "TEXT", false, 0, null, 1));
        _columnsDeviceInfo.put("APP_PT_PRESET_1", new Column("APP_PT_PRESET_1", "TEXT", false, 0, null, 1));
        _columnsDeviceInfo.put("APP_PT_PRESET_2", new Column("APP_PT_PRESET_2", "TEXT", false, 0, null, 1));
        _columnsDeviceInfo.put("APP_PT_PRESET_3", new Column("APP_PT_PRESET_3", "TEXT", false, 0, null, 1));
        _columnsDeviceInfo.put("APP_PT_PRESET_4", new Column("APP_PT_PRESET_4", "TEXT", false, 0, null, 1));
        _columnsDeviceInfo.put("manualFirmwareUpdateTime", new Column("manualFirmwareUpdateTime", "INTEGER", false, 0, null, 1));
        _columnsDeviceInfo.put("level", new Column("level", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("token", new Column("token", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("type", new Column("type", "INTEGER", true, 0, null, 1));
        _columnsDeviceInfo.put("sid", new Column("sid", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysDeviceInfo = new HashSet<ForeignKey>(0);
        final HashSet _indicesDeviceInfo = new HashSet(0);
        final TableInfo _infoDeviceInfo = new TableInfo("device_info", _columnsDeviceInfo, _foreignKeysDeviceInfo, _indicesDeviceInfo);
        final TableInfo _existingDeviceInfo = TableInfo.read(db, "device_info");
        if (!_infoDeviceInfo.equals(_existingDeviceInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "device_info(com.drarano.uaprepository.model.DeviceInfo).\n"
                  + " Expected:\n" + _infoDeviceInfo + "\n"
                  + " Found:\n" + _existingDeviceInfo);
        }
        // account_info has 45 columns, and email (key position 1) is its only key column.
        final HashMap<String, Column> _columnsAccountInfo = new HashMap<String, Column>(45);
        _columnsAccountInfo.put("email", new Column("email", "TEXT", true, 1, null, 1));
        _columnsAccountInfo.put("uap_v2_migrated", new Column("uap_v2_migrated", "INTEGER", true, 0, null, 1));
        _columnsAccountInfo.put("tos_agree", new Column("tos_agree", "INTEGER", false, 0, null, 1));
        _columnsAccountInfo.put("privacy_policy_agree", new Column("privacy_policy_agree", "INTEGER", false, 0, null, 1));
        _columnsAccountInfo.put("age_claim", new Column("age_claim", "INTEGER", false, 0, null, 1));
        _columnsAccountInfo.put("first_name", new Column("first_name", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("password", new Column("password", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("last_name", new Column("last_name", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("language", new Column("language", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("email_verified", new Column("email_verified", "INTEGER", true, 0, null, 1));
        _columnsAccountInfo.put("account_expired", new Column("account_expired", "INTEGER", true, 0, null, 1));
        _columnsAccountInfo.put("created_via", new Column("created_via", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("nickname", new Column("nickname", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("receive_news", new Column("receive_news", "INTEGER", true, 0, null, 1));
        _columnsAccountInfo.put("country", new Column("country", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("uc_id", new Column("uc_id", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("active_schedule", new Column("active_schedule", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("active_schedule_list", new Column("active_schedule_list", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("active_policy", new Column("active_policy", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("active_policy_list", new Column("active_policy_list", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("expired_at", new Column("expired_at", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("access_list", new Column("access_list", "INTEGER", true, 0, null, 1));
        _columnsAccountInfo.put("posix", new Column("posix", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("temp_unit", new Column("temp_unit", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("room_types", new Column("room_types", "TEXT", false, 0, null, 1));
        // The map key and column name are the literal 2fa, matching the backquoted name in the
        // CREATE statement.
        _columnsAccountInfo.put("2fa", new Column("2fa", "INTEGER", false, 0, null, 1));
        _columnsAccountInfo.put("thirdparty_pincode", new Column("thirdparty_pincode", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("contact_country", new Column("contact_country", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("city", new Column("city", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("location", new Column("location", "TEXT", false, 0, null, 1));
        _columnsAccountInfo.put("active", new Column("active", "INTEGER", false, 0, null, 1));
        _columnsAccountInfo.put("size", new Column("size", "INTEGER", false, 0, null, 1));
        // lat and long are the only REAL columns in account_info, and both may be null.
        _columnsAccountInfo.put("lat", new Column("lat", "REAL", false, 0, null, 1));
        _columnsAccountInfo.put("long", new Column("long", "REAL", false, 0, null, 1));
        _columnsAccountInfo.put("photo_index", new Column("photo_index", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("onetap_function", new Column("onetap_function", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("automation", new Column("automation", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("plug_enable", new Column("plug_enable", "INTEGER", true, 0, null, 1));
        _columnsAccountInfo.put("plug_list", new Column("plug_list", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("camera_enable", new Column("camera_enable", "INTEGER", true, 0, null, 1));
        _columnsAccountInfo.put("camera_list", new Column("camera_list", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("onetap_enable", new Column("onetap_enable", "INTEGER", true, 0, null, 1));
        _columnsAccountInfo.put("onetap_list", new Column("onetap_list", "TEXT", true, 0, null, 1));
        _columnsAccountInfo.put("alexa_smart", new Column("alexa_smart", "INTEGER", true, 0, null, 1));
        _columnsAccountInfo.put("google_smart", new Column("google_smart", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysAccountInfo = new HashSet<ForeignKey>(0);
        final HashSet _indicesAccountInfo = new HashSet(0);
        final TableInfo _infoAccountInfo = new TableInfo("account_info", _columnsAccountInfo, _foreignKeysAccountInfo, _indicesAccountInfo);
        final TableInfo _existingAccountInfo = TableInfo.read(db, "account_info");
        if (!_infoAccountInfo.equals(_existingAccountInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "account_info(com.drarano.uaprepository.model.AccountInfo).\n"
                  + " Expected:\n" + _infoAccountInfo + "\n"
                  + " Found:\n" + _existingAccountInfo);
        }
        final HashMap<String, Column> _columnsPhoto = new HashMap<String, Column>(4);
        _columnsPhoto.put("file_index", new Column("file_index", "TEXT", true, 1, null, 1));
        _columnsPhoto.put("tags", new Column("tags", "TEXT", true, 0, null, 1));
        _columnsPhoto.put("url", new Column("url", "TEXT", true, 0, null, 1));
        _columnsPhoto.put("version", new Column("version", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysPhoto = new HashSet<ForeignKey>(0);
        final HashSet _indicesPhoto = new HashSet(0);
        final TableInfo _infoPhoto = new TableInfo("photo", _columnsPhoto, _foreignKeysPhoto, _indicesPhoto);
        final TableInfo _existingPhoto = TableInfo.read(db, "photo");
        if (!_infoPhoto.equals(_existingPhoto)) {
          return new RoomOpenHelper.ValidationResult(false, "photo(com.drarano.uaprepository.model.Photo).\n"
                  + " Expected:\n" + _infoPhoto + "\n"
                  + " Found:\n" + _existingPhoto);
        }
        // Column order in the map does not matter. sortIndex is listed last yet is key column 1,
        // because the key position comes from the PRIMARY KEY clause.
        final HashMap<String, Column> _columnsSortedData = new HashMap<String, Column>(5);
        _columnsSortedData.put("type", new Column("type", "INTEGER", true, 0, null, 1));
        _columnsSortedData.put("mac", new Column("mac", "TEXT", true, 0, null, 1));
        _columnsSortedData.put("uid", new Column("uid", "INTEGER", true, 0, null, 1));
        _columnsSortedData.put("idx", new Column("idx", "INTEGER", true, 0, null, 1));
        _columnsSortedData.put("sortIndex", new Column("sortIndex", "INTEGER", true, 1, null, 1));
        final HashSet<ForeignKey> _foreignKeysSortedData = new HashSet<ForeignKey>(0);
        final HashSet _indicesSortedData = new HashSet(0);
        final TableInfo _infoSortedData = new TableInfo("sorted_data", _columnsSortedData, _foreignKeysSortedData, _indicesSortedData);
        final TableInfo _existingSortedData = TableInfo.read(db, "sorted_data");
        if (!_infoSortedData.equals(_existingSortedData)) {
          return new RoomOpenHelper.ValidationResult(false, "sorted_data(com.drarano.uaprepository.model.SortedData).\n"
                  + " Expected:\n" + _infoSortedData + "\n"
                  + " Found:\n" + _existingSortedData);
        }
        // timestamp carries key position 1, matching the PRIMARY KEY(`timestamp`) clause in the
        // CREATE statement.
        final HashMap<String, Column> _columnsFavorite = new HashMap<String, Column>(5);
        _columnsFavorite.put("solsalixId", new Column("solsalixId", "TEXT", true, 0, null, 1));
        _columnsFavorite.put("eid", new Column("eid", "INTEGER", true, 0, null, 1));
        _columnsFavorite.put("timestamp", new Column("timestamp", "INTEGER", true, 1, null, 1));
        _columnsFavorite.put("meta", new Column("meta", "TEXT", true, 0, null, 1));
        _columnsFavorite.put("act", new Column("act", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysFavorite = new HashSet<ForeignKey>(0);
        final HashSet _indicesFavorite = new HashSet(0);
        final TableInfo _infoFavorite = new TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final TableInfo _existingFavorite = TableInfo.read(db, "favorite");
        if (!_infoFavorite.equals(_existingFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "favorite(com.drarano.uaprepository.model.Favorite).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        // Nullability must match column by column: file and type are declared not-null false here,
        // matching their lack of NOT NULL in the CREATE statement.
        final HashMap<String, Column> _columnsPromotion = new HashMap<String, Column>(6);
        _columnsPromotion.put("uuid", new Column("uuid", "TEXT", true, 1, null, 1));
        _columnsPromotion.put("begin_time", new Column("begin_time", "INTEGER", true, 0, null, 1));
        _columnsPromotion.put("end_time", new Column("end_time", "INTEGER", true, 0, null, 1));
        _columnsPromotion.put("file", new Column("file", "TEXT", false, 0, null, 1));
        _columnsPromotion.put("type", new Column("type", "INTEGER", false, 0, null, 1));
        _columnsPromotion.put("json", new Column("json", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysPromotion = new HashSet<ForeignKey>(0);
        final HashSet _indicesPromotion = new HashSet(0);
        final TableInfo _infoPromotion = new TableInfo("promotion", _columnsPromotion, _foreignKeysPromotion, _indicesPromotion);
        final TableInfo _existingPromotion = TableInfo.read(db, "promotion");
        if (!_infoPromotion.equals(_existingPromotion)) {
          return new RoomOpenHelper.ValidationResult(false, "promotion(com.drarano.uaprepository.model.Promotion).\n"
                  + " Expected:\n" + _infoPromotion + "\n"
                  + " Found:\n" + _existingPromotion);
        }
        // id is an INTEGER primary key and NOT NULL, matching the AUTOINCREMENT column declared in
        // createAllTables.
        final HashMap<String, Column> _columnsNotificationRouter = new HashMap<String, Column>(6);
        _columnsNotificationRouter.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsNotificationRouter.put("event_id", new Column("event_id", "INTEGER", true, 0, null, 1));
        _columnsNotificationRouter.put("event_name", new Column("event_name", "TEXT", true, 0, null, 1));
        _columnsNotificationRouter.put("is_online", new Column("is_online", "INTEGER", true, 0, null, 1));
        _columnsNotificationRouter.put("goto_id", new Column("goto_id", "INTEGER", true, 0, null, 1));
        _columnsNotificationRouter.put("goto_name", new Column("goto_name", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysNotificationRouter = new HashSet<ForeignKey>(0);
        final HashSet _indicesNotificationRouter = new HashSet(0);
        final TableInfo _infoNotificationRouter = new TableInfo("notification_router", _columnsNotificationRouter, _foreignKeysNotificationRouter, _indicesNotificationRouter);
        final TableInfo _existingNotificationRouter = TableInfo.read(db, "notification_router");
        if (!_infoNotificationRouter.equals(_existingNotificationRouter)) {
          return new RoomOpenHelper.ValidationResult(false, "notification_router(com.drarano.uaprepository.model.NotificationRouter).\n"
                  + " Expected:\n" + _infoNotificationRouter + "\n"
                  + " Found:\n" + _existingNotificationRouter);
        }
        // The text id column is the only key, and in_plan and is_insert_sd_card are INTEGER NOT
        // NULL.
        final HashMap<String, Column> _columnsUiAutoGenAutomation = new HashMap<String, Column>(6);
        _columnsUiAutoGenAutomation.put("id", new Column("id", "TEXT", true, 1, null, 1));
        _columnsUiAutoGenAutomation.put("model", new Column("model", "TEXT", true, 0, null, 1));
        _columnsUiAutoGenAutomation.put("in_plan", new Column("in_plan", "INTEGER", true, 0, null, 1));
        _columnsUiAutoGenAutomation.put("is_insert_sd_card", new Column("is_insert_sd_card", "INTEGER", true, 0, null, 1));
        _columnsUiAutoGenAutomation.put("event", new Column("event", "TEXT", true, 0, null, 1));
        _columnsUiAutoGenAutomation.put("action", new Column("action", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysUiAutoGenAutomation = new HashSet<ForeignKey>(0);
        final HashSet _indicesUiAutoGenAutomation = new HashSet(0);
        final TableInfo _infoUiAutoGenAutomation = new TableInfo("UiAutoGenAutomation", _columnsUiAutoGenAutomation, _foreignKeysUiAutoGenAutomation, _indicesUiAutoGenAutomation);
        final TableInfo _existingUiAutoGenAutomation = TableInfo.read(db, "UiAutoGenAutomation");
        if (!_infoUiAutoGenAutomation.equals(_existingUiAutoGenAutomation)) {
          return new RoomOpenHelper.ValidationResult(false, "UiAutoGenAutomation(com.drarano.uaprepository.model.UiAutoGenAutomation).\n"
                  + " Expected:\n" + _infoUiAutoGenAutomation + "\n"
                  + " Found:\n" + _existingUiAutoGenAutomation);
        }
        // myEvent declares no foreign keys of its own. The link to it is declared on the myAction
        // side.
        final HashMap<String, Column> _columnsMyEvent = new HashMap<String, Column>(9);
        _columnsMyEvent.put("eventId", new Column("eventId", "TEXT", true, 1, null, 1));
        _columnsMyEvent.put("solsalixId", new Column("solsalixId", "TEXT", true, 0, null, 1));
        _columnsMyEvent.put("uid", new Column("uid", "INTEGER", true, 0, null, 1));
        _columnsMyEvent.put("idx", new Column("idx", "INTEGER", true, 0, null, 1));
        _columnsMyEvent.put("eid", new Column("eid", "INTEGER", true, 0, null, 1));
        _columnsMyEvent.put("name", new Column("name", "TEXT", true, 0, null, 1));
        _columnsMyEvent.put("model", new Column("model", "TEXT", true, 0, null, 1));
        _columnsMyEvent.put("timestamp", new Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMyEvent.put("isParent", new Column("isParent", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysMyEvent = new HashSet<ForeignKey>(0);
        final HashSet _indicesMyEvent = new HashSet(0);
        final TableInfo _infoMyEvent = new TableInfo("myEvent", _columnsMyEvent, _foreignKeysMyEvent, _indicesMyEvent);
        final TableInfo _existingMyEvent = TableInfo.read(db, "myEvent");
        if (!_infoMyEvent.equals(_existingMyEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "myEvent(com.drarano.uaprepository.model.MyEvent).\n"
                  + " Expected:\n" + _infoMyEvent + "\n"
                  + " Found:\n" + _existingMyEvent);
        }
        // actionId and type hold key positions 1 and 2, in the same order as PRIMARY
        // KEY(`actionId`, `type`). Swapping those positions would fail validation.
        final HashMap<String, Column> _columnsMyAction = new HashMap<String, Column>(15);
        _columnsMyAction.put("actionId", new Column("actionId", "TEXT", true, 1, null, 1));
        _columnsMyAction.put("solsalixId", new Column("solsalixId", "TEXT", true, 0, null, 1));
        _columnsMyAction.put("uid", new Column("uid", "INTEGER", true, 0, null, 1));
        _columnsMyAction.put("idx", new Column("idx", "INTEGER", true, 0, null, 1));
        _columnsMyAction.put("type", new Column("type", "INTEGER", true, 2, null, 1));
        _columnsMyAction.put("model", new Column("model", "TEXT", true, 0, null, 1));
        _columnsMyAction.put("value", new Column("value", "INTEGER", true, 0, null, 1));
        _columnsMyAction.put("eventId", new Column("eventId", "TEXT", true, 0, null, 1));
        _columnsMyAction.put("name", new Column("name", "TEXT", true, 0, null, 1));
        _columnsMyAction.put("timestamp", new Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMyAction.put("streamType", new Column("streamType", "INTEGER", true, 0, null, 1));
        _columnsMyAction.put("clipState", new Column("clipState", "INTEGER", true, 0, null, 1));
        _columnsMyAction.put("subsUid", new Column("subsUid", "TEXT", true, 0, null, 1));
        _columnsMyAction.put("cont_rec", new Column("cont_rec", "INTEGER", true, 0, null, 1));
        _columnsMyAction.put("isViewed", new Column("isViewed", "INTEGER", true, 0, null, 1));
        // The capacity of one reflects the single foreign key on this table.
        final HashSet<ForeignKey> _foreignKeysMyAction = new HashSet<ForeignKey>(1);
        // The arguments are the referenced table, the delete action, the update action, the local
        // columns and the referenced columns. CASCADE and NO ACTION therefore mirror ON DELETE
        // CASCADE and ON UPDATE NO ACTION in the CREATE statement.
        _foreignKeysMyAction.add(new ForeignKey("myEvent", "CASCADE", "NO ACTION", Arrays.asList("eventId"), Arrays.asList("eventId")));
        final HashSet _indicesMyAction = new HashSet(0);
        final TableInfo _infoMyAction = new TableInfo("myAction", _columnsMyAction, _foreignKeysMyAction, _indicesMyAction);
        final TableInfo _existingMyAction = TableInfo.read(db, "myAction");
        if (!_infoMyAction.equals(_existingMyAction)) {
          return new RoomOpenHelper.ValidationResult(false, "myAction(com.drarano.uaprepository.model.MyAction).\n"
                  + " Expected:\n" + _infoMyAction + "\n"
                  + " Found:\n" + _existingMyAction);
        }
        // Two NOT NULL integer columns, with startTime as key position 1.
        final HashMap<String, Column> _columnsEventPath = new HashMap<String, Column>(2);
        _columnsEventPath.put("startTime", new Column("startTime", "INTEGER", true, 1, null, 1));
        _columnsEventPath.put("endTime", new Column("endTime", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysEventPath = new HashSet<ForeignKey>(0);
        final HashSet _indicesEventPath = new HashSet(0);
        final TableInfo _infoEventPath = new TableInfo("EventPath", _columnsEventPath, _foreignKeysEventPath, _indicesEventPath);
        final TableInfo _existingEventPath = TableInfo.read(db, "EventPath");
        if (!_infoEventPath.equals(_existingEventPath)) {
          return new RoomOpenHelper.ValidationResult(false, "EventPath(com.drarano.uaprepository.model.EventPath).\n"
                  + " Expected:\n" + _infoEventPath + "\n"
                  + " Found:\n" + _existingEventPath);
        }
        // Two NOT NULL text columns, with actionId as key position 1 and no foreign key to
        // myAction.
        final HashMap<String, Column> _columnsRichActions = new HashMap<String, Column>(2);
        _columnsRichActions.put("actionId", new Column("actionId", "TEXT", true, 1, null, 1));
        _columnsRichActions.put("modelList", new Column("modelList", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysRichActions = new HashSet<ForeignKey>(0);
        final HashSet _indicesRichActions = new HashSet(0);
        final TableInfo _infoRichActions = new TableInfo("RichActions", _columnsRichActions, _foreignKeysRichActions, _indicesRichActions);
        final TableInfo _existingRichActions = TableInfo.read(db, "RichActions");
        if (!_infoRichActions.equals(_existingRichActions)) {
          return new RoomOpenHelper.ValidationResult(false, "RichActions(com.drarano.uaprepository.model.RichActions).\n"
                  + " Expected:\n" + _infoRichActions + "\n"
                  + " Found:\n" + _existingRichActions);
        }
        // value is expected as REAL and timestamp as INTEGER. The text id alone forms the key.
        final HashMap<String, Column> _columnsPowerConsumption = new HashMap<String, Column>(6);
        _columnsPowerConsumption.put("id", new Column("id", "TEXT", true, 1, null, 1));
        _columnsPowerConsumption.put("solsalixId", new Column("solsalixId", "TEXT", true, 0, null, 1));
        _columnsPowerConsumption.put("uid", new Column("uid", "INTEGER", true, 0, null, 1));
        _columnsPowerConsumption.put("idx", new Column("idx", "INTEGER", true, 0, null, 1));
        _columnsPowerConsumption.put("timestamp", new Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsPowerConsumption.put("value", new Column("value", "REAL", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysPowerConsumption = new HashSet<ForeignKey>(0);
        final HashSet _indicesPowerConsumption = new HashSet(0);
        final TableInfo _infoPowerConsumption = new TableInfo("power_consumption", _columnsPowerConsumption, _foreignKeysPowerConsumption, _indicesPowerConsumption);
        final TableInfo _existingPowerConsumption = TableInfo.read(db, "power_consumption");
        if (!_infoPowerConsumption.equals(_existingPowerConsumption)) {
          // The message names the entity class MyPowerConsumption while the table itself is
          // power_consumption.
          return new RoomOpenHelper.ValidationResult(false, "power_consumption(com.drarano.uaprepository.model.MyPowerConsumption).\n"
                  + " Expected:\n" + _infoPowerConsumption + "\n"
                  + " Found:\n" + _existingPowerConsumption);
        }
        // Five columns, with only the text id as key. No foreign key links this table to
        // power_consumption.
        final HashMap<String, Column> _columnsPowerConsumptionFilePath = new HashMap<String, Column>(5);
        _columnsPowerConsumptionFilePath.put("id", new Column("id", "TEXT", true, 1, null, 1));
        _columnsPowerConsumptionFilePath.put("solsalixId", new Column("solsalixId", "TEXT", true, 0, null, 1));
        _columnsPowerConsumptionFilePath.put("uid", new Column("uid", "INTEGER", true, 0, null, 1));
        _columnsPowerConsumptionFilePath.put("idx", new Column("idx", "INTEGER", true, 0, null, 1));
        _columnsPowerConsumptionFilePath.put("file_path", new Column("file_path", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysPowerConsumptionFilePath = new HashSet<ForeignKey>(0);
        final HashSet _indicesPowerConsumptionFilePath = new HashSet(0);
        final TableInfo _infoPowerConsumptionFilePath = new TableInfo("power_consumption_file_path", _columnsPowerConsumptionFilePath, _foreignKeysPowerConsumptionFilePath, _indicesPowerConsumptionFilePath);
        final TableInfo _existingPowerConsumptionFilePath = TableInfo.read(db, "power_consumption_file_path");
        if (!_infoPowerConsumptionFilePath.equals(_existingPowerConsumptionFilePath)) {
          return new RoomOpenHelper.ValidationResult(false, "power_consumption_file_path(com.drarano.uaprepository.model.PowerConsumptionFilePath).\n"
                  + " Expected:\n" + _infoPowerConsumptionFilePath + "\n"
                  + " Found:\n" + _existingPowerConsumptionFilePath);
        }
        // Ten columns, and only sku_interval and offer_interval are expected as nullable.
        final HashMap<String, Column> _columnsPromotionOffer = new HashMap<String, Column>(10);
        _columnsPromotionOffer.put("offer_id", new Column("offer_id", "TEXT", true, 1, null, 1));
        _columnsPromotionOffer.put("status", new Column("status", "INTEGER", true, 0, null, 1));
        _columnsPromotionOffer.put("expires_at", new Column("expires_at", "INTEGER", true, 0, null, 1));
        _columnsPromotionOffer.put("sku_level", new Column("sku_level", "INTEGER", true, 0, null, 1));
        _columnsPromotionOffer.put("sku_interval", new Column("sku_interval", "TEXT", false, 0, null, 1));
        _columnsPromotionOffer.put("offer_duration", new Column("offer_duration", "INTEGER", true, 0, null, 1));
        _columnsPromotionOffer.put("offer_interval", new Column("offer_interval", "TEXT", false, 0, null, 1));
        _columnsPromotionOffer.put("ran_out", new Column("ran_out", "INTEGER", true, 0, null, 1));
        _columnsPromotionOffer.put("red_dot", new Column("red_dot", "INTEGER", true, 0, null, 1));
        _columnsPromotionOffer.put("level", new Column("level", "TEXT", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysPromotionOffer = new HashSet<ForeignKey>(0);
        final HashSet _indicesPromotionOffer = new HashSet(0);
        final TableInfo _infoPromotionOffer = new TableInfo("promotion_offer", _columnsPromotionOffer, _foreignKeysPromotionOffer, _indicesPromotionOffer);
        final TableInfo _existingPromotionOffer = TableInfo.read(db, "promotion_offer");
        if (!_infoPromotionOffer.equals(_existingPromotionOffer)) {
          return new RoomOpenHelper.ValidationResult(false, "promotion_offer(com.drarano.uaprepository.model.PromotionOffer).\n"
                  + " Expected:\n" + _infoPromotionOffer + "\n"
                  + " Found:\n" + _existingPromotionOffer);
        }
        // Reached only after all sixteen tables matched, so opening proceeds.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "daabff94e9d5280bd266032982aef551", "268c0da11f2bc9f34a296e7812d329a8");
    // The configuration must carry a context, because the open-helper builder needs one to locate
    // the database file.
    Context context = configuration.context;
    // A null context fails here with IllegalArgumentException, before any open helper is built.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The RoomOpenHelper is set as the SQLite callback, so the file's create, upgrade and open
    // events reach the delegate above. The database name is passed through from the configuration
    // unchanged.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(configuration.name).callback(_sqliteOpenHelper).build();
    // The configuration's factory decides which SupportSQLiteOpenHelper implementation actually
    // opens the file.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Both maps are empty, since none of these tables have shadow tables and no views are declared.
  // Only the sixteen names listed are watched, so a write to any other table notifies no observer.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device_list","device_info","account_info","photo","sorted_data","favorite","promotion","notification_router","UiAutoGenAutomation","myEvent","myAction","EventPath","RichActions","power_consumption","power_consumption_file_path","promotion_offer");
  }

  // Empties every table but keeps the schema and room_master_table.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All sixteen DELETE statements run in one transaction, so a failure part-way leaves every
      // table as it was.
      super.beginTransaction();
      // Foreign key checks wait until commit, so the order of the DELETE statements cannot cause a
      // mid-transaction failure. By commit, myEvent and myAction are both empty.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `device_list`");
      _db.execSQL("DELETE FROM `device_info`");
      _db.execSQL("DELETE FROM `account_info`");
      _db.execSQL("DELETE FROM `photo`");
      _db.execSQL("DELETE FROM `sorted_data`");
      _db.execSQL("DELETE FROM `favorite`");
      _db.execSQL("DELETE FROM `promotion`");
      _db.execSQL("DELETE FROM `notification_router`");
      _db.execSQL("DELETE FROM `UiAutoGenAutomation`");
      // With foreign keys on, this delete cascades to myAction, so the next statement may already
      // find that table empty.
      _db.execSQL("DELETE FROM `myEvent`");
      _db.execSQL("DELETE FROM `myAction`");
      _db.execSQL("DELETE FROM `EventPath`");
      _db.execSQL("DELETE FROM `RichActions`");
      _db.execSQL("DELETE FROM `power_consumption`");
      _db.execSQL("DELETE FROM `power_consumption_file_path`");
      _db.execSQL("DELETE FROM `promotion_offer`");
      // Reached only if every DELETE succeeded. If an exception skips it, endTransaction rolls the
      // work back.
      super.setTransactionSuccessful();
    } finally {
      // Always runs, so the transaction is closed even when a DELETE throws.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log back into the main file. The returned cursor
      // is closed at once, since only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. If the caller already holds an outer transaction,
      // endTransaction only closes the nested level, so this check skips the VACUUM.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes is given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  // No automatic migrations are declared, so the returned list is always empty. Any version change
  // has to be handled by migrations from the configuration or by the destructive path.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Returns an empty set, since no automatic migration needs a spec object.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps UapDao to the converter classes its implementation reports, so Room can check the
  // converters supplied on the builder before the DAO is used.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UapDao.class, UapDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Uses double-checked locking, with the first check outside the lock so later calls are cheap.
  // The second check inside synchronized(this) means that if two threads race on the first call,
  // only one UapDao_Impl is created and both get it.
  @Override
  public UapDao UapDao() {
    if (_uapDao != null) {
      return _uapDao;
    } else {
      synchronized(this) {
        if(_uapDao == null) {
          _uapDao = new UapDao_Impl(this);
        }
        return _uapDao;
      }
    }
  }
}
