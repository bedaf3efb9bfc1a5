/*
 * Draws a horizontal strip of eleven equal-width colour cells and keeps one selected index. A
 * touch maps its x position to a cell: down always reports onColorChanging, move reports it only
 * when the cell changes, and up reports onColorPicked. setCurrentColor selects by exact colour
 * value, and -1 means no cell is selected.
 */
package com.cyvatro.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择条：一排色块，手指划过时回调 onColorChanging，抬起时回调 onColorPicked
 */
public class ColorPickerView extends View {

    /**
     * The order fixes each cell's position; index 0 is black, which onDraw outlines in white.
     */
    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF8800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF8800FF, Color.MAGENTA
    };

    public interface ColorPickerListener {
        void onColorChanging(int newColor);

        void onColorPicked(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerListener listener;
    private int currentIndex = 0;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorPickerListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /** 选中与 color 相同的色块，没有则不选 */
    public void setCurrentColor(int color) {
        // -1 leaves no cell selected, so onDraw draws no outline.
        currentIndex = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                currentIndex = i;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A float cell width makes the cells fill the width exactly: 330 px gives 30 px per cell.
        float cell = (float) getWidth() / COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
        if (currentIndex >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            // The 4 px outline is inset 2 px to stay inside the cell; it is white on the black
            // first cell and black on all others.
            paint.setColor(currentIndex == 0 ? Color.WHITE : Color.BLACK);
            canvas.drawRect(currentIndex * cell + 2, 2, (currentIndex + 1) * cell - 2, getHeight() - 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would make the index division below divide by zero.
        if (getWidth() == 0) {
            return false;
        }
        // Width 330 and x 95 give 95 * 11 / 330 = 3.17, so cell 3 (red); clamping keeps drags past
        // either edge on the first or last cell.
        int index = (int) (event.getX() * COLORS.length / getWidth());
        index = Math.max(0, Math.min(COLORS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down always fires, so touching the already selected cell is still reported.
                if (index != currentIndex || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    currentIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onColorChanging(COLORS[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                currentIndex = index;
                invalidate();
                if (listener != null) {
                    listener.onColorPicked(COLORS[index]);
                }
                return true;
        }
        // Cancel and other actions are consumed without any callback.
        return true;
    }
}
