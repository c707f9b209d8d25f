/*
 * Binds a Repository to one of many repository-aware helpers so the pair can serve as a
 * single-argument callback. The integer fixed at construction is read by two separate switches:
 * apply returns a helper's result, while d runs a helper for its effect and returns nothing. No
 * index is named in both switches, so an index handled by d reaches apply's default if apply is
 * called, and the reverse. a ignores the index and always checks a DeviceList with
 * isSupportedDevice against the held repository.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.DeviceInfo;
import com.drarano.uaprepository.model.DeviceList;
import com.drarano.uaprepository.model.JsonWrapper;
import com.drarano.uaprepository.model.PowerConsumption;
import com.drarano.uaprepository.model.PowerConsumptionFilePath;

import java.util.List;

import retrofit2.P_2;

/** Runs one of several repository callbacks, chosen by the index given at construction. */
public final class DeviceDispatcher implements U9.f_2, U9.d_2, U9.g {
    /**
     * Shared by apply and d; values absent from both switches, such as 8 or 27, fall to the
     * default of whichever method is called.
     */
    public final int type;
    /**
     * Passed as the first argument to every helper this class calls.
     */
    public final Repository repository;

    public DeviceDispatcher(Repository repository, int i) {
        this.type = i;
        this.repository = repository;
    }

    /**
     * The DeviceList cast fails for any other argument type.
     */
    @Override
    public final boolean a(Object obj) {
        return OpenApi___DeviceKt.isSupportedDevice(this.repository, (DeviceList) obj);
    }

    @Override
    public final Object apply(Object obj) {
        // Example: type 10 casts a List and returns requestAllDeviceInfo(repository, list); type 2
        // casts a String and returns fetchConfig's result.
        switch (this.type) {
            case 0:
                return OpenApi___AutomationKt.getActiveAutomation(this.repository, (JsonWrapper) obj);
            case 1:
                return OpenApi___AutomationKt.getAutomationAfterSet(this.repository, (JsonWrapper) obj);
            case 2:
                return OpenApi___ConfigKt.fetchConfig(this.repository, (String) obj);
            case 5:
                return OpenApi___ConfigKt.fetchLiteConfig(this.repository, (String) obj);
            case 10:
                return OpenApi___DeviceKt.requestAllDeviceInfo(this.repository, (List) obj);
            case 11:
                return OpenApi___DeviceKt.applyLiteConfigFeatures(this.repository, (DeviceInfo) obj);
            case 14:
                return OpenApi___EventKt.refetchFavoritesAfterAdd(this.repository, (String) obj);
            case 15:
                return OpenApi___EventKt.saveFetchedPowerConsumption(this.repository, (PowerConsumption) obj);
            case 16:
                return OpenApi___EventKt.refetchEventMeta(this.repository, (String) obj);
            case 17:
                return OpenApi___EventKt.removeEventMetaList(this.repository, (List) obj);
            case 18:
                return OpenApi___EventKt.refetchEventMetaAfterList(this.repository, (List) obj);
            case 19:
                return OpenApi___EventKt.fetchPowerConsumptionFile(this.repository, (PowerConsumptionFilePath) obj);
            case 20:
                return OpenApi___EventKt.removeFavorite(this.repository, (String) obj);
            case 21:
                return OpenApi___EventKt.refetchFavoritesAfterRemove(this.repository, (P_2) obj);
            case 22:
                return OpenApi___EventKt.fetchPowerConsumptionByDevice(this.repository, (DeviceId) obj);
            case 23:
                return OpenApi___EventKt.fetchPowerConsumptionFilesAfterDevices(this.repository, (List) obj);
            case 24:
                return OpenApi___EventKt.checkPowerConsumptionFilePaths(this.repository, (List) obj);
            case 25:
                return OpenApi___EventKt.writeFavoriteList(this.repository, (List) obj);
            case 26:
                return OpenApi___EventKt.storePowerConsumption(this.repository, (PowerConsumption) obj);
            case 28:
                return OpenApi___ScheduleKt.deleteScheduleThenGetSchedule(this.repository, (JsonWrapper) obj);
            // Reached by 29 and above, by negatives and by any index only d names, such as 3; the
            // argument must be a JsonWrapper.
            default:
                return OpenApi___ScheduleKt.activeScheduleThenGetSchedule(this.repository, (JsonWrapper) obj);
        }
    }

    @Override
    public final void d(Object obj) {
        // Example: type 3 stores a config String via saveConfig and type 4 passes a Throwable to
        // onConfigError; each case returns straight away so no other helper runs.
        switch (this.type) {
            case 3:
                OpenApi___ConfigKt.saveConfig(this.repository, (String) obj);
                return;
            case 4:
                OpenApi___ConfigKt.onConfigError(this.repository, (Throwable) obj);
                return;
            case 6:
                OpenApi___ConfigKt.saveLiteConfig(this.repository, (String) obj);
                return;
            case 7:
                OpenApi___ConfigKt.onLiteConfigError(this.repository, (Throwable) obj);
                return;
            case 9:
                OpenApi___DeviceKt.storeDeviceList(this.repository, (List) obj);
                return;
            case 12:
                OpenApi___DeviceKt.storeAllDeviceInfo(this.repository, (List) obj);
                return;
            case 13:
                OpenApi___DeviceKt.storeDeviceInfo(this.repository, (JsonWrapper) obj);
                return;
            // Reached by every index not listed above, the apply indices included, and needs a
            // JsonWrapper argument.
            default:
                OpenApi___PhotoKt.putPhotoList(this.repository, (JsonWrapper) obj);
                return;
        }
    }
}
