package com.solvelin.fxbk.utils;

import java.util.Collections;
import java.util.List;

/**
 * Orders the parameter names of a sign string ("参数按照ASCII排序").
 */
public class SortUtil {

    /**
     * Sorts the list in place in ascending ASCII (String natural) order and returns it, so that
     * "InputContent" comes before "b_app_id" and "b_app_id" before "b_app_key".
     */
    public static List<String> listSort(List<String> list) {
        Collections.sort(list);
        return list;
    }
}
