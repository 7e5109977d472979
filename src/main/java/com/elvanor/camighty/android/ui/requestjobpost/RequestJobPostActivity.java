/*
 * Runs the screen for requesting a job post. It collects job title, employer, city, job type,
 * email and phone, and hands them to RequestJobPostPresenter when the request button is tapped.
 * The presenter calls back through RequestJobPostView to mark a field in error, show or hide the
 * loading dialog, show the success alert and fill city suggestions. The city field autocompletes
 * from lookups the presenter makes as the user types, delivered into CityAdapter through
 * setResponse.
 */
package com.elvanor.camighty.android.ui.requestjobpost;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.signup.CityAdapter;
import com.elvanor.camighty.android.utils.AppUtil;

import java.util.ArrayList;

public class RequestJobPostActivity extends BaseActivity implements RequestJobPostView {

    private RequestJobPostPresenter presenter;

    private AutoCompleteTextView cityAutoCompleteTextView;
    private TextInputEditText jobTitleTextInputEditText;
    private TextInputEditText employerNameTextInputEditText;
    private TextInputEditText emailTextInputEditText;
    private TextInputEditText numberTextInputEditText;
    private Spinner jobTypeSpinner;

    private CityAdapter cityAdapter;

    /**
     * Keeps the dialog from AppUtil.showLoading so hideLoading closes that same one. A second
     * showLoading replaces the reference.
     */
    private Dialog dialog;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.activity_request_job_post, parent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.presenter = new RequestJobPostPresenter(this);
        this.cityAutoCompleteTextView = findViewById(R.id.activity_request_job_post_location_autocomplete_places_text);
        this.jobTitleTextInputEditText = findViewById(R.id.activity_request_job_post_job_title_text);
        this.employerNameTextInputEditText = findViewById(R.id.activity_request_job_post_employer_name_text);
        this.emailTextInputEditText = findViewById(R.id.activity_request_job_post_contact_email_text);
        this.numberTextInputEditText = findViewById(R.id.activity_request_job_post_contact_phone_text);
        this.jobTypeSpinner = findViewById(R.id.activity_filter_jobs_job_type_spinner);

        // These calls run after the view lookups above, because setCityAdapter and init use those
        // fields.
        setCustomActionBar();
        setCityAdapter();
        init();
    }

    private void setCityAdapter() {
        // The adapter starts with no cities; setResponse replaces its list with each new result.
        this.cityAdapter = new CityAdapter(this, android.R.layout.simple_list_item_1);
        this.cityAutoCompleteTextView.setAdapter(this.cityAdapter);
    }

    private void init() {
        this.cityAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The lookup runs only when the field holds at least 3 characters.
                if (charSequence.length() >= 3) {
                    // Each change at or past the threshold sends its own lookup, e.g. typing
                    // "Pune" queries "Pun" and then "Pune".
                    presenter.getCityNameList(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The choices come from R.array.job_type. The presenter treats the "Select Job Type" item
        // as no choice made.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.job_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.jobTypeSpinner.setAdapter(adapter);
        this.jobTypeSpinner.setOnTouchListener((v, event) -> {
            hideSoftKeyboard();
            // Returning false leaves the touch to the spinner, so it still opens after the
            // keyboard is hidden.
            return false;
        });

        // Every field is read at tap time. The spinner's label text is passed, and the presenter
        // maps it to a key.
        this.findViewById(R.id.activity_request_job_post_request_button_layout).setOnClickListener(view ->
                presenter.validateInput(AppUtil.getAuthToken(), this.jobTitleTextInputEditText.getText().toString(), this.employerNameTextInputEditText.getText().toString(), this.cityAutoCompleteTextView.getText().toString(), this.jobTypeSpinner.getSelectedItem().toString(), this.emailTextInputEditText.getText().toString(), this.numberTextInputEditText.getText().toString()));
    }

    private void setCustomActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_request_job_post_toolbar);
        setSupportActionBar(toolbar);
        // After setSupportActionBar the action bar exists, so getSupportActionBar is not null
        // here.
        getSupportActionBar().setTitle(getString(R.string.activity_request_job_post));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes the screen, and the item is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setErrorForJobTitle() {
        this.jobTitleTextInputEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void setErrorForEmployerName() {
        this.employerNameTextInputEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void setErrorForCity() {
        this.cityAutoCompleteTextView.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void setErrorForJobType() {
        // A Spinner has no error field, so the selected item's TextView is marked instead. It gets
        // the error icon and red text, and its label is replaced with the validation message.
        TextView errorText = (TextView) jobTypeSpinner.getSelectedView();
        errorText.setError(getString(R.string.validation_spinner));
        errorText.setTextColor(Color.RED);
        errorText.setText(getString(R.string.validation_spinner));
    }

    @Override
    public void emailValidationFail() {
        this.emailTextInputEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void numberValidationFail() {
        this.numberTextInputEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void showLoading() {
        this.dialog = AppUtil.showLoading(this);
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(this.dialog);
    }

    @Override
    public void onSuccess(String message) {
        // The loading dialog is closed before the alert opens. Confirming the alert finishes the
        // activity.
        hideLoading();
        AppUtil.showAlert(this, getString(R.string.SUCCESS), message,
                (dialogInterface, i) -> finish());
    }

    @Override
    public void setResponse(ArrayList<String> cities) {
        this.cityAdapter.setArrayList(cities);
    }

    @Override
    public void emailInvalid() {
        this.emailTextInputEditText.setError(getString(R.string.validation_invalid_email));
    }

    @Override
    public void numberInvalid() {
        this.numberTextInputEditText.setError(getString(R.string.validation_invalid_number));
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // If no view has focus there is no window token to use, so nothing happens.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
