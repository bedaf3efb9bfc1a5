/*
 * Builds request signatures. getSign puts timestamp and count into a table, creatApiSignString
 * sorts the keys and joins them as key=value& pairs, MD5_KEY is appended, and MD5 returns the
 * lowercase hex digest of the whole string. Only the unsigned part, without the key, is logged.
 */
package com.cyvatro.android.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class SignUtils {
    private static String MD5_KEY = "key=YOUR_MD5_KEY";

    public static String getSign(long timestamp, int count) {
        Hashtable<String, String> hash = new Hashtable<String, String>();
        hash.put("timestamp", "" + timestamp);
        hash.put("count", "" + count);
        Log.i("sign_t", "" + timestamp);
        // For timestamp 1000 and count 1 this gives "count=1&timestamp=1000&", since "count" sorts
        // before "timestamp"; the key string then follows the trailing &.
        String unsigned = creatApiSignString(hash);
        String sign = unsigned + MD5_KEY;

        // the key is left out of the log
        Log.i("sign_t", "yuanshi:" + unsigned);
        return MD5(sign);
    }

    public static String creatApiSignString(Hashtable<String, String> hash) {
        List<String> keys = sort(hash);
        return getUrlParamsByMap(hash, keys);
    }

    private static List<String> sort(Hashtable<String, String> hash) {
        List<String> keys = new ArrayList<String>();
        Enumeration<String> hashKeys = hash.keys();
        while (hashKeys.hasMoreElements()) {
            keys.add(hashKeys.nextElement());
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Plain String.compareTo, a case-sensitive order in which uppercase keys sort
                // before lowercase ones.
                return lhs.compareTo(rhs);
            }
        });

        return keys;
    }

    private static String getUrlParamsByMap(Hashtable<String, String> param, List<String> keys) {
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            // Every pair ends with &, the last one included, and values are appended as they are,
            // without URL encoding.
            sb.append(key + "=" + param.get(key) + "&");
        }
        return sb.toString();
    }

    /***********************************------------------*
     * MD5加密*
     * ----------------------------------------
     ************/
    public static String MD5(String source) {
        byte[] bytes = null;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string if the MD5 algorithm cannot be obtained.
            return "";
        }

        char[] array = source.toCharArray();
        bytes = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            // Each char is narrowed to its low 8 bits, so the digest equals one taken over UTF-8
            // bytes only for ASCII input.
            bytes[i] = (byte) array[i];
        }

        bytes = messageDigest.digest(bytes);
        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            int val = bytes[i] & 0xff;
            // Pads bytes below 16 to two digits, e.g. 0x0a becomes "0a", so the 16-byte digest
            // always yields 32 hex characters.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }
}
