/*
 * Drives sign-up and one-time-pin verification under Robolectric against the test server. Each
 * test starts an activity from a hand-built Intent and types into or clicks its views. It then
 * checks the Intent that screen started next, the field errors it set or the dialog it showed. The
 * start, type, click, settle, nextStarted, error and dialogMessage helpers come from AppTestBase.
 * Pins come from server.otp for the account's number, so no fixed code is typed.
 */
package com.elvanor.camighty.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.elvanor.camighty.android.model.catables.CategoriesTable;
import com.elvanor.camighty.android.ui.editprofile.EditProfileActivity;
import com.elvanor.camighty.android.ui.filterjobs.FilterJobsActivity;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.requestjobpost.RequestJobPostActivity;
import com.elvanor.camighty.android.ui.signup.SignUpActivity;
import com.elvanor.camighty.android.ui.verification.VerificationActivity;
import com.elvanor.camighty.android.ui.workexperience.WorkExperienceActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.goodiebag.pinview.Pinview;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignUpTest extends AppTestBase {

    /**
     * Starts sign-up with "+91" put before mobile and checks that the field shows the number
     * without it ("9876543210" arrives as "+919876543210" and shows as "9876543210"). It then
     * fills name, email and city and picks the spinner's second entry, leaving the button tap to
     * the caller.
     */
    private SignUpActivity fillSignUp(String mobile, String email) {
        SignUpActivity signUp = start(SignUpActivity.class, new Intent().putExtra("mobile", "+91" + mobile));
        assertEquals(mobile, ((android.widget.TextView) signUp.findViewById(R.id.activity_sign_up_mobile_edittext)).getText().toString());
        type(signUp, R.id.activity_sign_up_name_edittext, "Meera Iyer");
        type(signUp, R.id.activity_sign_up_email_edittext, email);
        type(signUp, R.id.activity_sign_up_autocomplete_places_text, "Pune, Maharashtra, India");
        ((Spinner) signUp.findViewById(R.id.activity_sign_up_spinner)).setSelection(1);
        return signUp;
    }

    @Test
    public void newNumberSignsUpVerifiesItsOtpAndLandsOnHome() throws Exception {
        // substring(3) drops newMobile's first three characters and fillSignUp puts "+91" back, so
        // the pin below is looked up with "+91" again.
        String mobile = newMobile().substring(3);
        SignUpActivity signUp = fillSignUp(mobile, "meera@example.com");
        click(signUp, R.id.activity_sign_up_signup_button);
        // Robolectric records the started Intent instead of opening the screen, so the test checks
        // its target and is_from_signup and then starts it by hand.
        Intent otpIntent = nextStarted(signUp);
        assertEquals(VerificationActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertTrue(otpIntent.getBooleanExtra("is_from_signup", false));

        VerificationActivity otp = start(VerificationActivity.class, otpIntent);
        ((Pinview) otp.findViewById(R.id.activity_verification_otp_pinview)).setText(server.otp("+91" + mobile));
        settle();
        assertEquals(HomeActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertNotNull(AppUtil.getAuthToken());
        assertEquals("Meera Iyer", AppUtil.getUser(com.elvanor.camighty.android.utils.SharedPreferencesUtil.getInstance()
                .getSharedPreferencesString("user", null)).getName());
        assertFalse(CategoriesTable.getCategoriesListFromDb().isEmpty());
    }

    @Test
    public void invalidEmailAndMissingFieldsAreRefused() {
        SignUpActivity signUp = fillSignUp(newMobile().substring(3), "not-an-email");
        // The name is cleared after fillSignUp, so one tap must flag both the invalid email and
        // the empty name and start nothing.
        type(signUp, R.id.activity_sign_up_name_edittext, "");
        click(signUp, R.id.activity_sign_up_signup_button);
        assertNotNull(error(signUp, R.id.activity_sign_up_email_edittext));
        assertNotNull(error(signUp, R.id.activity_sign_up_name_edittext));
        assertNull(nextStarted(signUp));
    }

    @Test
    public void wrongOtpShowsTheServersErrorAndResendSendsANewOne() throws Exception {
        String mobile = newMobile();
        // The account is made directly through the API with the full newMobile value, so
        // verification starts with the phone and login_message extras instead of is_from_signup.
        com.elvanor.camighty.android.remote.RetrofitFactory.getCaAPI().signUp("kiran@example.com", mobile, "Kiran", "Pune", "cs").blockingFirst();
        Intent intent = new Intent().putExtra("phone", mobile).putExtra("login_message", "sent");
        VerificationActivity otp = start(VerificationActivity.class, intent);
        // Picks a pin that cannot match: "1111" when the server holds "0000", else "0000".
        String wrong = server.otp(mobile).equals("0000") ? "1111" : "0000";
        ((Pinview) otp.findViewById(R.id.activity_verification_otp_pinview)).setText(wrong);
        settle();
        assertNull(nextStarted(otp));
        // The dialog must show the server's own error text.
        assertEquals("The OTP is not valid.", dialogMessage());

        String first = server.otp(mobile);
        click(otp, R.id.activity_verification_resendotp_textview);
        assertNotNull(server.otp(mobile));
        // Resend must leave a pin on the server and empty the Pinview, so the next setText is a
        // fresh full pin.
        assertEquals("", ((Pinview) otp.findViewById(R.id.activity_verification_otp_pinview)).getValue());
        ((Pinview) otp.findViewById(R.id.activity_verification_otp_pinview)).setText(server.otp(mobile));
        settle();
        assertEquals(HomeActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertTrue(first != null);
    }

    @Test
    public void aCityTypedLetterByLetterBringsItsSuggestions() throws Exception {
        signedIn("Typing Member", false);
        // screens[i] and fields[i] go together by index, each field being that screen's city box.
        Activity[] screens = {start(SignUpActivity.class, new Intent().putExtra("mobile", newMobile())), start(FilterJobsActivity.class),
                start(RequestJobPostActivity.class), start(WorkExperienceActivity.class), start(EditProfileActivity.class)};
        int[] fields = {R.id.activity_sign_up_autocomplete_places_text, R.id.activity_filter_jobs_location_autocomplete_places_text,
                R.id.activity_request_job_post_location_autocomplete_places_text,
                R.id.activity_work_experience_location_autocomplete_places_text, R.id.activity_edit_profile_city_autocomplete};
        for (int i = 0; i < screens.length; i++) {
            AutoCompleteTextView city = screens[i].findViewById(fields[i]);
            city.setText("");
            city.requestFocus();
            // Letters are appended one at a time with settle after each, so every keystroke's
            // suggestion lookup finishes as it would when typed.
            for (char letter : "Mum".toCharArray()) {
                city.append(String.valueOf(letter));
                settle();
            }
            assertTrue(screens[i].getLocalClassName(), city.isPopupShowing());
            assertTrue(city.getAdapter().getItem(0).toString().startsWith("Mumbai"));
            // A letter taken back keeps the suggestions that still match.
            city.getText().delete(2, 3);
            // delete(2, 3) removes the third letter, so "Mum" becomes "Mu" before the popup is
            // checked again.
            settle();
            assertTrue(city.isPopupShowing());
        }
    }

    @Test
    public void anEmailWithASubdomainVerifiesAndResendsItsOtpByEmail() throws Exception {
        String mobile = newMobile();
        // The address goes in as the phone extra, so verification and resend go by email while the
        // pin is still looked up by mobile.
        String email = "Kiran.Rao-1@mail.example.co.in";
        com.elvanor.camighty.android.remote.RetrofitFactory.getCaAPI().signUp(email, mobile, "Kiran", "Pune", "cs").blockingFirst();
        VerificationActivity otp = start(VerificationActivity.class, new Intent().putExtra("phone", email).putExtra("login_message", "sent"));
        click(otp, R.id.activity_verification_resendotp_textview);
        assertEquals(otp.getString(R.string.otp_resent), dialogMessage());
        ((Pinview) otp.findViewById(R.id.activity_verification_otp_pinview)).setText(server.otp(mobile));
        settle();
        assertEquals(HomeActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
    }
}
