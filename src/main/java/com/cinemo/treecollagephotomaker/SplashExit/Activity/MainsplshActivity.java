/*
 * Inflates the home layout and wires its two buttons. Each click starts another activity with an
 * explicit Intent and asks for no result, so this screen stays below it in the back stack and
 * keeps no state of its own.
 */
package com.cinemo.treecollagephotomaker.SplashExit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cinemo.treecollagephotomaker.R;

import elsadex.timephotocollagemaker.MyCreation;
import elsadex.timephotocollagemaker.SelectCollageActivity;

/**
 * The home screen: Start leads to the collage maker, My Creation to the saved collages.
 */
public class MainsplshActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsplsh);
        // findViewById returns null when the layout lacks an id, so activity_mainsplsh must hold
        // btn_start and btn_my_creation or onCreate fails here.
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainsplshActivity.this, SelectCollageActivity.class));
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainsplshActivity.this, MyCreation.class));
            }
        });
    }
}
