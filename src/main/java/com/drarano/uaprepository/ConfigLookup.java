/*
 * Looks up liteCfg's object tagged by ip followed directly by sn, no separator.
 */
package com.drarano.uaprepository;

public abstract class ConfigLookup {

    public static Object getConfigValue(String ip, String sn, LiteCfg liteCfg) {
        return liteCfg.getObjectByTag(ip + sn);
    }
}
