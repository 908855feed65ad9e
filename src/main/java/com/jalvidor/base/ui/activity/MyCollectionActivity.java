/*
 * Sets the favorites title over the shared fragment container. setTitle comes after
 * setContentView, since the bar's title view only exists once the title bar is inflated.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.x.R;

/**
 * A screen the home tabs open: its title alone.
 */
public class MyCollectionActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.title_my_favorites);
    }
}
