/*
 * Forwards to f.z_2.c, moving regionId from first to last argument.
 */
package com.drarano.uaprepository;

public abstract class IndexLookup {

    public static int lookupIndex(String regionId, int area, int stride) {
        return f.z_2.c(area, stride, regionId);
    }
}
