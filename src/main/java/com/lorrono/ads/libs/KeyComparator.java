/*
 * Orders keys with String.compareTo, which compares UTF-16 code units, so uppercase letters sort
 * before lowercase. Non-String arguments throw ClassCastException.
 */
package com.lorrono.ads.libs;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
final class KeyComparator implements Comparator {
    /*
     * 已重载为按key比较大小
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareStrings((String) lhs, (String) rhs);
    }

    public int compareStrings(String s1, String s2) {
        return s1.compareTo(s2);
    }
}
