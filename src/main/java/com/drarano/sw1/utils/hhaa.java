/*
 * Loads native library hhaa when the class loads and exposes one native call.
 */
package com.drarano.sw1.utils;

public class hhaa {

    static {
        System.loadLibrary("hhaa");

    }


    public native int laK5foWN(String accessKeyId, String targetHost, String bodyText, int flag, int a, int b);


}
