/*
 * Appends sn and suffix to builder and returns its entire text, not just these two.
 */
package com.drarano.uaprepository;

public abstract class PartAppender {

    public static String appendPart(StringBuilder builder, String sn, char suffix) {
        builder.append(sn);
        builder.append(suffix);
        return builder.toString();
    }
}
