package com.elvanor.camighty.android.ui.about;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.base.BaseActivity;

/**
 * The app's about text.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup layoutView) {
        inflater.inflate(R.layout.activity_about, layoutView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.activity_about_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_about);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
