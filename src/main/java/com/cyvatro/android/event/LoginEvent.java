package com.cyvatro.android.event;

/**
 * 登录成功
 */
public class LoginEvent {
}
