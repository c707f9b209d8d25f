/*
 * Appends the list's string form and then the suffix char to the given builder, returning the
 * builder's full text.
 */
package com.drarano.uaprepository.model;

import java.util.List;

public abstract class ListAppender {
    public static String appendListAndChar(StringBuilder builder, List list, char suffix) {
        builder.append(list);
        builder.append(suffix);
        return builder.toString();
    }
}
