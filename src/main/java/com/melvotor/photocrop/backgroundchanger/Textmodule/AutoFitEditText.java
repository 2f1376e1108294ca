package com.melvotor.photocrop.backgroundchanger.Textmodule;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText that shrinks its text size, from the size it was given, until the text fits its box.
 */
public class AutoFitEditText extends EditText {
    private final float maxTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        int w = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int h = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (w > 0 && h > 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize(getText(), getPaint(), w, h, maxTextSize));
    }

    /**
     * Largest size, from max down in 2 px steps (8 px at least), at which the text wrapped to
     * width w is at most h tall.
     */
    static float fitSize(CharSequence text, TextPaint base, int w, int h, float max) {
        TextPaint paint = new TextPaint(base);
        float size = max;
        for (; size > 8; size -= 2) {
            paint.setTextSize(size);
            if (new StaticLayout(text, paint, w, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true).getHeight() <= h)
                break;
        }
        return size;
    }
}
