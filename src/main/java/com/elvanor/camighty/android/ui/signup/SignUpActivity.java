/*
 * Runs the sign-up form: name, email, a phone number split into country code and national digits,
 * a city with live suggestions, and a qualification picked from a spinner. Each user action goes
 * to the presenter, which answers through the SignUpView callbacks here. Those callbacks cover
 * per-field errors, a success signal that makes this class gather the values and submit them, city
 * lists fed to the CityAdapter, and showing or hiding loading. After a successful sign-up it opens
 * the verification screen and finishes; the back key and the login link open the login screen
 * instead.
 */
package com.elvanor.camighty.android.ui.signup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.ui.verification.VerificationActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.rilixtech.CountryCodePicker;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;

public class SignUpActivity extends BaseActivity implements SignUpView {

    /**
     * Extra keys under which signUpAPiOnSuccess hands the result to the verification screen.
     */
    public static final String PHONE_FROM_SIGNUP = "phone_signup";
    public static final String EMAIL_FROM_SIGNUP = "email_signup";
    public static final String IS_FROM_SIGNUP = "is_from_signup";
    public static final String SIGNUP_MESSAGE = "signup_message";
    private static final String TERMS = "https://www.signup-terms.example/terms_of_use.html";

    private SignUpPresenter presenter;
    /**
     * Held between showLoading and hideLoading so that the same dialog is the one dismissed.
     */
    private Dialog dialog;
    private EditText nameEditText, emailEditText, numberEditText;
    private CountryCodePicker countryCodePicker;
    private AutoCompleteTextView cityAutoCompleteTextView;
    private Spinner spinner;
    private CityAdapter cityAdapter;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup frameLayout) {
        // Hook the base activity uses to place this screen's layout into its frame.
        frameLayout.addView(inflater.inflate(R.layout.activity_sign_up, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before initView, whose listeners call into it.
        presenter = new SignUpPresenter(this);
        setCustomActionBar();
        nameEditText = findViewById(R.id.activity_sign_up_name_edittext);
        emailEditText = findViewById(R.id.activity_sign_up_email_edittext);
        numberEditText = findViewById(R.id.activity_sign_up_mobile_edittext);
        countryCodePicker = findViewById(R.id.activity_sign_up_ccp);
        spinner = findViewById(R.id.activity_sign_up_spinner);
        cityAutoCompleteTextView = findViewById(R.id.activity_sign_up_autocomplete_places_text);
        // The adapter is attached before initView registers the text watcher, since the lookups it
        // triggers end in setResponse writing into this adapter.
        setCityAdapter();

        initView();
    }

    private void setCityAdapter() {
        cityAdapter = new CityAdapter(this, android.R.layout.simple_list_item_1);
        cityAutoCompleteTextView.setAdapter(cityAdapter);
    }

    private void initView() {
        // Prefills the phone fields from the "mobile" extra that started this screen.
        String mobileNumber = getIntent().getStringExtra("mobile");
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
        try {
            // With an empty region, parsing succeeds only for numbers written in international
            // form with a leading plus. For example, "+91" followed by ten digits yields those ten
            // digits as the national number and 91 as the country code. Any other input throws, is
            // printed, and leaves both fields as they were.
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(mobileNumber, "");
            numberEditText.setText(String.valueOf(phoneNumber.getNationalNumber()));
            countryCodePicker.setCountryForPhoneCode(phoneNumber.getCountryCode());

        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        TextView termsTextView = findViewById(R.id.activity_sign_up_terms_textview);
        termsTextView.setPaintFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView loginTextView = findViewById(R.id.activity_sign_up_login_textview);
        loginTextView.setPaintFlags(loginTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The city is trimmed for validation only; validationSuccess rereads the fields itself
        // rather than receiving these values.
        findViewById(R.id.activity_sign_up_signup_button)
                .setOnClickListener(v -> presenter.validate(
                        nameEditText.getText().toString(),
                        emailEditText.getText().toString(),
                        numberEditText.getText().toString(),
                        cityAutoCompleteTextView.getText().toString().trim(),
                        spinner.getSelectedItem().toString()));

        findViewById(R.id.activity_sign_up_login_textview)
                .setOnClickListener(v -> openLoginActivity());
        termsTextView.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TERMS))));

        // Qualification choices come from the degree array resource; the presenter treats the
        // entry "Select one" as no choice made.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.degree, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        cityAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup is sent on every change once the text has at least three characters, so
                // typing "Pune" fires requests for "Pun" and then "Pune". Shorter text sends
                // nothing and leaves the old suggestions in place.
                if (s.length() >= 3) {
                    presenter.getCityNameList(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void openLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finished so that this screen does not stay on the back stack under the login screen.
        finish();
    }

    private void setCustomActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_sign_up_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
    }

    @Override
    public void nameValidationFail() {
        nameEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void emailValidationFail() {
        emailEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void numberValidationFail() {
        numberEditText.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void validationSuccess() {
        String email = emailEditText.getText().toString();
        String name = nameEditText.getText().toString();
        String city = cityAutoCompleteTextView.getText().toString();
        // Links the number field to the picker so getFullNumberWithPlus combines the selected
        // country code with the typed digits.
        countryCodePicker.registerPhoneNumberTextView(numberEditText);
        String fullNumber = countryCodePicker.getFullNumberWithPlus();
        presenter.getSignUpApi(name, email, fullNumber, city,
                spinner.getSelectedItem().toString());
    }

    @Override
    public void emailInvalid() {
        emailEditText.setError(getString(R.string.validation_invalid_email));
    }

    @Override
    public void numberInvalid() {
        numberEditText.setError(getString(R.string.validation_invalid_number));
    }

    @Override
    public void cityValidationFail() {
        cityAutoCompleteTextView.setError(getString(R.string.validation_empty_string));
    }

    @Override
    public void setResponse(ArrayList<String> arrayList) {
        // Replaces all current suggestions with the presenter's list.
        cityAdapter.setArrayList(arrayList);
    }

    @Override
    public void spinnerValidationFail() {
        // The cast works because the spinner rows use the platform's simple_spinner_item layout, a
        // single TextView. Only the row on display is changed, not the adapter's entries.
        TextView errorText = (TextView) spinner.getSelectedView();
        errorText.setError(getString(R.string.validation_spinner));
        errorText.setTextColor(Color.RED);//just to highlight that this is an error
        errorText.setText(getString(R.string.validation_spinner));
    }


    @Override
    public void showLoading() {
        dialog = AppUtil.showLoading(this);
    }

    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);
    }

    @Override
    public void signUpAPiOnSuccess(String message) {
        String email = emailEditText.getText().toString();
        // Registered again so the number passed on is built from the current picker choice and
        // field text, as in validationSuccess.
        countryCodePicker.registerPhoneNumberTextView(numberEditText);
        Intent intent = new Intent(this, VerificationActivity.class);
        intent.putExtra(IS_FROM_SIGNUP, true);
        intent.putExtra(SIGNUP_MESSAGE, message);
        intent.putExtra(PHONE_FROM_SIGNUP, countryCodePicker.getFullNumberWithPlus());
        intent.putExtra(EMAIL_FROM_SIGNUP, email);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leads to the login screen rather than the previous one.
        openLoginActivity();
    }
}
