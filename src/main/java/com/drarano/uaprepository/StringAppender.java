/*
 * Appends value's digits and suffix, returning the whole text; e.g. builder "n=" with 7 and ';'
 * gives "n=7;".
 */
package com.drarano.uaprepository;

public abstract class StringAppender {

    public static String appendIntChar(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
