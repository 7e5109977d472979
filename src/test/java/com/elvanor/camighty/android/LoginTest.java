/*
 * Tests the entry flow under Robolectric, using helpers inherited from AppTestBase. Each test
 * starts a screen, acts on its views, then checks the intent it starts next, the stored token or
 * the server's own record. The flows covered are the launcher landing on login, a saved session
 * skipping login, an expired token sending the user back, and a mobile number leading either to
 * sign-up or to an OTP screen.
 */
package com.elvanor.camighty.android;

import android.content.Intent;

import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.ui.signup.SignUpActivity;
import com.elvanor.camighty.android.ui.verification.VerificationActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherOpensLoginAndASavedSessionGoesOnToHome() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, launch);
        // With no session stored, the login screen stays put and starts nothing.
        assertNull(nextStarted(login));
        assertNotNull(login.findViewById(R.id.activity_login_mobile_edittext));

        signedIn("Asha Rao", false);
        // The same launcher intent is reused after signedIn, so what sends login on to home (and
        // finishes it) is the stored session, not the intent.
        LoginActivity again = start(LoginActivity.class, launch);
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void expiredSessionSendsTheUserToLoginWithItsMessage() throws Exception {
        signedIn("Expired", false);
        // The stored token is replaced with one the test expects the server to refuse, so the home
        // screen's request fails once settle lets it run.
        com.elvanor.camighty.android.utils.AppUtil.saveAuthToken("Bearer expired");
        HomeActivity home = start(HomeActivity.class);
        settle();
        Intent login = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // With a default of false, a missing extra also fails this check.
        assertTrue(login.getBooleanExtra("unauthorized_access", false));
        assertNull(com.elvanor.camighty.android.utils.AppUtil.getAuthToken());
        start(LoginActivity.class, login);
        assertEquals("Your session has expired. Please log in again.", dialogMessage());
    }

    @Test
    public void emptyNumberIsRefusedNewNumberSignsUpAndRegisteredNumberGetsAnOtp() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.activity_login_button);
        assertNotNull(error(login, R.id.activity_login_mobile_edittext));
        assertNull(nextStarted(login));

        String mobile = newMobile();
        // The number is typed without its first three characters, yet the extra must equal the
        // full number, so the screen puts that leading part back before passing it on.
        type(login, R.id.activity_login_mobile_edittext, mobile.substring(3));
        click(login, R.id.activity_login_button);
        Intent signUp = nextStarted(login);
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals(mobile, signUp.getStringExtra("mobile"));

        // Registering the number directly through the API makes the same input take the registered
        // branch on the next try.
        com.elvanor.camighty.android.remote.RetrofitFactory.getCaAPI()
                .signUp("ravi@example.com", mobile, "Ravi", "Pune", "ca").blockingFirst();
        login = start(LoginActivity.class);
        type(login, R.id.activity_login_mobile_edittext, mobile.substring(3));
        click(login, R.id.activity_login_button);
        Intent otp = nextStarted(login);
        assertEquals(VerificationActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(mobile, otp.getStringExtra("phone"));
        assertTrue(otp.getStringExtra("login_message").contains(mobile));
        assertNotNull(server.otp(mobile));
    }
}
