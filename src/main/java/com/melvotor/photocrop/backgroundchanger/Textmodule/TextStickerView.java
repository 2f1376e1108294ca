/*
 * Renders one TextInfo as a movable view on the editor's overlay. setTextInfo must run before the
 * view is drawn, since onDraw uses the stored info and textLayout. It applies the box, builds the
 * background paint and the fitted StaticLayout. onDraw paints the background, then the centred
 * layout, then the border when it is shown. Touches drag the view by raw-coordinate deltas and
 * report down and up to the listener.
 */
package com.melvotor.photocrop.backgroundchanger.Textmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A text on the editor's overlay, drawn from a TextInfo: the background (the tiled btxt drawable,
 * else the colour, at bgAlpha; none when neither), then the text fitted to the box. It shows a
 * border while selected and follows the finger when dragged.
 */
public class TextStickerView extends View {

    /**
     * Of these callbacks, this class calls only onTouchDown and onTouchUp, so a listener must be
     * set before the view receives touches.
     */
    public interface TextStickerListener {
        void onTouchDown(View v);

        void onTouchUp(View v);

        void onRotateDown(View v);

        void onRotateMove(View v);

        void onRotateUp(View v);
    }

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private TextInfo info;
    private StaticLayout textLayout;
    private TextStickerListener listener;
    private boolean borderVisible;
    /**
     * Raw screen coordinates of the previous touch event, used for the next move's delta.
     */
    private float lastX, lastY;

    public TextStickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Takes the box, rotation and looks of the text. The parent's layout params are resized, so
     * the view must be added to its parent first.
     */
    public void setTextInfo(TextInfo info) {
        this.info = info;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = info.width;
        params.height = info.height;
        setLayoutParams(params);
        setX(info.x);
        setY(info.y);
        setRotation(info.rotation);

        // Clears the tile from an earlier TextInfo so that a colour-only background does not keep
        // it.
        bgPaint.setShader(null);
        bgPaint.setColor(info.bgColor);
        if (!info.bgDrawable.equals("0")) {
            Bitmap tile = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier(info.bgDrawable, "drawable", getContext().getPackageName()));
            bgPaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        // setColor also sets alpha from the colour's top byte, so bgAlpha has to be applied
        // afterwards.
        bgPaint.setAlpha(info.bgAlpha);

        // The typeface is set before fitting because the fitted size depends on the glyph widths.
        textPaint.setTypeface(info.fontName.isEmpty() ? Typeface.DEFAULT
                : Typeface.createFromAsset(getContext().getAssets(), info.fontName));
        textPaint.setColor(info.textColor);
        textPaint.setShadowLayer(info.shadowProgress, 0, 0, info.shadowColor);
        // For example, a 400x200 box gives pad 20, so the text is wrapped to 360 px and fitted to
        // 160 px of height. The search starts at 100 px and steps down by 2.
        int pad = info.width / 20;
        int w = info.width - 2 * pad;
        textPaint.setTextSize(AutoFitEditText.fitSize(info.text, textPaint, w, info.height - 2 * pad, info.height / 2f));
        textLayout = new StaticLayout(info.text, textPaint, w, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
        // Applied after setColor because setColor overwrites the paint's alpha.
        setTextAlpha(info.textAlpha);
    }

    /**
     * Text alpha from 0 (clear) to 100 (opaque).
     */
    public void setTextAlpha(int alpha) {
        // For example, 50 becomes 50 * 255 / 100 = 127 in integer arithmetic.
        textPaint.setAlpha(alpha * 255 / 100);
        invalidate();
    }

    public void setTextListener(TextStickerListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn behind the text when there is no tile and the colour is 0.
        if (bgPaint.getShader() != null || info.bgColor != 0)
            canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        canvas.save();
        // Centres the layout in the view. For example, a 400x200 view with a 360x120 layout shifts
        // it by (20, 40).
        canvas.translate((getWidth() - textLayout.getWidth()) / 2f, (getHeight() - textLayout.getHeight()) / 2f);
        textLayout.draw(canvas);
        canvas.restore();
        if (borderVisible)
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching a sticker shows its border before the listener is told.
                setBorderVisibility(true);
                listener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view moves under the finger, so its local
                // coordinates would shift with each move.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchUp(this);
                break;
        }
        // Updated after every event, including down, so each move is measured from the event
        // before it.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
