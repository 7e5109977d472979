package com.elvanor.camighty.android.ui.editcoverletter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.applyjob.ApplyJobActivity;
import com.elvanor.camighty.android.ui.base.BaseActivity;

/**
 * Edits the cover letter that ApplyJobActivity passes under COVER_LETTER and returns it there.
 */
public class EditCoverLetterActivity extends BaseActivity {

    private EditText coverLetterEditText;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup layoutView) {
        inflater.inflate(R.layout.activity_edit_cover_letter, layoutView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.activity_edit_cover_letter_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_edit_cover_letter);
        coverLetterEditText = findViewById(R.id.activity_edit_cover_letter_edittext);
        String coverLetter = getIntent().getStringExtra(ApplyJobActivity.COVER_LETTER);
        // The placeholder text is not a letter, so the field starts empty then.
        if (coverLetter != null && !coverLetter.equals(getString(R.string.activity_apply_job_cover_letter_text))) {
            coverLetterEditText.setText(coverLetter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_save) {
            String coverLetter = coverLetterEditText.getText().toString().trim();
            if (TextUtils.isEmpty(coverLetter)) {
                coverLetterEditText.setError(getString(R.string.validation_empty_string));
            } else {
                Intent intent = new Intent();
                intent.putExtra(ApplyJobActivity.COVER_LETTER, coverLetter);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
