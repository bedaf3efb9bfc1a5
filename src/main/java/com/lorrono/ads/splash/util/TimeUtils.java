/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and epoch milliseconds. It uses the default time
 * zone and a new formatter on each call.
 */
package com.lorrono.ads.splash.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 *  时间工具
 *
 */
public class TimeUtils {
	/**
	 * 将字符串转化为时间戳
	 * @param str
	 * @return
	 */
	public  static long parseTime(String str ) {
        // Returns 0 when the string is null or does not match the pattern.
        long unixtime = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date res = format.parse(str);
            unixtime= res.getTime();
            }catch(Exception e) {
                e .printStackTrace();;
            }
        return unixtime;
    }
	
	/**
	 * 将时间戳转化为字符串
	 * @param unixtime
	 * @return
	 */
	public static String formatTime(long unixtime){
		// Returns an empty string if formatting throws.
		String value = "";
		try{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			value = format.format(new Date(unixtime));
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}
}
