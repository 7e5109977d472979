package com.elvanor.camighty.android.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.signup.SignUpActivity;
import com.elvanor.camighty.android.ui.verification.VerificationActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;
import com.rilixtech.CountryCodePicker;

/**
 * The launcher: phone number with its country code. A saved session goes on to Home.
 */
public class LoginActivity extends BaseActivity implements LoginView {

    private LoginPresenter presenter;
    private Dialog dialog;
    private EditText numberEditText;
    private CountryCodePicker countryCodePicker;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup layoutView) {
        inflater.inflate(R.layout.activity_login, layoutView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LoginPresenter(this);
        numberEditText = findViewById(R.id.activity_login_mobile_edittext);
        countryCodePicker = findViewById(R.id.activity_login_ccp);
        countryCodePicker.registerPhoneNumberTextView(numberEditText);
        findViewById(R.id.activity_login_button).setOnClickListener(v -> presenter.validate(
                numberEditText.getText().toString().trim(), countryCodePicker.getFullNumberWithPlus()));
        findViewById(R.id.activity_login_signup_textview).setOnClickListener(v -> openSignUpActivity(null));
        presenter.checkSession(AppUtil.getAuthToken(),
                SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null), getIntent());
    }

    @Override
    public void numberValidationFail() {
        numberEditText.setError(getString(R.string.validation_empty_string));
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
    public void openVerificationActivity(String phone, String message) {
        Intent intent = new Intent(this, VerificationActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("login_message", message);
        startActivity(intent);
        finish();
    }

    @Override
    public void openSignUpActivity(String phone) {
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("mobile", phone);
        startActivity(intent);
        finish();
    }

    @Override
    public void openHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void showUnauthorizedAccessAlert() {
        AppUtil.showAlert(this, getString(R.string.error), getString(R.string.unauthorized_access_message),
                (dialogInterface, i) -> dialogInterface.dismiss());
    }
}
