/*
 * Holds the logic behind the verification screen: it chooses the message, sends the code to the
 * verify endpoint as email or phone, resends the code through the login endpoint, and routes back
 * navigation. Network calls run on the IO scheduler and deliver on the main thread through
 * CallbackWrapper, which receives the view. After verification the activity calls
 * signInWithFirebase, which signs into Firebase with a custom token and makes sure the user's
 * Firestore document and its notification counter exist. It also calls sendFCMTRegistrationToken,
 * which posts the device token with the platform "android".
 */
package com.elvanor.camighty.android.ui.verification;

import android.content.Intent;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.catables.CategoriesTable;
import com.elvanor.camighty.android.model.notification.NotificationCount;
import com.elvanor.camighty.android.model.verification.VerificationResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

class VerificationPresenter extends BasePresenter {
    private static final String REGEX_EMAIL = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}";
    private static final String LOGIN_SUCCESS = "success";
    private static final String VERIFIED = "verified";
    private VerificationView view;


    /**
     * Set on each signInWithFirebase call and read inside its completion callbacks.
     */
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firebaseFirestore;


    VerificationPresenter(VerificationView verificationView) {
        this.view = verificationView;
    }

    void setVerifyMessage(boolean isFromSignUp) {
        if(isFromSignUp){
            view.setSignUpMessage();
        }
        else {
            view.setLogInMessage();
        }
    }

    void callLoginOrSignUpApi(Boolean isFromSignUp, String emailFromSignUp, String emailOrPhone, String otp) {

        if (isFromSignUp) {

            // The sign-up path always verifies by email, never by phone.
            verifyApi(emailFromSignUp, null, otp);

        } else {

            // Exactly one of email and phone is sent; the other is null.
            if(emailOrPhone.matches(REGEX_EMAIL)){
                verifyApi(emailOrPhone,null,otp);

            }
            else {
                verifyApi(null,emailOrPhone,otp);

            }
        }
    }

    private void verifyApi(String email, String phone, String otp) {
        view.showLoading();

        RetrofitFactory.getCaAPI().verify(email, phone, otp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<VerificationResponse>(view) {
                    @Override
                    protected void onSuccess(VerificationResponse response) {
                        view.hideLoading();
                        // Categories returned with the verification are written to the local
                        // table, one insert-or-replace each, before the view is told of success; a
                        // null list skips this step.
                        if (response.getCategoriesArrayList() != null) {
                            for (Categories categories : response.getCategoriesArrayList()) {
                                CategoriesTable.insertOrReplace(categories);
                            }
                        }
                        view.onVerificationSuccess(response);

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        // Loading is hidden first, then the error handling in CallbackWrapper
                        // runs.
                        super.onError(e);
                    }
                });
    }

    void checkIsFromSignup(boolean isFromSignUp) {
        if(isFromSignUp){
            view.openSignUpActivity();
        }
        else {
            view.openLoginActivity();
        }
    }

    /**
     * Resending the OTP calls login with the email, or with the phone, that the OTP was sent for.
     */
    void getLogInApi(String emailOrPhone) {

        // A null argument counts as a phone, so login is then called with both email and phone
        // null.
        boolean isEmail = emailOrPhone != null && emailOrPhone.matches(REGEX_EMAIL);
        RetrofitFactory.getCaAPI().login(isEmail ? emailOrPhone : null, isEmail ? null : emailOrPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<ResponseBody>(view){
                    @Override
                    protected void onSuccess(ResponseBody response) {
                        // Only success is handled here; failures go to the default handling in
                        // CallbackWrapper.
                        view.resendOTPOnSuccess();
                    }
                });
    }


    void sendFCMTRegistrationToken(String authToken, String registrationToken) {
        RetrofitFactory.getCaAPI().sendRegistrationToken(authToken,registrationToken,"android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<ResponseBody>(view) {
                    @Override
                    protected void onSuccess(ResponseBody response) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void signInWithFirebase(String firebaseToken, User user) {


        firebaseAuth = FirebaseAuth.getInstance();
        // Turns on Firestore debug logging for the whole process.
        FirebaseFirestore.setLoggingEnabled(true);
        firebaseFirestore = FirebaseFirestore.getInstance();

        firebaseAuth.signInWithCustomToken(firebaseToken).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Each step runs only after the previous task succeeds; a failed task stops the
                // chain without notifying the view.
                firebaseFirestore.collection("users").document(String.valueOf(user.getId())).get().addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        if (task1.getResult().exists()) {
                            firebaseFirestore.collection("users").document(String.valueOf(user.getId())).collection("notifications_count").document("count")
                                    .get().addOnCompleteListener(task2 -> {
                                if (task2.isSuccessful()) {
                                    // The counter document is created with a fresh
                                    // NotificationCount only when it is absent, so an existing
                                    // count is kept.
                                    if (!task2.getResult().exists()) {
                                        firebaseFirestore.collection("users").document(String.valueOf(user.getId())).collection("notifications_count").document("count")
                                                .set(new NotificationCount());
                                    }
                                }
                            });
                        } else {
                            // A new user document is merged from the User object, and the counter
                            // is created only after that write succeeds; the failure listener does
                            // nothing.
                            firebaseFirestore.collection("users").document(String.valueOf(user.getId())).set(user,SetOptions.merge())
                                    .addOnSuccessListener(aVoid -> firebaseFirestore.collection("users").document(String.valueOf(user.getId())).collection("notifications_count").document("count")
                                            .set(new NotificationCount())).addOnFailureListener(e -> {

                            });

                        }
                    }
                });

            }

        });
    }

    public void checkFromSignUpAndCallResendOTP(boolean isFromSignUp, Intent intent) {

        if (isFromSignUp) {
            // Sign-up resends to the "phone_signup" extra and login to "phone"; getLogInApi then
            // picks email or phone by the pattern.
            getLogInApi(intent.getStringExtra("phone_signup"));
        } else {
            getLogInApi(intent.getStringExtra("phone"));

        }
    }
}
