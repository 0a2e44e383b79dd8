/*
 * Comparator that puts four fixed field names first, in their listed order, and sorts every other
 * string alphabetically after them.
 */
package com.brivitra.karoo.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 监控日志字段的排序: url, timecost, efficiency, result 在前, 其余按字母序
 */
public class LogCompartor implements Comparator<String> {

    private static final List<String> ORDER = Arrays.asList("url", "timecost", "efficiency", "result");

    @Override
    public int compare(String a, String b) {
        int ia = ORDER.indexOf(a), ib = ORDER.indexOf(b);
        if (ia < 0 && ib < 0) {
            return a.compareTo(b);
        }
        // Unknown names rank as 4, after every listed one: compare("result", "abc") compares 3
        // with 4, so result comes first.
        return Integer.compare(ia < 0 ? ORDER.size() : ia, ib < 0 ? ORDER.size() : ib);
    }
}
