/*
 * Lets the user add or edit one work-experience entry and returns the saved entry to the calling
 * screen as an activity result. Views are bound in onCreate, then listeners are attached, the city
 * suggestion adapter is set, and WorkExperiencePresenter is asked to prefill the fields from the
 * Intent when editing. The presenter validates dates and input and calls back through the
 * WorkExperienceView setters. The two date strings kept here are the values sent on save, while
 * the text fields hold what is displayed. Saving runs from the toolbar menu and ends with
 * RESULT_OK and the response under WORK_EXPERIENCE.
 */
package com.elvanor.camighty.android.ui.workexperience;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.signup.CityAdapter;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.MonthYearPickerDialog;
import com.elvanor.camighty.android.utils.SwitchButton;

import java.util.ArrayList;

public class WorkExperienceActivity extends BaseActivity implements WorkExperienceView {


    /*
     *Constants
     * */
    public static final String WORK_EXPERIENCE = "work_experience";
    private Dialog dialog;
    private WorkExperiencePresenter presenter;
    private AutoCompleteTextView cityAutoCompleteTextView;
    private CityAdapter cityAdapter;
    private TextInputEditText jobTitltTextInputEditText;
    private TextInputEditText companyTextInputEditText;
    private TextInputEditText fromDateTextInputEditText;
    private TextInputEditText toDateTextInputEditText;
    private TextInputEditText descriptionTextInputEditText;
    private SwitchButton switchButton;

    /**
     * Request-format dates, kept apart from the displayed text; empty means no date chosen, and
     * the error setters reset them to empty.
     */
    private String fromDateInString = "";
    private String toDateInString = "";

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup layoutView) {

        // With a non-null root, inflate attaches the layout to layoutView itself, so no addView
        // call follows.
        inflater.inflate(R.layout.activity_work_experience, layoutView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        presenter = new WorkExperiencePresenter(this);
        cityAutoCompleteTextView = findViewById(R.id.activity_work_experience_location_autocomplete_places_text);
        jobTitltTextInputEditText = findViewById(R.id.activity_work_experience_job_title_text);
        companyTextInputEditText = findViewById(R.id.activity_work_experience_company_text);
        fromDateTextInputEditText = findViewById(R.id.activity_work_experience_from_date_text);
        toDateTextInputEditText = findViewById(R.id.activity_work_experience_to_date_text);
        switchButton = findViewById(R.id.activity_work_experience_current_working_switch_button);
        descriptionTextInputEditText = findViewById(R.id.activity_work_experience_description);

        // Views must be bound before init and setCityAdapter attach listeners and the adapter to
        // them, and before checkIfFromEdit, whose callbacks write into them.
        setCustomActionBar();

        init();

        setCityAdapter();

        presenter.checkIfFromEdit(getIntent());

    }

    private void setCityAdapter() {

        // Starts empty; setResponse later fills it with the city names from the presenter.
        cityAdapter = new CityAdapter(WorkExperienceActivity.this, android.R.layout.simple_list_item_1);

        cityAutoCompleteTextView.setAdapter(cityAdapter);
    }

    private void init() {

        fromDateTextInputEditText.setOnClickListener(v -> {
            getDatePickerDialogForFromDate();
        });

        toDateTextInputEditText.setOnClickListener(v -> {
            getDatePickerDialogForToDate();
        });

        // Each toggle passes the new state and the current To text to the presenter.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                presenter.checkSwitchValue(isChecked,toDateTextInputEditText.getText().toString()));

        cityAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Look up cities once the field holds at least three characters
                if (charSequence.length() >= 3) {

                    // Also runs when setLocation fills the field during an edit.
                    presenter.getCityNameList(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void getDatePickerDialogForFromDate() {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.setListener((view, year, month, day) -> {
            // Month is appended as given, without zero padding, and the day is fixed at the first:
            // year Y with month 3 gives "Y-3-01".
            fromDateInString = year + "-" + month + "-" + "01";
            presenter.fromDateValidation(year,month,fromDateInString,toDateInString);
        });
        pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    private void getDatePickerDialogForToDate() {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.setListener((view, year, month, day) -> {
            // Stored before validation; setErrorForToDate resets it to empty and clears the field.
            toDateInString = year + "-" + month + "-" + "01";
            presenter.toDateValidation(year,month,fromDateInString,toDateInString);
        });
        pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    private void setCustomActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_work_experience_toolbar);
        setSupportActionBar(toolbar);
        // A toolbar was just installed by setSupportActionBar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setTitle(getString(R.string.activity_work_experience));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_save:
                // Saving only hands the fields to the presenter; the screen finishes later from
                // onSuccess or OnSuccessUpdate.
                validateInput();
                return true;
            case android.R.id.home:
                // No return here: after finish the call falls through to the superclass handler.
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void validateInput() {

        // Passes the stored auth token, the request-format date strings, the displayed text of
        // every field and the switch state.
        presenter.validateInput(AppUtil.getAuthToken(),fromDateInString,toDateInString,jobTitltTextInputEditText.getText().toString(),cityAutoCompleteTextView.getText().toString(),
                companyTextInputEditText.getText().toString(),fromDateTextInputEditText.getText().toString(),toDateTextInputEditText.getText().toString(),descriptionTextInputEditText.getText().toString(),switchButton.isChecked());

    }


    @Override
    public void setErrorForFromDate() {
        AppUtil.showAlert(this, getResources().getString(R.string.error), getResources().getString(R.string.activity_work_experience_end_date_error_msg), (dialogInterface, which) -> dialogInterface.dismiss());
        // Clearing both the field and the stored string keeps them in step, so a rejected date is
        // not sent on save.
        fromDateTextInputEditText.setText(null);
        fromDateInString = "";
    }

    @Override
    public void setFromDate(String fromDate) {
        fromDateTextInputEditText.setText(fromDate);
        // A valid date also clears any earlier empty-field error on this input.
        fromDateTextInputEditText.setError(null);
    }

    @Override
    public void setErrorForToDate() {
        AppUtil.showAlert(this, getResources().getString(R.string.error), getResources().getString(R.string.activity_work_experience_end_date_error_msg), (dialogInterface, which) -> dialogInterface.dismiss());
        toDateTextInputEditText.setText(null);
        toDateInString = "";
    }

    @Override
    public void setToDate(String toDate) {
        toDateTextInputEditText.setText(toDate);
        toDateTextInputEditText.setError(null);
    }

    @Override
    public void setEnabledToDate(boolean enabled) {
        // A disabled field does not deliver clicks, so its picker cannot open.
        toDateTextInputEditText.setEnabled(enabled);
    }

    @Override
    public void setErrorForJobTitle() {
        jobTitltTextInputEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void setErrorForLocation() {
        cityAutoCompleteTextView.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void setErrorForCompany() {
        companyTextInputEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void setEmptyErrorForFromDate() {
            fromDateTextInputEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void setEmptyErrorForToDate() {
        toDateTextInputEditText.setError(getString(R.string.validation_empty_string));

    }

    @Override
    public void showLoading() {
        // Each call replaces the stored dialog; hideLoading acts on the latest one.
        dialog = AppUtil.showLoading(this);
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);

    }

    @Override
    public void onSuccess(WorkExperienceResponse response) {
        hideLoading();
        Intent intent = new Intent();
        // The response goes into the Intent as an extra, so WorkExperienceResponse must be
        // Parcelable or Serializable.
        intent.putExtra(WORK_EXPERIENCE, response);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setJobTitle(String jobTitle) {
        jobTitltTextInputEditText.setText(jobTitle);
    }

    @Override
    public void setLocation(String location) {
        cityAutoCompleteTextView.setText(location);
    }

    @Override
    public void setCompany(String company) {
        companyTextInputEditText.setText(company);
    }

    @Override
    public void setSwitch(String toDateInString, String toDate,boolean enabled) {
        // The switch is always set on, whatever enabled is; the stored To string and the displayed
        // text are then both replaced.
        switchButton.setChecked(true);
        this.toDateInString = toDateInString;
        setToDate(toDate);
        setEnabledToDate(enabled);
    }

    @Override
    public void setDescription(String description) {
        descriptionTextInputEditText.setText(description);
    }

    @Override
    public void setFromDateOnEdit(String fromDateInString, String fromDate) {
       // Edit prefill sets the stored request string and the displayed text separately, from the
       // two arguments.
       this.fromDateInString=fromDateInString;
       fromDateTextInputEditText.setText(fromDate);
       fromDateTextInputEditText.setError(null);
    }

    @Override
    public void setToDateOnEdit(String toDateInString, String toDate) {
        this.toDateInString=toDateInString;
        toDateTextInputEditText.setText(toDate);
        toDateTextInputEditText.setError(null);
    }

    @Override
    public void OnSuccessUpdate(int position, WorkExperienceResponse response) {
        hideLoading();
        Intent intent = new Intent();
        // Unlike onSuccess, the result carries the position passed in, so the caller can tell
        // which entry was updated.
        intent.putExtra("position", position);
        intent.putExtra(WORK_EXPERIENCE, response);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setResponse(ArrayList<String> stringArrayList) {
        // City names from the presenter's lookup replace the adapter's suggestion list.
        cityAdapter.setArrayList(stringArrayList);
    }
}
