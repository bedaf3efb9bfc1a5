/*
 * A text-editing panel with an add-text row and a color picker. It forwards add-text clicks, and
 * every color change both while dragging and when a color is picked, to one TextEditerListener.
 * setTextColor pushes a color back into the picker.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belsavio.expression.R;

/**
 * 添加文字View
 */
public class FaceEditTextView extends LinearLayout implements View.OnClickListener {

    /**
     * May be null for clicks and color dragging, which check it. A completed pick calls it
     * unchecked.
     */
    TextEditerListener listerner;

    private Context ctx;
    private View layout_addtext;
    private ColorPickerView colorPickerView;

    public interface TextEditerListener {
        void onAddTextClick();
        void onColorChange(int color);
    }

    public void setListerner(TextEditerListener listerner) {
        this.listerner = listerner;
    }

    public FaceEditTextView(Context context) {
        super(context);
        this.ctx = context;
        if (isInEditMode())
            return;
        init();
    }

    public FaceEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        if (isInEditMode())
            return;
        init();
    }

    public FaceEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Inflates the layout and wires the add-text row and the picker callbacks. setTextColor
     * depends on the picker found here.
     */
    private void init() {
        inflate(getContext(), R.layout.view_face_edit_text, this);
        layout_addtext = findViewById(R.id.layout_addtext);
        layout_addtext.setOnClickListener(this);
        colorPickerView = (ColorPickerView) findViewById(R.id.color_picker_view);
        colorPickerView.setColorPickerListener(new ColorPickerView.ColorPickerListener() {
            @Override
            public void onColorChanging(int newColor) {
                //返回当前颜色
                if (listerner != null) {
                    listerner.onColorChange(newColor);
                }
            }

            @Override
            public void onColorPicked(int color) {
                // Unlike onColorChanging this has no null check, so the listener must be set
                // before a color is picked.
                listerner.onColorChange(color);
            }
        });

    }

    /**
     * 设置当前颜色
     */
    public void setTextColor(int color){
        colorPickerView.setCurrentColor(color);
    }

    /**
     * Compares by identity, so only the add-text row reacts. Nothing happens if no listener is
     * set.
     */
    @Override
    public void onClick(View v) {
        if (v == layout_addtext) {
            if (listerner != null) {
                listerner.onAddTextClick();
            }
        }
    }


}
