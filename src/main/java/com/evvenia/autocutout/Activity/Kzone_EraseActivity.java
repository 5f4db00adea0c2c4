/*
 * Works on a private mutable copy of the shared cut-out, so MainActivity.selectedBitmap changes
 * only when done stores the copy there, and back leaves it as it was. Each touch is mapped from
 * view pixels to bitmap pixels and clears a circle through a canvas bound to that copy.
 */
package com.evvenia.autocutout.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvenia.autocutout.R;

/**
 * Shows the cut-out held in MainActivity.selectedBitmap; the finger clears what it touches to
 * transparent, and done hands the result on to Kzone_ImageEditActivity.
 */
public class Kzone_EraseActivity extends AppCompatActivity {
    /** The brush's radius, in the bitmap's pixels. */
    private static final float BRUSH_RADIUS = 20f;
    private ImageView imageView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A canvas needs a mutable bitmap, and CLEAR only shows where there is an alpha channel,
        // hence a mutable ARGB_8888 copy.
        bitmap = MainActivity.selectedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        imageView = findViewById(R.id.image);
        imageView.setImageBitmap(bitmap);
        final Canvas canvas = new Canvas(bitmap);
        final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes every pixel the circle covers fully transparent, whatever the paint's
        // colour.
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The image is scaled to fit, so the touch is mapped back through its matrix.
                Matrix toBitmap = new Matrix();
                // Example: an image shown at twice its size with no offset maps a touch at
                // (210,160) to bitmap pixel (105,80).
                imageView.getImageMatrix().invert(toBitmap);
                float[] point = {event.getX(), event.getY()};
                toBitmap.mapPoints(point);
                // Every action, whether down, move or up, clears one circle at its own point.
                canvas.drawCircle(point[0], point[1], BRUSH_RADIUS, brush);
                // The bitmap changed under the view's drawable, so the view must be told to
                // redraw.
                imageView.invalidate();
                return true;
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen reads the shared field, so it is set before that screen starts;
                // this screen doesn't finish and stays under it.
                MainActivity.selectedBitmap = bitmap;
                startActivity(new Intent(Kzone_EraseActivity.this, Kzone_ImageEditActivity.class));
            }
        });
    }
}
