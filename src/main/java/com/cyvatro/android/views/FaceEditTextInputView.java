/*
 * A vertical panel with a text field, OK and cancel buttons, and a row of hot words loaded from
 * the server. OK reports the text through onTextChanged in mode 1 and through onTextAdd in any
 * other mode; cancel reports onCancel; tapping a hot word puts it in the field. Setup runs only
 * outside the layout editor, and it starts the hot-word request as the view is built. The row
 * becomes visible once at least one word has arrived.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvatro.android.app.FaceApplication;
import com.cyvatro.android.modle.FaceHotwordsBean;
import com.cyvatro.api.ApiUrls;
import com.belsavio.expression.R;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 输入文字：模式 0 加入新的文字，模式 1 修改选中的文字；上面一行热词，点一下填入
 */
public class FaceEditTextInputView extends LinearLayout implements View.OnClickListener {

    public interface TextInputListener {
        void onTextChanged(String text);

        void onTextAdd(String text);

        void onCancel();
    }

    private TextInputListener listerner;
    private int inputMode = 0;
    private EditText edit_text;
    private View hotwords_view;
    private LinearLayout hotwords_list;
    private View btn_input_ok, btn_input_cancel;

    public FaceEditTextInputView(Context context) {
        super(context);
        // In the layout editor init is skipped, so the child fields stay null there.
        if (isInEditMode())
            return;
        init();
    }

    public FaceEditTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;
        init();
    }

    public void setListerner(TextInputListener listerner) {
        this.listerner = listerner;
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflating into this view lets the findViewById calls below find the panel's children.
        inflate(getContext(), R.layout.view_face_edit_text_input, this);
        edit_text = (EditText) findViewById(R.id.edit_text);
        hotwords_view = findViewById(R.id.hotwords_view);
        hotwords_list = (LinearLayout) findViewById(R.id.hotwords_list);
        btn_input_ok = findViewById(R.id.btn_input_ok);
        btn_input_cancel = findViewById(R.id.btn_input_cancel);
        btn_input_ok.setOnClickListener(this);
        btn_input_cancel.setOnClickListener(this);
        // The request is sent once per view instance, and its reply fills hotwords_list later on
        // the response callback.
        getHotwords();
    }

    /** 0：加入新的文字；1：修改文字 */
    public void setInputMode(int mode) {
        // Only mode 0 clears the field; mode 1 keeps the current text for editing, and every mode
        // other than 1 acts as add when OK is pressed.
        inputMode = mode;
        if (mode == 0) {
            edit_text.setText("");
        }
    }

    public void setText(String text) {
        edit_text.setText(text);
        // Moves the cursor to the end of the new text.
        edit_text.setSelection(edit_text.getText().length());
    }

    public void setHotwordsVisible(boolean visible) {
        // The row stays hidden while the list is empty, even when asked to show it.
        hotwords_view.setVisibility(visible && hotwords_list.getChildCount() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is ignored, hot-word taps included.
        if (listerner == null) {
            return;
        }
        if (v == btn_input_cancel) {
            listerner.onCancel();
        } else if (v == btn_input_ok) {
            String text = edit_text.getText().toString();
            if (inputMode == 1) {
                listerner.onTextChanged(text);
            } else {
                listerner.onTextAdd(text);
            }
        } else if (v instanceof TextView) {
            setText(((TextView) v).getText().toString());
        }
    }

    private void getHotwords() {
        // The timeout is 15 seconds and caching is off; errors are dropped and the list stays
        // empty.
        FaceApplication.getContext().getAppRequestHelper().getJSONObject4Get(ApiUrls.HOT_WORDS_URL, 15 * 1000, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            return;
                        }
                        // The JSON reply is parsed with Gson, and each word becomes an item
                        // appended in order.
                        FaceHotwordsBean bean = new Gson().fromJson(response.toString(), FaceHotwordsBean.class);
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        for (String word : bean.getHotWords()) {
                            // The item is inflated against the list for its layout params but not
                            // attached, then added explicitly.
                            TextView item = (TextView) inflater.inflate(R.layout.hotword_item, hotwords_list, false);
                            item.setText(word);
                            item.setOnClickListener(FaceEditTextInputView.this);
                            hotwords_list.addView(item);
                        }
                        // The row is shown once at least one word has been added.
                        hotwords_view.setVisibility(hotwords_list.getChildCount() > 0 ? VISIBLE : GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }
}
