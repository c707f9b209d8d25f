/*
 * Holds a product detail and a purchase token, both read by cast from the fields of the given
 * parameter object.
 */
package billing;

import com.google.android.gms.internal.auth.g;

public final class PurchaseInfo {

    public PurchaseInfo(g params) {
        this.product = (ProductDetail) params.s_3;
        this.token = (String) params.t;
    }

    public final ProductDetail product;
    public final String token;
}
