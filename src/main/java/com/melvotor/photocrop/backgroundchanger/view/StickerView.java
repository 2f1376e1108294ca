/*
 * Draws one bitmap as a sticker inside a box and lets a finger drag it. setStickerBitmap sizes the
 * box and marks it unplaced, onSizeChanged centres it once, and onDraw paints the bitmap into the
 * box. In edit mode onDraw adds a border and a delete circle on the top-left corner. A down on
 * that circle asks the listener to delete; a down inside the box selects the sticker, raises it
 * and starts a drag. setOperationListener must be called before touches arrive.
 */
package com.melvotor.photocrop.backgroundchanger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A movable sticker laid over the editing area. A touch on it selects it and drags it; in edit
 * mode it shows a border and a delete control on its top-left corner.
 */
public class StickerView extends View implements EditableView {
    private Bitmap bitmap;
    /**
     * In view pixels; the bitmap is drawn scaled into it and touches are tested against it.
     */
    private final RectF box = new RectF();
    private final Paint borderPaint = new Paint();
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp in pixels, used both to draw the delete circle and as its touch radius.
     */
    private final float controlRadius;
    /**
     * placed is false from setStickerBitmap until onSizeChanged centres the box; dragging lasts
     * from a down inside the box to the next up, cancel or other action.
     */
    private boolean inEdit, placed, dragging;
    private float lastX, lastY;
    private StickerListener listener;

    public interface StickerListener {
        void onDelete();

        void onSelected(StickerView sticker);

        void onBringToFront(StickerView sticker);
    }

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the bitmap at its own size, shrunk to fit maxWidth x maxHeight when larger.
     */
    public void setStickerBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        this.bitmap = bitmap;
        // Example: 400x200 into 300x300 gives min(1, 0.75, 1.5) = 0.75 and a 300x150 box; the cap
        // of 1 means small bitmaps are never enlarged.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        box.set(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
        placed = false;
        invalidate();
    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new sticker starts in the middle of the view.
        if (!placed) {
            box.offsetTo((w - box.width()) / 2, (h - box.height()) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, box, null);
        if (inEdit) {
            canvas.drawRect(box, borderPaint);
            canvas.drawCircle(box.left, box.top, controlRadius, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked before the box, so the three quarters of the circle outside the box
                // still hit. Outside edit mode the circle is neither drawn nor active.
                if (inEdit && Math.hypot(x - box.left, y - box.top) <= controlRadius) {
                    listener.onDelete();
                    return true;
                }
                // Touches outside the sticker go on to the views below it.
                if (!box.contains(x, y)) {
                    return false;
                }
                listener.onSelected(this);
                listener.onBringToFront(this);
                dragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Offsets by the step since the previous event, so lastX and lastY must be
                    // refreshed each time.
                    box.offset(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                // Moves with no drag under way return false and are not consumed.
                return dragging;
            // Up, cancel and any other action end the drag.
            default:
                dragging = false;
                return true;
        }
    }
}
