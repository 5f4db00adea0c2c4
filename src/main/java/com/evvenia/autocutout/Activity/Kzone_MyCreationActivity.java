/*
 * Builds its list once, at creation. It reads the folder that the edit screen saves into and adds
 * one image view per PNG, decoding each file at full size on the main thread.
 */
package com.evvenia.autocutout.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evvenia.autocutout.R;

import java.io.File;

/**
 * Lists every PNG that the edit screen saved, one image each; with none saved it stays empty.
 */
public class Kzone_MyCreationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayout creations = findViewById(R.id.creations);
        File[] files = Kzone_ImageEditActivity.creationsDir(this).listFiles();
        // listFiles gives null when the folder is missing or can't be read; back is already wired
        // above, so only the list stays empty.
        if (files == null) {
            return;
        }
        // listFiles promises no order, so the images need not appear in the order they were saved.
        for (File file : files) {
            if (file.getName().endsWith(".png")) {
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                creations.addView(imageView);
            }
        }
    }
}
