// Stand-in for the app author's library class com.carlosefonseca.common.utils.CFListUtils (not
// served): list helpers.
package com.carlosefonseca.common.utils;

import java.util.Collections;
import java.util.List;

public final class CFListUtils {
    private CFListUtils() {}

    public static <T> List<T> emptyIfNull(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }
}
