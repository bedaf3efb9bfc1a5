/*
 * A transparent dialog showing a loading message. The loading row starts hidden, and showLoading
 * makes it visible, optionally replaces the text and shows the dialog.
 */
package com.cyvatro.android.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavio.expression.R;

public class MSGDialog extends Dialog {

    private View bodyView;
    private LinearLayout ll_loading;
    private TextView tv_msg;

    /**
     * Cannot be closed by the back key or an outside touch.
     */
    public MSGDialog(Context context) {
        super(context, R.style.dialog_transparent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    /**
     * isBack sets both back-key cancel and outside-touch cancel together.
     */
    public MSGDialog(Context context, boolean isBack) {
        super(context, R.style.dialog_transparent);
        setCancelable(isBack);
        setCanceledOnTouchOutside(isBack);
        init();
    }


    private void init() {

        bodyView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_msg_view, null);

        ll_loading = (LinearLayout) bodyView.findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);

        tv_msg = (TextView) bodyView.findViewById(R.id.tv_msg);

        setContentView( bodyView);
    }
    public void showLoading() {

        // An empty string keeps whatever text the message view already has.
        showLoading( "");


    }

    /**
     * Null or empty content leaves the previous text in place, which at first is the layout's own
     * text.
     */
    public void showLoading(String content) {

        if(!TextUtils.isEmpty(content)){
            tv_msg.setText(content);
        }


        ll_loading.setVisibility(View.VISIBLE);

        show();
    }
}
