/*
 * Orders objects differently for each kind. Some kinds sort devices or schedule cells in
 * descending index order, and others sort ascending by one field. Kind 14 compares int arrays by
 * their first element, and any unlisted kind orders views by Z, highest first. Casts assume the
 * caller passes the type its kind expects; a mismatch throws ClassCastException.
 */
package app.automation2;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.drarano.uaprepository.model.Subscription;
import com.drarano.unify.model.UiDevice;

import kotlin.comparisons.ComparisonsKt;
import app.rule.ScheduleTimeCellData;

import java.util.Comparator;

// Comparator whose ordering is chosen by kind
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    public final int compare(Object first, Object second) {
        switch(this.kind) {
        case 0:
            // Arguments are swapped, giving descending idx: idx 1 against 3 calls compareValues(3,
            // 1), which is positive, so idx 3 sorts first. compareValues ranks null below any
            // value, so with the swap a null key goes last.
            return ComparisonsKt.compareValues(((UiDevice)second).getIdx(), ((UiDevice)first).getIdx());
        case 1:
            return ComparisonsKt.compareValues(((UiDevice)second).getIdx(), ((UiDevice)first).getIdx());
        case 2:
            // Ascending cases: 2 the e-shop entries by country code (their only sort, in
            // DispatchingCallback; the tree has no ActionGroup with an order), 3 by start time in
            // milliseconds, 4 and 9 by name, 5 and 10 by device type.
            return ComparisonsKt.compareValues(((EShopData)first).getCountryCode(), ((EShopData)second).getCountryCode());
        case 3:
            return ComparisonsKt.compareValues(((Subscription)first).getStartDate().getTime(), ((Subscription)second).getStartDate().getTime());
        case 4:
            return ComparisonsKt.compareValues(((UiDevice)first).getName(), ((UiDevice)second).getName());
        case 5:
            return ComparisonsKt.compareValues(((UiDevice)first).getDeviceType(), ((UiDevice)second).getDeviceType());
        case 6:
            // Kinds 6, 7, 8, 15 and 16 sort schedule cells by index in descending order through
            // the same argument swap.
            return ComparisonsKt.compareValues(((ScheduleTimeCellData)second).getIndex(), ((ScheduleTimeCellData)first).getIndex());
        case 7:
            return ComparisonsKt.compareValues(((ScheduleTimeCellData)second).getIndex(), ((ScheduleTimeCellData)first).getIndex());
        case 8:
            return ComparisonsKt.compareValues(((ScheduleTimeCellData)second).getIndex(), ((ScheduleTimeCellData)first).getIndex());
        case 9:
            return ComparisonsKt.compareValues(((UiDevice)first).getName(), ((UiDevice)second).getName());
        case 10:
            return ComparisonsKt.compareValues(((UiDevice)first).getDeviceType(), ((UiDevice)second).getDeviceType());
        case 14:
            // Only element 0 is compared: {2, 9} against {5, 0} gives 2 - 5 = -3, so {2, 9} sorts
            // first.
            return ((int[])first)[0] - ((int[])second)[0];
        case 15:
            return ComparisonsKt.compareValues(((ScheduleTimeCellData)second).getIndex(), ((ScheduleTimeCellData)first).getIndex());
        case 16:
            return ComparisonsKt.compareValues(((ScheduleTimeCellData)second).getIndex(), ((ScheduleTimeCellData)first).getIndex());
        default:
            // Reached for kinds 11 to 13, negative kinds and kinds above 16. Z of 4.0 against 1.5
            // returns -1, putting the higher view first.
            float elevation = ViewCompat.getZ((View)first);
            float otherElevation = ViewCompat.getZ((View)second);
            return elevation > otherElevation ? -1 : (elevation < otherElevation ? 1 : 0);
        }
    }
}
