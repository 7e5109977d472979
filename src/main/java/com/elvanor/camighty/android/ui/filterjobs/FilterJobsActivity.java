/*
 * Screen where the user picks job filters: a city chosen from live suggestions plus four
 * dropdowns. Typing in the city field asks FilterJobsPresenter for suggestions, and picking one
 * asks it for that place's name and coordinates, which land in lastSelectedPlace, latitude and
 * longitude. The filter button hands the city text, those three fields and the four spinner texts
 * to the presenter, which either shows an alert or calls setReturnIntent to save the filters and
 * finish with them as the result. On start the presenter restores saved filters through the setter
 * methods, which need the adapters built in init to exist first.
 */
package com.elvanor.camighty.android.ui.filterjobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.signup.CityAdapter;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterJobsActivity extends BaseActivity implements FilterJobsView{

    /**
     * Created in onCreate before anything calls it; it reports back only through the
     * FilterJobsView methods below.
     */
    private FilterJobsPresenter presenter;
    private CityAdapter cityAdapter;

    /**
     * Last place resolved by the presenter; validate accepts a typed city only when its part
     * before the first comma equals lastSelectedPlace and both coordinates are non-empty.
     */
    private String latitude = "";
    private String longitude = "";
    private String lastSelectedPlace = "";

    private AutoCompleteTextView cityAutoCompleteTextView;
    private Spinner firmTypeSpinner;
    private Spinner jobTypeSpinner;
    private Spinner functionalTypeSpinner;
    private Spinner educationSpinner;

    private ArrayAdapter<CharSequence> firmTypeArrayAdapter;
    private ArrayAdapter<CharSequence> jobTypeArrayAdapter;
    private ArrayAdapter<CharSequence> functionalTypeArrayAdapter;
    private ArrayAdapter<CharSequence> educationTypeArrayAdapter;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup frameLayout) {
        // Inflates this screen's layout into the given frame.
        inflater.inflate(R.layout.activity_filter_jobs, frameLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FilterJobsPresenter(this);
        this.setCustomActionBar();

        cityAutoCompleteTextView = findViewById(R.id.activity_filter_jobs_location_autocomplete_places_text);
        firmTypeSpinner = findViewById(R.id.activity_filter_jobs_firm_type_spinner);
        jobTypeSpinner = findViewById(R.id.activity_filter_jobs_job_type_spinner);
        functionalTypeSpinner = findViewById(R.id.activity_filter_jobs_functional_type_spinner);
        educationSpinner = findViewById(R.id.activity_filter_jobs_education_type_spinner);

        // Moves initial focus onto the container view.
        findViewById(R.id.activity_filter_jobs_ll).requestFocus();


        // Adapters and listeners must be attached before setView, because restoring a spinner
        // looks its value up in its adapter.
        setCityAdapter();
        init();
        presenter.setView();
    }


    private void setCityAdapter() {
        // Starts with no entries; suggestions arrive later through setResponse, which replaces
        // this adapter's list.
        cityAdapter = new CityAdapter(this ,android.R.layout.simple_list_item_1);
        cityAutoCompleteTextView.setAdapter(cityAdapter);

    }


    private void init() {
        cityAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The lookup runs once the field holds 3 or more characters, typed or set.
                if (s.length() >= 3) {
                    presenter.getCityNameList(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The picked suggestion's text is sent to the presenter as the details query; the reply
        // arrives in setCityLatLong, not here. Items that are not Strings are ignored.
        cityAutoCompleteTextView.setOnItemClickListener((parent, view, pos, id) -> {
            Object item = parent.getItemAtPosition(pos);
            if (item instanceof String) {
                String str = (String) item;
                presenter.getCityDetails(str);
            }

        });

        // Each spinner's choices come from a string-array resource; the chosen entry's text, not
        // its index, is what gets validated, saved and restored.
        firmTypeArrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.firm_type, android.R.layout.simple_spinner_item);

        // Specify dropdown layout style - simple list view with 1 item per line
        firmTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        firmTypeSpinner.setAdapter(firmTypeArrayAdapter);


        jobTypeArrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.job_type, android.R.layout.simple_spinner_item);

        // Specify dropdown layout style - simple list view with 1 item per line
        jobTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jobTypeSpinner.setAdapter(jobTypeArrayAdapter);

        functionalTypeArrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.functional_type, android.R.layout.simple_spinner_item);

        // Specify dropdown layout style - simple list view with 1 item per line
        functionalTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        functionalTypeSpinner.setAdapter(functionalTypeArrayAdapter);

        educationTypeArrayAdapter = ArrayAdapter.createFromResource(this,
                R.array.education_type, android.R.layout.simple_spinner_item);

        // Specify dropdown layout style - simple list view with 1 item per line
        educationTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationSpinner.setAdapter(educationTypeArrayAdapter);

        findViewById(R.id.activity_filter_jobs_filter_button).setOnClickListener(view -> validateInput());
    }

    /**
     * Only the on-screen fields are reset; nothing saved is removed, so the old filters stay
     * stored until the next successful filter overwrites them.
     */
    private void clearFields(){
        // Clearing the text leaves lastSelectedPlace and the coordinates in place; validate
        // ignores them while the city text is empty, and setReturnIntent nulls the coordinates in
        // that case.
        cityAutoCompleteTextView.setText(null);
        firmTypeSpinner.setSelection(0);
        jobTypeSpinner.setSelection(0);
        functionalTypeSpinner.setSelection(0);
        educationSpinner.setSelection(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_jobs_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes without setting a result and then still falls through to super;
                // clearing is consumed here by returning true.
                finish();
                break;
            case R.id.item_clear_filter:
                clearFields();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    private void validateInput() {
        // Each spinner contributes the text of its shown entry; the presenter treats it as unset
        // only when that text matches its placeholder, ignoring case.
        presenter.validate(lastSelectedPlace, latitude,longitude, cityAutoCompleteTextView.getText().toString(),
                firmTypeSpinner.getSelectedItem().toString(),
                jobTypeSpinner.getSelectedItem().toString(), functionalTypeSpinner.getSelectedItem().toString(),
                educationSpinner.getSelectedItem().toString());
    }

    private void setCustomActionBar() {
        Toolbar actionBar = findViewById(R.id.activity_filter_jobs_toolbar);
        this.setSupportActionBar(actionBar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar.
        this.getSupportActionBar().setTitle(getString(R.string.activity_filter_jobs));

    }


    @Override
    public void showError() {
        // Shown by the presenter when the city text is empty and every spinner text still matches
        // its placeholder.
        AppUtil.showAlert(this,getResources().getString(R.string.error),
                "Please provide at least one filter", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
    }

    @Override
    public void setReturnIntent(String location, String firmType, String jobType, String functionalType, String educationType) {
        // location is the part of the city text before the first comma, or empty when no city was
        // given.
        Intent i = new Intent();
        // Saved before finishing so the next launch shows the same filters. Latitude and longitude
        // come from the fields, not the parameters, and go only with a city.
        if (TextUtils.isEmpty(location))
            latitude = longitude = null;
        saveFilterFields(location,firmType,jobType,functionalType,educationType);
        // The map uses the same keys as the saved preferences and travels as a Serializable extra
        // under "filter_map"; a nulled coordinate is stored as a null value.
        HashMap<String,String> resultsToSend = new HashMap<>();
        resultsToSend.put("location",location);
        resultsToSend.put("lat",latitude);
        resultsToSend.put("long",longitude);
        resultsToSend.put("firm_type",firmType);
        resultsToSend.put("job_type",jobType);
        resultsToSend.put("function",functionalType);
        resultsToSend.put("education",educationType);

        i.putExtra("filter_map",resultsToSend);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Each value, including a null coordinate or a placeholder spinner text, overwrites the
     * previous one; FilterJobsPresenter.setView reads these same keys back.
     */
    private void saveFilterFields(String location, String firmType, String jobType, String functionalType, String educationType) {
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("location",location);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("lat",latitude);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("long",longitude);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("firm_type",firmType);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("job_type",jobType);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("function",functionalType);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("education",educationType);
    }

    @Override
    public void showErrorForLocation() {
        // Shown when the city text before its first comma differs from the last resolved place or
        // a coordinate is missing, for example after typing a city by hand without picking a
        // suggestion.
        AppUtil.showAlert(this,getResources().getString(R.string.error),
                "Please select location from suggested list.", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
    }

    @Override
    public void setLocation(String location,String lat,String lon) {
        // Used when restoring; text and the three place fields are set together so validate
        // accepts the restored city as long as the text is left unchanged.
        cityAutoCompleteTextView.setText(location);
        lastSelectedPlace = location;
        latitude = lat;
        longitude = lon;
    }

    @Override
    public void setFirmType(String firmType) {
        // getPosition matches by equals, so the saved text must equal an entry of the firm_type
        // array exactly; the other three setters work the same way.
        firmTypeSpinner.setSelection(firmTypeArrayAdapter.getPosition(firmType));
    }

    @Override
    public void setJobType(String jobType) {
        jobTypeSpinner.setSelection(jobTypeArrayAdapter.getPosition(jobType));
    }

    @Override
    public void setFunctionalType(String functionalType) {
        functionalTypeSpinner.setSelection(functionalTypeArrayAdapter.getPosition(functionalType));
    }

    @Override
    public void setEducationType(String educationType) {
        educationSpinner.setSelection(educationTypeArrayAdapter.getPosition(educationType));

    }

    @Override
    public void setResponse(ArrayList<String> responses) {
        // Replaces the suggestion list shown under the city field.
        cityAdapter.setArrayList(responses);
    }

    @Override
    public void setCityLatLong(String city,String latitude, String longitude) {
        // Only the place fields change, not the field text; validate then needs the text before
        // its first comma to equal this city. Example: text "Pune, Maharashtra" with city "Pune"
        // passes.
        lastSelectedPlace = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Only the start of a touch is checked; moves and lifts pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                // Hide the keyboard when touching outside the focused text field
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen-based, matching the global rect; a touch outside the
                // field drops its focus and closes the keyboard.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The touch is still dispatched normally, so tapping a button outside the field both
        // closes the keyboard and presses the button.
        return super.dispatchTouchEvent( ev );
    }

}
