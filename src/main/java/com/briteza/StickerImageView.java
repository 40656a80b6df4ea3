/*
 * Draws an image view that the user drags by touch. A touch that starts inside the bottom-right
 * handle square resizes the view through its FrameLayout size, and any other touch moves it. The
 * raw screen position of the previous event is kept in lastX and lastY, so each move applies only
 * the change since then. Unless hidden, onDraw outlines the image inset by half a handle and fills
 * the handle square.
 */
package com.briteza;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A photo laid over the card. Dragging the photo moves it; dragging the corner handle resizes it.
 * The border and the handle can be hidden so that a capture shows only the photo.
 */
public class StickerImageView extends ImageView {
    private final Paint paint = new Paint();
    private final int handle;
    private boolean controlItemsHidden;
    private boolean resizing;
    private float lastX, lastY;

    public StickerImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The handle is 24 dp. At density 2 that is 48 px, so the padding and the border inset are
        // each 24 px.
        handle = (int) (24 * density);
        int size = (int) (160 * density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size));
        setPadding(handle / 2, handle / 2, handle / 2, handle / 2);
        paint.setColor(Color.parseColor("#FF9800"));
        paint.setStrokeWidth(2 * density);
    }

    public void setControlItemsHidden(boolean hidden) {
        controlItemsHidden = hidden;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!controlItemsHidden) {
            int w = getWidth(), h = getHeight();
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(handle / 2, handle / 2, w - handle / 2, h - handle / 2, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(w - handle, h - handle, w, h, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The mode is fixed at touch-down for the whole gesture. At density 1 the view is
                // 160 px with a 24 px handle, so a touch at (150, 150) resizes and one at (100,
                // 150) moves.
                resizing = event.getX() >= getWidth() - handle && event.getY() >= getHeight() - handle;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because getX and getY are relative to the view, which
                // shifts under the finger as it moves.
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                if (resizing) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    // Size never drops below two handles: with a 48 px handle, a drag that would
                    // leave 60 px keeps 96.
                    params.width = Math.max(2 * handle, params.width + (int) dx);
                    params.height = Math.max(2 * handle, params.height + (int) dy);
                    setLayoutParams(params);
                } else {
                    setX(getX() + dx);
                    setY(getY() + dy);
                }
                break;
        }
        // Stored after every action, ACTION_DOWN included, so the first move measures from the
        // touch-down point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true claims the gesture, so the following MOVE and UP events keep arriving
        // here.
        return true;
    }
}
