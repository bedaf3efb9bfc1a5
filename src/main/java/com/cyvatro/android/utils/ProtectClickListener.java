/*
 * Filters repeated clicks: onClick passes the view to the abstract click only when at least
 * protectTime milliseconds, 800 unless given, have passed since the last accepted click. The last
 * accepted time is a static field, so every listener instance and the static isFastDoubleClick
 * share one window. A click accepted by one listener therefore suppresses quick clicks on any
 * other.
 */
package com.cyvatro.android.utils;

import android.view.View;

import com.cyvatro.android.utils.log.MLog;

/**
 * 功能描述 : 防止双击事件; 继承OnClickListener,处理双击行为,并加上一些保护时间. 如果不传递防止双击保护时间值,则默认为800(ms)
 */
public abstract class ProtectClickListener implements View.OnClickListener {
    /** 保护时间,防止双击,默认值为800(ms) */
    private long protectTime = 800;
    /** 上次点击时间 */
    private static long lastClickTime;

    /**
     * 功能描述: 防止双击事件; 继承OnClickListener,处理双击行为,并加上一些保护时间.
     */
    public ProtectClickListener() {
    }

    /**
     * 功能描述: 防止双击事件; 继承OnClickListener,处理双击行为,并加上一些保护时间.
     * 
     * @param protectTime 防止双击的保护时间,不传递该值则默认800(ms)
     */
    public ProtectClickListener(long protectTime) {
        super();
        this.protectTime = protectTime;
    }

    @Override
    public void onClick(View v) {
        if (!isFast()) {
            click(v);
        } else {
            MLog.e("double click：" + v + "  protect time:" + protectTime);
            return;
        }
    }

    /**
     * 是否双击行为
     * 
     * @return <code>boolean</code>，true 表示双击，false 表示非双击
     */
    private boolean isFast() {
        boolean flag = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A dropped click does not move lastClickTime, so the window runs from the last accepted
        // click: accepted at 1000 ms, clicks at 1500 and 1700 are dropped and one at 1800 is
        // accepted. A zero or negative gap, such as a clock set back, is accepted.
        if (0 < timeD && timeD < protectTime) {
            flag = true;
        } else {
            lastClickTime = time;
        }
        return flag;
    }

    /** 点击回调方法 */
    public abstract void click(View v);

    /** 防止双击保护时间,不传递防止双击保护时间值,则默认为800(ms) */
    @Deprecated
    private static int PROTECT_TIME = 800;

    /**
     * 功能描述 : 判断是否双击事件; 可以直接做判断耗时处理(比如弹出框，网络访问等)，而不需要继承
     * ProtectClickListener或者添加委托的方式，更灵活地针对listener 中可能涉及耗时处理的代码。
     * 注意使用该方法可能会出现较长时间的保护，如果耗时处理操作导致的。
     * 
     * @return boolean true 表示双击，false 表示非双击
     */
    @Deprecated
    public static boolean isFastDoubleClick() {
        boolean flag = false;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Compares against the fixed 800 ms value, not any instance's protectTime, but updates the
        // same shared timestamp.
        if (0 < timeD && timeD < PROTECT_TIME) {
            flag = true;
        } else {
            lastClickTime = time;
        }
        return flag;
    }
}
