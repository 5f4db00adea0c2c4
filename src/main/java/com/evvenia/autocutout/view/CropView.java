/*
 * Keeps the outline and its mode in static fields, so other code can read the last outline without
 * a reference to the view. The constructor resets both, so making a new view wipes any outline
 * left by an earlier one. onDraw repaints the bitmap and then the path on every invalidate.
 */
package com.evvenia.autocutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap from its top-left corner at its own pixel size and lets the finger draw an outline
 * over it, so the outline's points are in the bitmap's pixels. When the finger lifts, the outline is
 * closed by adding its first point at its end. It is a loop around the subject, whose inside is
 * kept, when the finger lifted within a tenth of the view's shorter side of where it started;
 * otherwise it is an open stroke, and the outside is kept.
 */
public class CropView extends View {
    /**
     * Shared by every instance; each point is a touch coordinate truncated to whole pixels.
     */
    public static List<Point> points = new ArrayList<>();
    private static boolean inside;
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** A new view starts with no outline. */
    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        inside = false;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
    }

    public static boolean isInside() {
        return inside;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        // With no points the path stays empty and only the bitmap is drawn.
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                Point first = points.get(0);
                // Example: with a shorter side of 242 the limit is 24.2; a stroke from (10,10)
                // that ends at (12,14) lifts about 4.5 away, so inside becomes true.
                inside = Math.hypot(point.x - first.x, point.y - first.y) < Math.min(getWidth(), getHeight()) / 10f;
                points.add(first);
                break;
            default:
                // Other actions, such as cancel, add no point and cause no redraw.
                return true;
        }
        invalidate();
        return true;
    }
}
