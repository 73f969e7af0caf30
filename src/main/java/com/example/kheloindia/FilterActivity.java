package com.example.kheloindia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.kheloindia.fragment.FilterFragment;

/**
 * Hosts FilterFragment, which sets the result and finishes this activity.
 */
public class FilterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.filter_container, new FilterFragment()).commit();
        }
    }
}
