package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the sticker library's view: draws the added bitmaps over what lies below
 * it. A new sticker is centred and becomes the current one, drawn with a border; a drag moves the
 * sticker under the finger; saveclickdone() drops the border before the picture is captured.
 */
public class StickerView extends View {
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private final List<RectF> bounds = new ArrayList<RectF>();
    private final Paint borderPaint = new Paint();
    private RectF current;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.GRAY);
    }

    public void addSticker(Bitmap bitmap) {
        float left = (getWidth() - bitmap.getWidth()) / 2f;
        float top = (getHeight() - bitmap.getHeight()) / 2f;
        current = new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
        bitmaps.add(bitmap);
        bounds.add(current);
        invalidate();
    }

    public void saveclickdone() {
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, bounds.get(i), null);
        }
        if (current != null) {
            canvas.drawRect(current, borderPaint);
        }
    }

    /**
     * Handles only one-finger moves; the sticker library's view also scales and rotates a sticker
     * with two fingers and with its corner icons.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                for (int i = bounds.size() - 1; i >= 0 && current == null; i--) {
                    if (bounds.get(i).contains(event.getX(), event.getY())) {
                        current = bounds.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.offset(event.getX() - lastX, event.getY() - lastY);
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return current != null;
    }
}
