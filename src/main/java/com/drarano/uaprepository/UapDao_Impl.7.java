package com.drarano.uaprepository;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import com.drarano.uaprepository.model.DeviceInfo;
import com.drarano.uaprepository.model.DeviceList;
import com.drarano.uaprepository.model.Favorite;
import com.drarano.uaprepository.model.MetaInfo;
import com.drarano.uaprepository.model.MyEvent;
import dbutil.CursorColumns;
import rx.ReactiveSource;
import rxops.CallableObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements each read as a statement bound up front plus a Callable that runs the query. No
 * database work happens when these methods are called, only when the returned source invokes the
 * callable.
 */
public final class UapDao_Impl implements UapDao {
    private final RoomDatabase __db;

    @Override
    public ReactiveSource<DeviceInfo> readDeviceInfo(String solsalixId) {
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
                // The query runs with the parameters bound when readDeviceInfo was called.
                // Changing the argument afterwards has no effect on this callable.
                Cursor query = __db.query(statement, null);
                try {
                    // Indices are looked up by name once per query, so the row mapping does not
                    // depend on the column order that "select *" returns.
                    int columnIndex = CursorColumns.getColumnIndex(query, "solsalix_id");
                    int columnIndex2 = CursorColumns.getColumnIndex(query, "device_model");
                    int columnIndex3 = CursorColumns.getColumnIndex(query, "device_name");
                    int columnIndex4 = CursorColumns.getColumnIndex(query, "verified");
                    int columnIndex5 = CursorColumns.getColumnIndex(query, "password");
                    int columnIndex6 = CursorColumns.getColumnIndex(query, "public_ip");
                    int columnIndex7 = CursorColumns.getColumnIndex(query, "public_port");
                    int columnIndex8 = CursorColumns.getColumnIndex(query, "private_ip");
                    int columnIndex9 = CursorColumns.getColumnIndex(query, "private_port");
                    int columnIndex10 = CursorColumns.getColumnIndex(query, "auth_key");
                    int columnIndex11 = CursorColumns.getColumnIndex(query, "signal_addr");
                    int columnIndex12 = CursorColumns.getColumnIndex(query, "online");
                    int columnIndex13 = CursorColumns.getColumnIndex(query, "fw_uptodate");
                    int columnIndex14 = CursorColumns.getColumnIndex(query, "fw_force");
                    int columnIndex15 = CursorColumns.getColumnIndex(query, "fw_manual");
                    int columnIndex16 = CursorColumns.getColumnIndex(query, "fw_ver");
                    int columnIndex17 = CursorColumns.getColumnIndex(query, "agent_ver");
                    int columnIndex18 = CursorColumns.getColumnIndex(query, "features");
                    int columnIndex19 = CursorColumns.getColumnIndex(query, "ctrl_stats");
                    int columnIndex20 = CursorColumns.getColumnIndex(query, "module_info");
                    int columnIndex21 = CursorColumns.getColumnIndex(query, "utc_offset");
                    int columnIndex22 = CursorColumns.getColumnIndex(query, "activate_date");
                    int columnIndex23 = CursorColumns.getColumnIndex(query, "units");
                    int columnIndex24 = CursorColumns.getColumnIndex(query, "pin_code");
                    int columnIndex25 = CursorColumns.getColumnIndex(query, "lat");
                    int columnIndex26 = CursorColumns.getColumnIndex(query, "DCD");
                    int columnIndex27 = CursorColumns.getColumnIndex(query, "device_token");
                    int columnIndex28 = CursorColumns.getColumnIndex(query, "da_url");
                    int columnIndex29 = CursorColumns.getColumnIndex(query, "da_url_v6");
                    int columnIndex30 = CursorColumns.getColumnIndex(query, "login_time");
                    int columnIndex31 = CursorColumns.getColumnIndex(query, "local_liveview");
                    int columnIndex32 = CursorColumns.getColumnIndex(query, "local_liveview_v6");
                    int columnIndex33 = CursorColumns.getColumnIndex(query, "fw_latest");
                    int columnIndex34 = CursorColumns.getColumnIndex(query, "agent_latest");
                    int columnIndex35 = CursorColumns.getColumnIndex(query, "fw_latest_size");
                    int columnIndex36 = CursorColumns.getColumnIndex(query, "olson_tz");
                    int columnIndex37 = CursorColumns.getColumnIndex(query, "controlled_by_3rd_party");
                    int columnIndex38 = CursorColumns.getColumnIndex(query, "auto_tz");
                    int columnIndex39 = CursorColumns.getColumnIndex(query, "sd_state");
                    int columnIndex40 = CursorColumns.getColumnIndex(query, "photoIndex");
                    int columnIndex41 = CursorColumns.getColumnIndex(query, "roomType");
                    int columnIndex42 = CursorColumns.getColumnIndex(query, "socketType");
                    int columnIndex43 = CursorColumns.getColumnIndex(query, "modules");
                    int columnIndex44 = CursorColumns.getColumnIndex(query, "contacts");
                    int columnIndex45 = CursorColumns.getColumnIndex(query, "fwUpdateTime");
                    int columnIndex46 = CursorColumns.getColumnIndex(query, "fwIsAuto");
                    int columnIndex47 = CursorColumns.getColumnIndex(query, "wifiSSID");
                    int columnIndex48 = CursorColumns.getColumnIndex(query, "APP_PT_PRESET_1");
                    int columnIndex49 = CursorColumns.getColumnIndex(query, "APP_PT_PRESET_2");
                    int columnIndex50 = CursorColumns.getColumnIndex(query, "APP_PT_PRESET_3");
                    int columnIndex51 = CursorColumns.getColumnIndex(query, "APP_PT_PRESET_4");
                    int columnIndex52 = CursorColumns.getColumnIndex(query, "manualFirmwareUpdateTime");
                    int columnIndex53 = CursorColumns.getColumnIndex(query, "level");
                    int columnIndex54 = CursorColumns.getColumnIndex(query, "token");
                    int columnIndex55 = CursorColumns.getColumnIndex(query, "type");
                    int columnIndex56 = CursorColumns.getColumnIndex(query, "sid");
                    // Only the first matching row is mapped and any further matches are ignored.
                    // This can matter when a null id matches several rows. With no match the
                    // callable returns null rather than an empty DeviceInfo.
                    if (query.moveToFirst()) {
                        // Embedded objects are null only when all of their columns are null
                        MetaInfo meta = query.isNull(columnIndex40) && query.isNull(columnIndex41) && query.isNull(columnIndex42) && query.isNull(columnIndex43) && query.isNull(columnIndex44) && query.isNull(columnIndex45) && query.isNull(columnIndex46) && query.isNull(columnIndex47) && query.isNull(columnIndex48) && query.isNull(columnIndex49) && query.isNull(columnIndex50) && query.isNull(columnIndex51) && query.isNull(columnIndex52) ? null : new MetaInfo(query.isNull(columnIndex40) ? null : query.getString(columnIndex40), query.isNull(columnIndex41) ? null : query.getString(columnIndex41), query.isNull(columnIndex42) ? null : query.getString(columnIndex42), DefaultConverter.jsonToModuleList(query.isNull(columnIndex43) ? null : query.getString(columnIndex43)), DefaultConverter.jsonToAnyList(query.isNull(columnIndex44) ? null : query.getString(columnIndex44)), query.isNull(columnIndex45) ? null : query.getString(columnIndex45), DefaultConverter.jsonToAny(query.isNull(columnIndex46) ? null : query.getString(columnIndex46)), query.isNull(columnIndex47) ? null : query.getString(columnIndex47), query.isNull(columnIndex48) ? null : query.getString(columnIndex48), query.isNull(columnIndex49) ? null : query.getString(columnIndex49), query.isNull(columnIndex50) ? null : query.getString(columnIndex50), query.isNull(columnIndex51) ? null : query.getString(columnIndex51), query.isNull(columnIndex52) ? null : Long.valueOf(query.getLong(columnIndex52)));
                        // PromotionInfo is built as soon as any of its four columns is non-null.
                        // Its fields are then read with getInt and no per-column null check, so a
                        // null column among them does not yield a null field.
                        DeviceInfo.PromotionInfo promotionInfo = query.isNull(columnIndex53) && query.isNull(columnIndex54) && query.isNull(columnIndex55) && query.isNull(columnIndex56) ? null : new DeviceInfo.PromotionInfo(query.getInt(columnIndex53), query.getInt(columnIndex54), query.getInt(columnIndex55), query.getInt(columnIndex56));
                        // Arguments follow the DeviceInfo constructor, not the column list. meta
                        // comes after activate_date, units after meta, and promotionInfo after
                        // lat. verified, online, the fw_* flags and controlled_by_3rd_party become
                        // primitive booleans via != 0. auto_tz alone stays a nullable Boolean.
                        // utc_offset and lat are read without a null check.
                        deviceInfo = new DeviceInfo(query.isNull(columnIndex) ? null : query.getString(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getInt(columnIndex4) != 0, query.isNull(columnIndex5) ? null : query.getString(columnIndex5), query.isNull(columnIndex6) ? null : query.getString(columnIndex6), query.isNull(columnIndex7) ? null : query.getString(columnIndex7), query.isNull(columnIndex8) ? null : query.getString(columnIndex8), query.isNull(columnIndex9) ? null : query.getString(columnIndex9), query.isNull(columnIndex10) ? null : query.getString(columnIndex10), query.isNull(columnIndex11) ? null : query.getString(columnIndex11), query.getInt(columnIndex12) != 0, query.getInt(columnIndex13) != 0, query.getInt(columnIndex14) != 0, query.getInt(columnIndex15) != 0, query.isNull(columnIndex16) ? null : query.getString(columnIndex16), query.isNull(columnIndex17) ? null : query.getString(columnIndex17), DefaultConverter.jsonToNumberList(query.isNull(columnIndex18) ? null : query.getString(columnIndex18)), query.isNull(columnIndex19) ? null : query.getString(columnIndex19), query.isNull(columnIndex20) ? null : query.getString(columnIndex20), query.getInt(columnIndex21), query.isNull(columnIndex22) ? null : query.getString(columnIndex22), meta, DefaultConverter.jsonToUnitList(query.isNull(columnIndex23) ? null : query.getString(columnIndex23)), query.isNull(columnIndex24) ? null : query.getString(columnIndex24), query.getLong(columnIndex25), promotionInfo, query.isNull(columnIndex26) ? null : query.getString(columnIndex26), query.isNull(columnIndex27) ? null : query.getString(columnIndex27), query.isNull(columnIndex28) ? null : query.getString(columnIndex28), query.isNull(columnIndex29) ? null : query.getString(columnIndex29), query.isNull(columnIndex30) ? null : query.getString(columnIndex30), query.isNull(columnIndex31) ? null : query.getString(columnIndex31), query.isNull(columnIndex32) ? null : query.getString(columnIndex32), query.isNull(columnIndex33) ? null : query.getString(columnIndex33), query.isNull(columnIndex34) ? null : query.getString(columnIndex34), query.isNull(columnIndex35) ? null : query.getString(columnIndex35), query.isNull(columnIndex36) ? null : query.getString(columnIndex36), query.getInt(columnIndex37) != 0, query.isNull(columnIndex38) ? null : Boolean.valueOf(query.getInt(columnIndex38) != 0), DefaultConverter.jsonToSdStateInfoList(query.isNull(columnIndex39) ? null : query.getString(columnIndex39)));
                    } else {
                        deviceInfo = null;
                    }
                    return deviceInfo;
                } finally {
                    // Closed in finally so the cursor is freed even when a converter or
                    // constructor throws while mapping the row.
                    query.close();
                }
            }

            @Override
            public void finalize() {
                // The statement is released back to Room's pool only when this callable is
                // finalized, not at the end of call(). That keeps the bound statement usable for
                // every repeated run of the same callable. Releasing it earlier would let a later
                // run use a statement that may already be reused.
                statement.release();
            }
        };
        return new CallableObservable(callable);
    }

    @Override
    public ReactiveSource<List<DeviceList>> readDeviceList() {
        // No parameters, so the acquired statement is declared with 0 arguments. Every row of
        // device_list is returned, in whatever order SQLite returns.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from device_list", 0);
        final Callable<List<DeviceList>> callable = new Callable<List<DeviceList>>() {
            @Override
            public List<DeviceList> call() throws Exception {
                Cursor query = __db.query(statement, null);
                try {
                    int columnIndex = CursorColumns.getColumnIndex(query, "mac");
                    int columnIndex2 = CursorColumns.getColumnIndex(query, "solsalix_id");
                    int columnIndex3 = CursorColumns.getColumnIndex(query, "device_model");
                    int columnIndex4 = CursorColumns.getColumnIndex(query, "device_name");
                    int columnIndex5 = CursorColumns.getColumnIndex(query, "hw_ver");
                    int columnIndex6 = CursorColumns.getColumnIndex(query, "online");
                    int columnIndex7 = CursorColumns.getColumnIndex(query, "gen");
                    int columnIndex8 = CursorColumns.getColumnIndex(query, "hw_features");
                    int columnIndex9 = CursorColumns.getColumnIndex(query, "free_offer");
                    // Presized from getCount. An empty table yields an empty list, never null.
                    ArrayList<DeviceList> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // hw_ver and the string fields keep null, while online, gen and free_offer
                        // are read with getInt and no null check. hw_features is stored as JSON
                        // text and parsed by DefaultConverter.
                        DeviceList deviceList = new DeviceList(query.isNull(columnIndex) ? null : query.getString(columnIndex), query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.isNull(columnIndex4) ? null : query.getString(columnIndex4), query.isNull(columnIndex5) ? null : query.getString(columnIndex5), query.getInt(columnIndex6) != 0, query.getInt(columnIndex7), DefaultConverter.jsonToStringList(query.isNull(columnIndex8) ? null : query.getString(columnIndex8)), query.getInt(columnIndex9));
                        arrayList.add(deviceList);
                    }
                    return arrayList;
                } finally {
                    // Closed in finally so a converter failure on one row does not leak the
                    // cursor.
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        };
        return new CallableObservable(callable);
    }

    @Override
    public ReactiveSource<List<MyEvent>> readEvent(long start, long end) {
        // BETWEEN includes both ends, so events stamped exactly at start or end are returned. If
        // start is greater than end, no rows match and the list is empty. Results are newest
        // first.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from MyEvent Where timestamp Between ? AND ? Order by timestamp desc", 2);
        // Bound as longs so millisecond-scale timestamps are not truncated. Index 1 is the lower
        // bound and index 2 the upper.
        statement.bindLong(1, start);
        statement.bindLong(2, end);
        final Callable<List<MyEvent>> callable = new Callable<List<MyEvent>>() {
            @Override
            public List<MyEvent> call() throws Exception {
                Cursor query = __db.query(statement, null);
                try {
                    int columnIndex = CursorColumns.getColumnIndex(query, "eventId");
                    int columnIndex2 = CursorColumns.getColumnIndex(query, "solsalixId");
                    int columnIndex3 = CursorColumns.getColumnIndex(query, "uid");
                    int columnIndex4 = CursorColumns.getColumnIndex(query, "idx");
                    int columnIndex5 = CursorColumns.getColumnIndex(query, "eid");
                    int columnIndex6 = CursorColumns.getColumnIndex(query, "name");
                    int columnIndex7 = CursorColumns.getColumnIndex(query, "model");
                    int columnIndex8 = CursorColumns.getColumnIndex(query, "timestamp");
                    int columnIndex9 = CursorColumns.getColumnIndex(query, "isParent");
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
                    // Closed in finally so a mapping failure does not leak the cursor.
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        };
        return new CallableObservable(callable);
    }

    @Override
    public ReactiveSource<List<Favorite>> readFavoriteList() {
        // No parameters, so the acquired statement is declared with 0 arguments. The whole
        // favorite table is read on every run.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from favorite", 0);
        final Callable<List<Favorite>> callable = new Callable<List<Favorite>>() {
            @Override
            public List<Favorite> call() throws Exception {
                Cursor query = __db.query(statement, null);
                try {
                    int columnIndex = CursorColumns.getColumnIndex(query, "solsalixId");
                    int columnIndex2 = CursorColumns.getColumnIndex(query, "eid");
                    int columnIndex3 = CursorColumns.getColumnIndex(query, "timestamp");
                    int columnIndex4 = CursorColumns.getColumnIndex(query, "meta");
                    int columnIndex5 = CursorColumns.getColumnIndex(query, "act");
                    ArrayList<Favorite> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // meta and act are stored as JSON text and rebuilt by DefaultConverter.
                        // eid and timestamp are read without a null check.
                        arrayList.add(new Favorite(query.isNull(columnIndex) ? null : query.getString(columnIndex), query.getInt(columnIndex2), query.getLong(columnIndex3), DefaultConverter.jsonTofavoriteMeta(query.isNull(columnIndex4) ? null : query.getString(columnIndex4)), DefaultConverter.jsonToFavoriteActList(query.isNull(columnIndex5) ? null : query.getString(columnIndex5))));
                    }
                    // Rows come back in whatever order SQLite returns, since the query has no
                    // ORDER BY.
                    return arrayList;
                } finally {
                    // Closed in finally so a converter failure does not leak the cursor.
                    query.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        };
        return new CallableObservable(callable);
    }
}
