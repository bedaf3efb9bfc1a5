/*
 * A confirm dialog with a transparent style. The positive button calls the registered listener
 * without dismissing the dialog, and the negative button only dismisses it.
 */
package com.cyvatro.android.views;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.belsavio.expression.R;

/**
 * 登出对话框
 *
 */
public class LogoutDialog extends AlertDialog {
    private TextView positiveBtn;
    private TextView nagitiveBtn;
    onClickListener listener;

    /**
     * Must be called before the positive button is tapped, since that click calls the listener
     * directly. Closing the dialog is left to the listener.
     */
    public void setOnclickListener(onClickListener listener) {
        this.listener = listener;
    }

    public LogoutDialog(FragmentActivity context) {
        super(context, R.style.dialog_transparent);
    }

    public interface onClickListener {
        void postiveClick();
    }

    /**
     * The buttons are looked up here, so they exist only once the dialog has been created by its
     * first show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);

        positiveBtn = (TextView) this.findViewById(R.id.positive_btn);
        nagitiveBtn = (TextView) this.findViewById(R.id.nagitive_btn);

        positiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.postiveClick();
            }
        });

        nagitiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

}
