/*
 * Four boxed Integer constants with the values 1 through 4.
 */
package com.lorrono.ads.splash.model;

/**
 * 数据常量类
 */
public interface SplashConstants {
    public static final Integer CODE_ONE = 1;
    public static final Integer CODE_TWO = 2;
    public static final Integer CODE_THREE = 3;
    public static final Integer CODE_FOUR = 4;
}
