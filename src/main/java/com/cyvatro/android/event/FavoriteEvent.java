package com.cyvatro.android.event;

import com.cyvatro.android.modle.FaceImageBean;

/**
 * 收藏或取消收藏成功
 */
public class FavoriteEvent {

	public final FaceImageBean bean;
	/** true: 收藏; false: 取消收藏 */
	public final boolean addFavorite;

	public FavoriteEvent(FaceImageBean bean, boolean addFavorite) {
		this.bean = bean;
		this.addFavorite = addFavorite;
	}
}
