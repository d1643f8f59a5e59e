/*
 * Shows a clear icon as the right compound drawable only while the field is focused and holds
 * text, and empties the field when a touch is released over that icon. The text watcher and the
 * focus callback both recompute the icon's visibility. Clearing the text fires the watcher, which
 * hides the icon again.
 */
package com.selvabex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selvabex.listener.EmptyTextWatcher;

/**
 * 带清除按钮的EditText:有焦点且有内容时右边显示清除图标,点它清空内容
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = getLineHeight();
        // setCompoundDrawables uses the bounds already set, so the icon is sized here to a square
        // one text line high.
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(isFocused() && s.length() > 0);
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // 点在清除图标上
            if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
                setText("");
            }
        }
        // The event still reaches the EditText, so focus and cursor handling go on as usual.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
