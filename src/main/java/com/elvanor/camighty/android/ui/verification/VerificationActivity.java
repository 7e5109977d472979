/*
 * Shows the one-time-code screen for sign-up or login and passes the entered code to
 * VerificationPresenter. The presenter calls the verify API and reports back through the
 * VerificationView methods here. The Intent extra "is_from_signup" picks the mode: it selects the
 * message text, which email or phone extras the verify and resend calls use, and whether back
 * navigation returns to sign-up or login. On success the auth token and user are stored, Firebase
 * sign-in and push-token upload are started, and the home screen replaces this one.
 */
package com.elvanor.camighty.android.ui.verification;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.verification.VerificationResponse;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.ui.signup.SignUpActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.goodiebag.pinview.Pinview;

public class VerificationActivity extends BaseActivity implements VerificationView {

    private VerificationPresenter presenter;
    private Dialog dialog;

    private boolean isFromSignUp;
    private Pinview pinView;

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup layoutView) {
        // Inflated with no parent and then added, so the root layout parameters from the XML are
        // not applied.
        layoutView.addView(inflater.inflate(R.layout.activity_verification, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        presenter = new VerificationPresenter(this);

        // Read once here for the resend click and the back press, while the pin listener reads the
        // same extra again on each completion.
        isFromSignUp=getIntent().getBooleanExtra("is_from_signup",false);

        presenter.setVerifyMessage(isFromSignUp);



        pinView = findViewById(R.id.activity_verification_otp_pinview);

        // The fromUser flag is not checked, so verification starts on every completion the pin
        // view reports.
        pinView.setPinViewEventListener((pinview, fromUser) -> {

            // Verify the entered OTP

            hideKeyboard();

            Boolean isFromSignUp = getIntent().getBooleanExtra("is_from_signup", false);
            String otp = pinView.getValue();
            // In sign-up mode only emailFromSignUp is used; otherwise the presenter decides from
            // the format of the "phone" extra whether it is an email or a phone number.
            String emailFromSignUp = getIntent().getStringExtra("email_signup");
            String emailOrPhone = getIntent().getStringExtra("phone");

            presenter.callLoginOrSignUpApi(isFromSignUp, emailFromSignUp, emailOrPhone, otp);

        });

        findViewById(R.id.activity_verification_resendotp_textview).setOnClickListener(view -> {
            // Resend the OTP

            pinView.setInputType(Pinview.InputType.TEXT);
            // The input type is switched to text around the clear and then back to number, and the
            // pin is emptied before the resend request starts.
            pinView.setValue("");
            pinView.setInputType(Pinview.InputType.NUMBER);

            presenter.checkFromSignUpAndCallResendOTP(isFromSignUp,getIntent());


        });
    }

    @Override
    public void setSignUpMessage() {
        ((TextView)findViewById(R.id.activity_verification_details_textview)).setText(Html.fromHtml(getIntent().getStringExtra("signup_message")));
    }

    @Override
    public void setLogInMessage() {
        ((TextView)findViewById(R.id.activity_verification_details_textview)).setText(Html.fromHtml(getIntent().getStringExtra("login_message")));
    }

    /**
     * Opens Home activity when the response from the API gives success.
     */
    @Override
    public void onVerificationSuccess(VerificationResponse response) {
        // The token and user are saved before the presenter calls, and the home screen opens at
        // once without waiting for the asynchronous Firebase sign-in or token upload.
        AppUtil.saveAuthToken(response.getAuthToken());
        AppUtil.saveUser(response.getUser());
        presenter.signInWithFirebase(response.getFirebaseToken(),response.getUser());
        presenter.sendFCMTRegistrationToken(response.getAuthToken(),AppUtil.getRegistrationToken());
        openQuestionAndAnswerActivity();
    }

    @Override
    public void openSignUpActivity() {
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }

    @Override
    public void openLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void openQuestionAndAnswerActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void resendOTPOnSuccess() {
        AppUtil.showAlert(this, getString(R.string.success), getString(R.string.otp_resent), (dialogInterface, i) -> dialogInterface.dismiss());
    }

    /**
     * Making progress bar visible
     */
    @Override
    public void showLoading() {
        // Each call replaces the stored dialog, so hideLoading only dismisses the most recent one.
        dialog = AppUtil.showLoading(this);
    }

    /**
     * Hiding the progress bar
     */
    @Override
    public void hideLoading() {
        AppUtil.hideLoading(dialog);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced: this screen is finished and sign-up or login is
        // reopened, depending on isFromSignUp.
        presenter.checkIsFromSignup(isFromSignUp);
    }
}
