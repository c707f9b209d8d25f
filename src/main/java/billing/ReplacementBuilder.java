/*
 * Keeps four untyped or loosely typed fields (data, source, flag, mode) that each method reads as
 * a different type: as callback and device when a timeout or success is reported, as old purchase
 * token and external transaction id when billing parameters are built, and as builder and filter
 * array when copied. The static factory starts with flag true and mode zero. On success the data
 * action is invoked with true and the source device's status gets a new alarm; on timeout the
 * action is invoked with false.
 */
package billing;

import android.text.TextUtils;

import com.drarano.unify.model.Status;
import com.drarano.unify.model.UiDevice;

import app.base.StringUtilKt;
import app.device2.Callback2;
import common.ConnectFailState;
import feature.FunctionFilter;
import func.Action;
import task.ExecuteAction;

public final class ReplacementBuilder implements Callback2 {
    public Object data;
    public boolean flag;
    public int mode;

    public ReplacementBuilder() {
    }

    public static ReplacementBuilder create() {
        ReplacementBuilder builder = new ReplacementBuilder();
        // With flag true, buildParams accepts a builder that has neither an old purchase token nor
        // an external transaction id.
        builder.flag = true;
        builder.mode = 0;
        return builder;
    }

    @Override
    public void onTimeout() {
        if (this.data != null) {
            ((Action) this.data).invoke(false);
        }
    }

    public ReplacementBuilder copy() {
        // Data must be set before copying; the copy takes this builder as its source and the
        // current source as its filter array.
        ConnectFailState.checkArgument((ExecuteAction) this.data != null, "execute parameter required");
        return new ReplacementBuilder(this, (FunctionFilter[]) this.source, this.flag, this.mode);
    }

    public BufferPool buildParams() {
        // TextUtils.isEmpty(null) is true, so the second operand is always false and
        // hasOldPurchase depends on data alone.
        boolean hasOldPurchase = !TextUtils.isEmpty((String) this.data) || !TextUtils.isEmpty(null) ? true : false;
        boolean hasExternalId = !TextUtils.isEmpty((String) this.source) ? true : false;
        if (hasOldPurchase && hasExternalId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }

        // For example, a builder with flag false and both data and source null throws here.
        if (!this.flag && !hasOldPurchase && !hasExternalId) {
            throw new IllegalArgumentException(
                    "Old SKU purchase information(token/id) or original external transaction id must be provided.");
        }

        BufferPool params = new BufferPool(0);
        params.oldPurchaseToken = (String) this.data;
        params.replacementMode = this.mode;
        params.externalTransactionId = (String) this.source;
        return params;
    }

    public Object source;

    @Override
    public void onSuccess(Object result) {
        if (this.data != null) {
            ((Action) this.data).invoke(true);
        }

        // A mode of 0 falls back to alarm level 1
        ((UiDevice) this.source).getStatus().setAlarm(
                new Status.Alarm(this.flag,
                        this.mode != 0 ? StringUtilKt.assistantCode(this.mode) : 1));
    }

    /**
     * Flag is kept true only when a filter array is given and the passed flag is true.
     */
    public ReplacementBuilder(ReplacementBuilder extra, FunctionFilter[] data, boolean flag, int mode) {
        super();
        this.source = extra;
        this.data = data;
        this.flag = data != null && flag;
        this.mode = mode;
    }
}
