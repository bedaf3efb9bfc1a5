package com.cyvatro.android.event;

/**
 * 删除我的制作成功
 */
public class DeleteMyimageEvent {
}
