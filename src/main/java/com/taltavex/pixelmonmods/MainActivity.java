package com.taltavex.pixelmonmods;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltavex.pixelmonmods.fragments.HomeFragment;

/**
 * Home screen: holds the fragment container that HomeFragment, ModStartFragment and
 * ModDownloadFragment replace into, and starts on HomeFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start. After a recreation the fragment manager restores the shown
        // fragment, and replacing it here would throw that fragment away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }
}
