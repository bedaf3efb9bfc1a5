/*
 * An overlay that shows one of three states: loading, empty or error. Each show method makes the
 * overlay visible, shows exactly its own state and hides the other two. dismiss hides the whole
 * overlay. It consumes every touch, so content beneath cannot be touched while it is visible.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavio.expression.R;

public class MSGView extends FrameLayout {

    private LinearLayout ll_loading;
    private TextView tv_msg_loading;

    private TextView tv_msg_error;

    private TextView tv_msg_empty;

    /**
     * The default texts are used by the no-argument show methods, and the setters change them for
     * later calls.
     */
    private String emptyStr = "没有数据~";

    private String loadingStr = "别催，加载着呢~";

    private String errorStr = "加载失败，点击重试";

    public void setEmptyStr(String emptyStr) {
        this.emptyStr = emptyStr;
    }

    public void setLoadingStr(String loadingStr) {
        this.loadingStr = loadingStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public MSGView(Context context) {
        super(context);
        init();
    }

    public MSGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MSGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * In edit mode nothing is inflated and the child fields stay null.
     */
    private void init() {
        if (isInEditMode())
            return;

        LayoutInflater.from(getContext()).inflate(R.layout.view_msg_layout, this);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

        tv_msg_loading = (TextView) findViewById(R.id.tv_msg_loading);

        tv_msg_error = (TextView) findViewById(R.id.tv_msg_error);

        tv_msg_empty = (TextView) findViewById(R.id.tv_msg_empty);

        // All three states start hidden. The overlay itself stays visible but empty until a show
        // method runs.
        ll_loading.setVisibility(View.GONE);

        tv_msg_error.setVisibility(View.GONE);

        tv_msg_empty.setVisibility(View.GONE);

    }

    /**
     * Returning true consumes every touch that reaches the overlay while it is visible.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //拦截触摸事件
        return true;
    }

    /**
     * Hides the overlay only. The children keep their visibility, and the next show call resets
     * them.
     */
    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void showLoading() {
        showLoading(loadingStr);
    }

    /**
     * A null or empty message keeps the previous loading text.
     */
    public void showLoading(String msg) {

        if (!TextUtils.isEmpty(msg)) {

            tv_msg_loading.setText(msg);
        }
        setVisibility(View.VISIBLE);

        ll_loading.setVisibility(View.VISIBLE);

        tv_msg_error.setVisibility(View.GONE);

        tv_msg_empty.setVisibility(View.GONE);
    }


    public void show_empty() {

        show_empty(emptyStr);
    }

    public void show_empty(String msg) {

        if (!TextUtils.isEmpty(msg)) {

            tv_msg_empty.setText(msg);
        }
        setVisibility(View.VISIBLE);

        ll_loading.setVisibility(View.GONE);

        tv_msg_error.setVisibility(View.GONE);

        tv_msg_empty.setVisibility(View.VISIBLE);
    }

    public void show_error() {

        show_error(errorStr);
    }

    public void show_error(String msg) {

        if (!TextUtils.isEmpty(msg)) {

            tv_msg_error.setText(msg);
        }
        setVisibility(View.VISIBLE);

        ll_loading.setVisibility(View.GONE);

        tv_msg_error.setVisibility(View.VISIBLE);

        tv_msg_empty.setVisibility(View.GONE);
    }

    /**
     * Sets the same listener on both the error and empty texts, so a retry works from either. A
     * null listener is ignored and leaves the current ones.
     */
    public void setErrorClick(OnClickListener onClickListener) {
        if (onClickListener != null) {

            tv_msg_error.setOnClickListener(onClickListener);
            tv_msg_empty.setOnClickListener(onClickListener);
        }
    }

    /**
     * Affects only the empty text, and replaces a listener that setErrorClick put there.
     */
    public void setEmptyClick(OnClickListener onClickListener) {
        if (onClickListener != null) {
            tv_msg_empty.setOnClickListener(onClickListener);
        }
    }
}
