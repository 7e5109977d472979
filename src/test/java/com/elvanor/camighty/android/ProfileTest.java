/*
 * Tests profiles and profile data under Robolectric, combining screen actions with checks against
 * the server through RetrofitFactory. For notifications, the tests also use the Firebase Firestore
 * data that the notifications screen shows. The cases are a profile view creating a notification
 * for its owner, editing profile fields, adding, editing and deleting work experience through
 * month pickers, notification order with a failed fetch, and editing a user with no member type.
 * Switching users is done either with signedIn or by saving a token and user through AppUtil.
 */
package com.elvanor.camighty.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.verification.VerificationResponse;
import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.editprofile.EditProfileActivity;
import com.elvanor.camighty.android.ui.notifications.NotificationsActivity;
import com.elvanor.camighty.android.ui.profile.ProfileActivity;
import com.elvanor.camighty.android.ui.workexperience.WorkExperienceActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void viewingAProfileNotifiesItsOwnerWhoOpensTheViewerFromTheList() throws Exception {
        VerificationResponse owner = signedIn("Priya Shah", false);
        VerificationResponse viewer = signedIn("Vikram Joshi", false);
        // The viewer, signed in last, opens the owner's profile. The test expects that visit to
        // create the owner's notification.
        ProfileActivity profile = start(ProfileActivity.class, new Intent().putExtra("user", owner.getUser()));
        assertEquals("Priya Shah", text(profile, R.id.activity_profile_name_text));
        assertEquals(3, ((TabLayout) profile.findViewById(R.id.activity_profile_tabs)).getTabCount());

        // Saving the owner's token and user makes the owner current without a new sign-in.
        AppUtil.saveAuthToken(owner.getAuthToken());
        AppUtil.saveUser(owner.getUser());
        NotificationsActivity notifications = start(NotificationsActivity.class);
        // Rows arrive asynchronously, so the test waits for the first one before checking there is
        // exactly one.
        waitUntil(() -> count(notifications, R.id.activity_notifications_recycler) > 0);
        assertEquals(1, count(notifications, R.id.activity_notifications_recycler));
        assertEquals("Vikram Joshi viewed your profile", ((TextView) row(notifications, R.id.activity_notifications_recycler, 0)
                .findViewById(R.id.row_notifications_recycler_item_text_view)).getText().toString());
        row(notifications, R.id.activity_notifications_recycler, 0).performClick();
        Intent opened = nextStarted(notifications);
        // Opening the row passes the viewer's id as user_id. Because the default is 0, a missing
        // extra fails the check.
        assertEquals(viewer.getUser().getId(), opened.getLongExtra("user_id", 0));
        ProfileActivity viewerProfile = start(ProfileActivity.class, opened);
        assertEquals("Vikram Joshi", text(viewerProfile, R.id.activity_profile_name_text));
    }

    @Test
    public void editProfileSavesTheDetails() {
        signedIn("Old Name", false);
        EditProfileActivity edit = start(EditProfileActivity.class);
        assertEquals("Old Name", text(edit, R.id.activity_edit_profile_name_edittext));
        type(edit, R.id.activity_edit_profile_name_edittext, "New Name");
        type(edit, R.id.activity_edit_profile_works_at_edittext, "Mehta and Co");
        shadowOf(edit).clickMenuItem(R.id.item_save);
        assertTrue(edit.isFinishing());
        User saved = RetrofitFactory.getCaAPI().getWelcome(AppUtil.getAuthToken()).blockingFirst().getUser();
        assertEquals("New Name", saved.getName());
        assertEquals("Mehta and Co", saved.getWorksAt());
        // The member type, which the test never touches, must still be ca on the server after the
        // save.
        assertEquals("ca", saved.getMemberType());
    }

    /**
     * Opens the month picker for a date field, sets the month and then the year on its number
     * pickers, and confirms. Month values are 1-based: a month of 3 shows as Mar, as the next
     * check in the add test expects.
     */
    private static void pickMonth(WorkExperienceActivity activity, int id, int year, int month) throws Exception {
        click(activity, id);
        settle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MonthYearPickerDialog");
        Dialog dialog = picker.getDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_month)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.picker_year)).setValue(year);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void workExperienceIsCheckedAddedEditedAndDeleted() throws Exception {
        signedIn("Worker", false);
        WorkExperienceActivity add = start(WorkExperienceActivity.class);
        shadowOf(add).clickMenuItem(R.id.item_save);
        // Saving an empty form must flag the job title field.
        assertNotNull(error(add, R.id.activity_work_experience_job_title_text));

        type(add, R.id.activity_work_experience_job_title_text, "Audit Senior");
        type(add, R.id.activity_work_experience_location_autocomplete_places_text, "Pune");
        type(add, R.id.activity_work_experience_company_text, "Rao Associates");
        pickMonth(add, R.id.activity_work_experience_from_date_text, 2019, 3);
        assertEquals("Mar 2019", text(add, R.id.activity_work_experience_from_date_text));
        // An end month before the start month is rejected with a dialog, and the end field is left
        // empty.
        pickMonth(add, R.id.activity_work_experience_to_date_text, 2018, 1);
        assertEquals("The end date must come after the start date.", dialogMessage());
        assertEquals("", text(add, R.id.activity_work_experience_to_date_text));

        ((SwitchButton) add.findViewById(R.id.activity_work_experience_current_working_switch_button)).setChecked(true);
        assertEquals("Present", text(add, R.id.activity_work_experience_to_date_text));
        assertFalse(add.findViewById(R.id.activity_work_experience_to_date_text).isEnabled());
        type(add, R.id.activity_work_experience_description, "Statutory audits");
        shadowOf(add).clickMenuItem(R.id.item_save);
        WorkExperienceResponse added = shadowOf(add).getResultIntent().getParcelableExtra("work_experience");
        // The from date comes back as the year, an unpadded month and day 01, so March 2019 gives
        // 2019-3-01.
        assertEquals("2019-3-01", added.getFromDate());
        assertEquals("Statutory audits", added.getDescription());
        assertTrue(added.isPresent());

        // Passing the returned experience with position 0 opens the screen for editing, prefilled
        // with the saved from date.
        WorkExperienceActivity edit = start(WorkExperienceActivity.class,
                new Intent().putExtra("work_experience", added).putExtra("position", 0));
        assertEquals("Mar 2019", text(edit, R.id.activity_work_experience_from_date_text));
        type(edit, R.id.activity_work_experience_job_title_text, "Audit Manager");
        shadowOf(edit).clickMenuItem(R.id.item_save);
        assertEquals("Audit Manager", ((WorkExperienceResponse) shadowOf(edit).getResultIntent()
                .getParcelableExtra("work_experience")).getTitle());

        // The stored user is refreshed from the server so the edit profile screen lists the
        // experience just added.
        User user = RetrofitFactory.getCaAPI().getWelcome(AppUtil.getAuthToken()).blockingFirst().getUser();
        AppUtil.saveUser(user);
        EditProfileActivity profile = start(EditProfileActivity.class);
        assertEquals(1, count(profile, R.id.activity_edit_profile_work_experience_recycler));
        // The delete call is made directly with row 0 and the experience id. It must empty both
        // the on-screen list and the server's list.
        profile.getDeleteWorkExperienceApi(0, added.getId());
        assertEquals(0, count(profile, R.id.activity_edit_profile_work_experience_recycler));
        // The comparison is with an empty ArrayList, so the server must return an empty list, not
        // null.
        assertEquals(new ArrayList<>(), RetrofitFactory.getCaAPI().getWelcome(AppUtil.getAuthToken()).blockingFirst()
                .getUser().getWorkExperienceResponses());
    }

    @Test
    public void aNotificationWithoutATimeIsListedLastAndAFailedFetchSaysSo() throws Exception {
        VerificationResponse owner = signedIn("Notified Owner", false);
        // A second user fetching the owner's profile through the API is what the test relies on
        // for the first notification.
        RetrofitFactory.getCaAPI().getUserProfile(signedIn("Curious Viewer", false).getAuthToken(), owner.getUser().getId()).blockingFirst();
        AppUtil.saveAuthToken(owner.getAuthToken());
        AppUtil.saveUser(owner.getUser());
        // A notification document named welcome, with only a message and no time field, is written
        // under the owner's notifications.
        com.google.android.gms.tasks.Task<Void> welcome = com.google.firebase.firestore.FirebaseFirestore.getInstance()
                .collection("users").document(String.valueOf(owner.getUser().getId())).collection("notifications").document("welcome")
                .set(java.util.Collections.singletonMap("message", "Welcome to the community"));
        // Waits for the write to succeed so the screen can read both entries.
        waitUntil(welcome::isSuccessful);
        NotificationsActivity notifications = start(NotificationsActivity.class);
        waitUntil(() -> count(notifications, R.id.activity_notifications_recycler) == 2);
        // The welcome entry has no time, so it must be the second and last row.
        assertEquals("Welcome to the community", ((TextView) row(notifications, R.id.activity_notifications_recycler, 1)
                .findViewById(R.id.row_notifications_recycler_item_text_view)).getText().toString());

        String serverUrl = System.getProperty(RetrofitFactory.SERVER_URL_PROPERTY);
        // With the URL at port 1 on localhost, the screen's fetch cannot connect. The finally
        // block restores the real URL even if an assertion fails, so later tests reach the server.
        System.setProperty(RetrofitFactory.SERVER_URL_PROPERTY, "http://localhost:1/");
        try {
            NotificationsActivity offline = start(NotificationsActivity.class);
            // Waits until the newest dialog has a message view, then checks that, of all shown
            // dialogs, only the newest is still showing.
            waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertEquals(dialog == ShadowDialog.getLatestDialog(), dialog.isShowing());
            }
            assertNotNull(dialogMessage());
            // A failed fetch must leave the list empty.
            assertEquals(0, count(offline, R.id.activity_notifications_recycler));
        } finally {
            System.setProperty(RetrofitFactory.SERVER_URL_PROPERTY, serverUrl);
        }
    }

    @Test
    public void aMemberWithNoMemberTypeYetEditsTheProfile() {
        User user = signedIn("Typeless", false).getUser();
        // The stored user has no member type but does have a membership number. The edit screen
        // must still open and show the name.
        user.setMemberType(null);
        user.setMembershipNumber("445566");
        AppUtil.saveUser(user);
        EditProfileActivity edit = start(EditProfileActivity.class);
        assertEquals("Typeless", text(edit, R.id.activity_edit_profile_name_edittext));
    }
}
