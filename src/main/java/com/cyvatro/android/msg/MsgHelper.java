package com.cyvatro.android.msg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belsavio.expression.R;
import com.devspark.appmsg.AppMsg;

/**
 * 当需要显示AppMsg 和Toast时,可以使用此帮助类
 * 
 *
 */
public class MsgHelper {
	private static AppMsg oldNormalMsg;
	private static AppMsg oldStickyMsg;

	/**
	 * @brief: 可以创建默认样式的AppMsg
	 * @param activity
	 * @param msg
	 * @param style
	 * @return AppMsg
	 */
	public static AppMsg createSimpleMsg(Activity activity, CharSequence msg, AppMsg.Style style) {

		if (oldNormalMsg != null && oldNormalMsg.isShowing()) {
			oldNormalMsg.cancel();
		}

		AppMsg appMsg = AppMsg.makeText(activity, msg, style);
		appMsg.setAnimation(R.anim.msg_top_in, R.anim.msg_top_out);
		oldNormalMsg = appMsg;
		return appMsg;
	}

	/**
	 * @brief: 可以创建默认样式的AppMsg
	 * @param activity
	 * @param resId
	 * @param style
	 * @return AppMsg
	 */
	public static AppMsg createSimpleMsg(Activity activity, int resId, AppMsg.Style style) {

		if (oldNormalMsg != null && oldNormalMsg.isShowing()) {
			oldNormalMsg.cancel();
		}

		AppMsg appMsg = AppMsg.makeText(activity, resId, style);
		appMsg.setAnimation(R.anim.msg_top_in, R.anim.msg_top_out);
		oldNormalMsg = appMsg;
		return appMsg;
	}

	/**
	 * 可以创建比较复杂带设置一些参数的的AppMsg
	 * 
	 * @param activity
	 * @param msg
	 * @param style
	 * @param duration
	 *            AppMsg持续显示时间
	 * @param layoutGravity
	 *            AppMsg显示的位值
	 * @return AppMsg
	 */
	public static AppMsg createComplexMsg(Activity activity, CharSequence msg, AppMsg.Style style,
			int duration, int layoutGravity) {

		if (oldNormalMsg != null && oldNormalMsg.isShowing()) {
			oldNormalMsg.cancel();
		}

		AppMsg appMsg = AppMsg.makeText(activity, msg, style);
		appMsg.setAnimation(R.anim.msg_top_in, R.anim.msg_top_out);
		// 未指定时默认显示3000毫秒
		appMsg.setDuration(duration > 0 ? duration : AppMsg.LENGTH_SHORT);
		boolean isLayoutGravityValid = layoutGravity == Gravity.TOP
				|| layoutGravity == Gravity.CENTER || layoutGravity == Gravity.BOTTOM;
		if (isLayoutGravityValid) {
			appMsg.setLayoutGravity(layoutGravity);

		}
		oldNormalMsg = appMsg;
		return appMsg;
	}

	/**
	 * 可以创建比较复杂带设置一些参数的的AppMsg
	 * 
	 * @param activity
	 * @param resId
	 * @param style
	 * @param duration
	 *            AppMsg持续显示时间
	 * @param layoutGravity
	 *            AppMsg显示的位值
	 * @return AppMsg
	 */
	public static AppMsg createComplexMsg(Activity activity, int resId, AppMsg.Style style, int duration,
			int layoutGravity) {

		if (oldNormalMsg != null && oldNormalMsg.isShowing()) {
			oldNormalMsg.cancel();
		}

		AppMsg appMsg = AppMsg.makeText(activity, resId, style);
		appMsg.setAnimation(R.anim.msg_top_in, R.anim.msg_top_out);
		// 未指定时默认显示3000毫秒
		appMsg.setDuration(duration > 0 ? duration : AppMsg.LENGTH_SHORT);
		boolean isLayoutGravityValid = layoutGravity == Gravity.TOP
				|| layoutGravity == Gravity.CENTER || layoutGravity == Gravity.BOTTOM;
		if (isLayoutGravityValid) {
			appMsg.setLayoutGravity(layoutGravity);

		}
		oldNormalMsg = appMsg;
		return appMsg;
	}

	/**
	 * @brief 创建持久存在的AppMsg,不会自动消失，只能手动消失
	 * @param activity
	 * @param sticky
	 *            ：the custom text to show 将显示的文本
	 * @param layoutGravity:
	 *            AppMsg显示的位值
	 * @return AppMsg appMsg
	 */
	public static AppMsg createStickyMsg(Activity activity, CharSequence sticky, int layoutGravity) {

		if (oldStickyMsg != null && oldStickyMsg.isShowing()) {
			oldStickyMsg.cancel();
		}

		// 持续时间-1: 不自动消失
		AppMsg appMsg = AppMsg.makeText(activity, sticky, new AppMsg.Style(AppMsg.LENGTH_STICKY,
				R.color.msg_sticky), R.layout.msg_sticky);
		View view = appMsg.getView();
		view.findViewById(R.id.remove_btn).setOnClickListener(new CancelAppMsg(appMsg));
		appMsg.setAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
		boolean isLayoutGravityValid = layoutGravity == Gravity.TOP
				|| layoutGravity == Gravity.CENTER || layoutGravity == Gravity.BOTTOM;
		if (isLayoutGravityValid) {
			appMsg.setLayoutGravity(layoutGravity);

		}
		oldStickyMsg = appMsg;
		return appMsg;
	}

	/**
	 * 
	 * @param activity
	 * @param resId
	 *            ：the resource id of the string resource to use.Can be
	 *            formatted text. 将显示的文本
	 * @param layoutGravity
	 *            : AppMsg显示的位值
	 * @return
	 */
	public static AppMsg createStickyMsg(Activity activity, int resId, int layoutGravity) {

		if (oldStickyMsg != null && oldStickyMsg.isShowing()) {
			oldStickyMsg.cancel();
		}

		// 持续时间-1: 不自动消失
		AppMsg appMsg = AppMsg.makeText(activity, resId, new AppMsg.Style(AppMsg.LENGTH_STICKY,
				R.color.msg_sticky), R.layout.msg_sticky);
		View view = appMsg.getView();
		view.findViewById(R.id.remove_btn).setOnClickListener(new CancelAppMsg(appMsg));
		appMsg.setAnimation(android.R.anim.fade_in, android.R.anim.fade_out);
		boolean isLayoutGravityValid = layoutGravity == Gravity.TOP
				|| layoutGravity == Gravity.CENTER || layoutGravity == Gravity.BOTTOM;
		if (isLayoutGravityValid) {
			appMsg.setLayoutGravity(layoutGravity);

		}
		oldStickyMsg = appMsg;
		return appMsg;
	}

	static class CancelAppMsg implements View.OnClickListener {
		private final AppMsg mAppMsg;

		CancelAppMsg(AppMsg appMsg) {
			mAppMsg = appMsg;
		}

		public void onClick(View view) {
			mAppMsg.cancel();
		}
	}

	/**
	 * 在onPause时取消正在显示的普通消息
	 */
	public static void dismissMsgOnPause() {
		if (oldNormalMsg != null && oldNormalMsg.isShowing()) {
			oldNormalMsg.cancel();
		}
	}

	public static void dismissMsgOnDestory() {
		if (oldNormalMsg != null && oldNormalMsg.isShowing()) {
			oldNormalMsg.cancel();
		}
		if (oldStickyMsg != null && oldStickyMsg.isShowing()) {
			oldStickyMsg.cancel();
		}
		oldNormalMsg = null;
		oldStickyMsg = null;
	}

	// ---------------文本提示Toast start -------------------------//
	/**
	 * Convenience method for create a Toast message
	 *
	 * @param msg
	 *            - The text to show
	 * @return The created Toast instance
	 */
	public static Toast createToast(Context context, String msg) {
		return createToast(context, msg, -1);
	}

	/**
	 * Convenience method for create a Toast message
	 *
	 * @param msg
	 *            - The text to show
	 * @param gravity
	 * @return The created Toast instance
	 */
	public static Toast createToast(Context context, String msg, int gravity) {
		if (context != null && !(context instanceof Application)) {
			context = context.getApplicationContext();
		}
		Toast customToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		if (gravity != -1) {
			customToast.setGravity(gravity, 0, 0);
		}
		return customToast;
	}

	/**
	 * Convenience method for create a Toast message
	 *
	 * @param resId
	 *            - The string resource id
	 * @return The created Toast instance
	 */
	public static Toast createToast(Context context, int resId) {
		return createToast(context, resId, -1);
	}

	/**
	 * Convenience method for create a Toast message
	 *
	 * @param resId
	 *            - The string resource id
	 * @param gravity
	 * @return The created Toast instance
	 */
	public static Toast createToast(Context context, int resId, int gravity) {
		if (context != null && !(context instanceof Application)) {
			context = context.getApplicationContext();
		}
		Toast customToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		if (gravity != -1) {
			customToast.setGravity(gravity, 0, 0);
		}
		return customToast;
	}
}
