/*
 * Shows the current result and, on save, writes it to a new uniquely named PNG in the app's
 * pictures folder. It then records the path and the bitmap in static fields and only after that
 * starts the share screen. The creations screen lists this same folder.
 */
package com.evvenia.autocutout.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvenia.autocutout.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import utils.ShareData;

/**
 * Shows the result held in MainActivity.selectedBitmap; save writes it as a new PNG file and opens
 * the share screen.
 */
public class Kzone_ImageEditActivity extends AppCompatActivity {
    /**
     * Path of the last successful save; it stays null until a save gets that far.
     */
    public static String outputPath;

    /** The app's own pictures folder: saves go here, and the creations screen reads it. */
    public static File creationsDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(MainActivity.selectedBitmap);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage(MainActivity.selectedBitmap);
            }
        });
    }

    private void saveImage(Bitmap bitmap) {
        try {
            // createTempFile adds a unique part to the name, so every save makes a new file and
            // none is overwritten; the .png suffix is what the creations screen filters on.
            File file = File.createTempFile("cutout_", ".png", creationsDir(this));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless and keeps the transparency; it ignores the quality value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The stream is closed by this point, so the path that is published names a complete
            // file.
            outputPath = file.getPath();
            ShareData.savedImagePath = outputPath;
            ShareData.shareBitmap = bitmap;
            startActivity(new Intent(this, Byte_ShareActivity.class));
        } catch (IOException e) {
            // On failure nothing is published and no screen starts.
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }
}
