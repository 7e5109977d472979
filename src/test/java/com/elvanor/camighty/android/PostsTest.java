/*
 * Tests the posting side of the app under Robolectric. Each test signs users in through
 * AppTestBase helpers, then checks both what the screens show and what the server returns through
 * RetrofitFactory. The areas covered are asking a question with a category and a file, being sent
 * to member verification, answering, voting, and saving and unsaving a post. The tests also cover
 * promoted posts, a camera photo that survives the question screen being recreated, and paging
 * that recovers after a failed request. Each activity is started on its own, so results between
 * screens are passed by hand with receiveResult.
 */
package com.elvanor.camighty.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.model.verification.VerificationResponse;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.answers.AnswersActivity;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.memberverification.MemberVerificationActivity;
import com.elvanor.camighty.android.ui.postanswer.PostAnswerActivity;
import com.elvanor.camighty.android.ui.promotedpostdetails.PromotedPostDetailsActivity;
import com.elvanor.camighty.android.ui.question.QuestionActivity;
import com.elvanor.camighty.android.ui.savedposts.SavedPostsActivity;
import com.elvanor.camighty.android.ui.templateslist.TemplatesListActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostsTest extends AppTestBase {

    /**
     * Reads a view's text as a String. A missing view or one that is not a TextView throws, which
     * fails the test.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void questionNeedsATitleAndACategoryAndIsPostedWithItsFile() throws Exception {
        signedIn("Asker", true);
        // Storage access is granted before the screen starts, so the file button can go straight
        // to the picker that the test reads later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuestionActivity question = start(QuestionActivity.class);
        // Posting with nothing filled in must flag both the title field and the category field.
        shadowOf(question).clickMenuItem(R.id.item_post);
        assertNotNull(error(question, R.id.activity_question_title_edittext));
        assertNotNull(error(question, R.id.activity_question_category_textview));

        type(question, R.id.activity_question_title_edittext, "Is TDS due on rent paid to a trust?");
        click(question, R.id.activity_question_category_textview);
        settle();
        Dialog categories = ShadowDialog.getLatestDialog();
        ListView list = categories.findViewById(R.id.select_dialog_listview);
        // Clicks the second entry (position 1, id 1) of the category list. After confirming with
        // the positive button, the field must show Taxation.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ((android.support.v7.app.AlertDialog) categories).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Taxation", text(question, R.id.activity_question_category_textview));

        // A real temp file with PDF-like content is created so its file Uri can be returned as the
        // picker's result.
        File pdf = File.createTempFile("lease", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 lease".getBytes());
        click(question, R.id.activity_question_file_button);
        ShadowActivity.IntentForResult picker = shadowOf(question).getNextStartedActivityForResult();
        // The picker result is delivered by hand, with the temp file's Uri as data, as if the user
        // had chosen that file.
        shadowOf(question).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        shadowOf(question).clickMenuItem(R.id.item_post);
        // A successful post finishes the screen and returns the created question in the result
        // extra question. Its attachment type is expected to be pdf, matching the temp file's
        // extension.
        assertTrue(question.isFinishing());
        QuestionPostResponse posted = shadowOf(question).getResultIntent().getParcelableExtra("question");
        assertEquals("Is TDS due on rent paid to a trust?", posted.getTitle());
        assertEquals("pdf", posted.getAttachmentType());
        assertEquals("Taxation", posted.getCategoriesArrayList().get(0).getName());
    }

    @Test
    public void unverifiedMemberIsSentToVerificationAndVerifiesWithAMembershipNumber() throws Exception {
        signedIn("New Member", false);
        // The intent argument is built before start runs, so the nested signedIn makes the poster
        // current while the question is created. The member is signed in again before the answer
        // click.
        AnswersActivity answers = start(AnswersActivity.class, new Intent().putExtra("post_id",
                postQuestion(signedIn("Poster", true).getAuthToken(), "Any question", 1).getId()));
        signedIn("New Member", false);
        click(answers, R.id.activity_answers_answer_button);
        // The member, signed in with false, is sent to verification instead of the answer screen.
        assertEquals(MemberVerificationActivity.class.getName(), nextStarted(answers).getComponent().getClassName());

        MemberVerificationActivity verification = start(MemberVerificationActivity.class,
                new Intent().putExtra("is_from_verification_post", true));
        click(verification, R.id.activity_member_verification_submit_button);
        // Submitting with an empty membership number must set an error on that field.
        assertNotNull(error(verification, R.id.activity_member_verification_membership_number_edittext));
        type(verification, R.id.activity_member_verification_membership_number_edittext, "123456");
        type(verification, R.id.activity_member_verification_dob_edittext, "1991-05-04");
        click(verification, R.id.activity_member_verification_submit_button);
        assertEquals("Your membership is verified.", dialogMessage());
        // Success is checked on the user stored under user in shared preferences, whose
        // verification status must now read verified.
        assertEquals("verified", AppUtil.getUser(SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null)).getVerificationStatus());
    }

    @Test
    public void postIsAnsweredVotedSavedAndUnsaved() throws Exception {
        VerificationResponse author = signedIn("Author", true);
        QuestionPostResponse post = postQuestion(author.getAuthToken(), "Depreciation on leased assets?", 5);
        signedIn("Answerer", true);
        AnswersActivity answers = start(AnswersActivity.class, new Intent().putExtra("post_id", post.getId()).putExtra("position", 0));
        assertEquals("Depreciation on leased assets?", text(answers, R.id.activity_answers_question_title_text));

        click(answers, R.id.activity_answers_upvote_image);
        // On a fresh post, upvoting takes the count from 0 to 1. Switching to a downvote then
        // gives -1, so the earlier upvote is taken back rather than merely offset.
        assertEquals("1", text(answers, R.id.activity_answers_vote_count_text));
        click(answers, R.id.activity_answers_downvote_image);
        assertEquals("-1", text(answers, R.id.activity_answers_vote_count_text));

        click(answers, R.id.activity_answers_answer_button);
        // The answer screen is opened for a result, so its intent is read from the
        // started-for-result queue and the activity is started from it.
        ShadowActivity.IntentForResult answerIntent = shadowOf(answers).getNextStartedActivityForResult();
        assertEquals(PostAnswerActivity.class.getName(), answerIntent.intent.getComponent().getClassName());
        PostAnswerActivity answer = start(PostAnswerActivity.class, answerIntent.intent);
        click(answer, R.id.activity_post_answer_button);
        // An empty answer is refused with an error on the text field.
        assertNotNull(error(answer, R.id.activity_post_answer_edittext));
        type(answer, R.id.activity_post_answer_edittext, "The lessee depreciates the right-of-use asset.");
        click(answer, R.id.activity_post_answer_button);
        // The answer screen's result code and intent are handed to the answers screen by hand. Its
        // list must then show the one new answer, and the server must hold one comment on the
        // post.
        shadowOf(answers).receiveResult(answerIntent.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertEquals(1, count(answers, R.id.activity_answers_recycler));
        assertEquals(1, RetrofitFactory.getCaAPI().getPost(author.getAuthToken(), post.getId()).blockingFirst().getComments().size());

        // The save icon works both ways: the first click saves the post, which then appears in the
        // saved list, and a second click on the same icon removes it.
        click(answers, R.id.activity_answers_save_image);
        assertEquals("Post saved", ShadowToast.getTextOfLatestToast());
        SavedPostsActivity saved = start(SavedPostsActivity.class);
        assertEquals(1, count(saved, R.id.activity_saved_posts_recycler));

        click(answers, R.id.activity_answers_save_image);
        assertEquals("Post removed from saved posts", ShadowToast.getTextOfLatestToast());
        answers.onBackPressed();
        Intent result = shadowOf(answers).getResultIntent();
        // Leaving with back must return is_answered true and is_saved false. Because is_saved
        // defaults to true here, a missing extra fails the check.
        assertTrue(result.getBooleanExtra("is_answered", false));
        assertTrue(!result.getBooleanExtra("is_saved", true));
        // After the unsave, the server's first page of saved posts must be empty.
        assertEquals(0, RetrofitFactory.getCaAPI().getSavedPosts(AppUtil.getAuthToken(), 1).blockingFirst().getQuestionPostResponses().size());
    }

    @Test
    public void savedPostVotedAndUnsavedLeavesTheListWithoutTouchingTheOtherRows() {
        VerificationResponse author = signedIn("Author", true);
        QuestionPostResponse first = postQuestion(author.getAuthToken(), "Audit of trusts?", 5);
        QuestionPostResponse second = postQuestion(author.getAuthToken(), "TDS on rent?", 5);
        VerificationResponse reader = signedIn("Reader", true);
        RetrofitFactory.getCaAPI().savePost(reader.getAuthToken(), first.getId()).blockingFirst();
        RetrofitFactory.getCaAPI().savePost(reader.getAuthToken(), second.getId()).blockingFirst();
        SavedPostsActivity saved = start(SavedPostsActivity.class);
        assertEquals(2, count(saved, R.id.activity_saved_posts_recycler));
        // The second row's title is read before any change, because once the first row leaves the
        // list this post is expected at index 0.
        String otherTitle = ((TextView) row(saved, R.id.activity_saved_posts_recycler, 1)
                .findViewById(R.id.row_question_and_answer_recycler_item_question_text_view)).getText().toString();

        // Opening a row starts the answers screen for a result. After an upvote and an unsave
        // there, the result is forwarded back to the saved list.
        row(saved, R.id.activity_saved_posts_recycler, 0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(saved).getNextStartedActivityForResult();
        AnswersActivity answers = start(AnswersActivity.class, open.intent);
        click(answers, R.id.activity_answers_upvote_image);
        click(answers, R.id.activity_answers_save_image);
        answers.onBackPressed();
        shadowOf(saved).receiveResult(open.intent, shadowOf(answers).getResultCode(), shadowOf(answers).getResultIntent());

        // The unsaved post drops out of the list. The remaining row keeps its own title and the
        // plain Vote label, so the upvote on the other post was not applied to it.
        assertEquals(1, count(saved, R.id.activity_saved_posts_recycler));
        android.view.View left = row(saved, R.id.activity_saved_posts_recycler, 0);
        assertEquals(otherTitle, ((TextView) left.findViewById(R.id.row_question_and_answer_recycler_item_question_text_view)).getText().toString());
        assertEquals("Vote", ((TextView) left.findViewById(R.id.row_question_and_answers_recycler_item_vote_text_view)).getText().toString());
    }

    @Test
    public void promotedPostCountsItsClickAndOpensItsAction() throws Exception {
        signedIn("Promo Reader", false);
        HomeActivity home = start(HomeActivity.class);
        settle();
        int before = countClicks(503);
        promotedRow(home, "Practice management tips").performClick();
        // countClicks sends clickPromotedPost itself, so the assertion expects the second reading
        // to be before + 2: one for the row click and one for the reading's own request.
        // Subtracting 1 compares that with before + 1.
        assertEquals(before + 1, countClicks(503) - 1);
        Intent details = nextStarted(home);
        assertEquals(PromotedPostDetailsActivity.class.getName(), details.getComponent().getClassName());
        PromotedPostDetailsActivity promoted = start(PromotedPostDetailsActivity.class, details);
        assertEquals("Practice management tips", text(promoted, R.id.activity_promoted_post_details_post_title_text_view));

        // The other promoted row leads to member verification rather than to a details screen.
        promotedRow(home, "Get verified").performClick();
        assertEquals(MemberVerificationActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /**
     * Scans the home list's rows in order and returns the first whose promoted-title view holds
     * the given title. Rows without that view are skipped; if nothing matches, it throws
     * AssertionError, failing the test with the title in the message.
     */
    private static android.view.View promotedRow(Activity activity, String title) {
        for (int i = 0; i < count(activity, R.id.fragment_home_posts_recycler); i++) {
            android.view.View row = row(activity, R.id.fragment_home_posts_recycler, i);
            TextView titleView = row.findViewById(R.id.row_promoted_post_item_question_text_view);
            if (titleView != null && title.equals(titleView.getText().toString())) return row;
        }
        throw new AssertionError("no promoted post " + title);
    }

    /**
     * Sends a click for the given promoted post id with the current token and reads the clicks
     * field from the JSON body. If that field is missing, getInt throws.
     */
    private static int countClicks(long promotedPostId) throws Exception {
        okhttp3.ResponseBody body = RetrofitFactory.getCaAPI().clickPromotedPost(AppUtil.getAuthToken(), promotedPostId).blockingFirst();
        return new org.json.JSONObject(body.string()).getInt("clicks");
    }

    @Test
    public void aPhotoTakenWhileTheQuestionScreenIsRecreatedIsAttached() throws Exception {
        signedIn("Photographer", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installCamera();
        // The screen is built through an ActivityController rather than start, so the same screen
        // can be recreated later in the test.
        ActivityController<QuestionActivity> question = Robolectric.buildActivity(QuestionActivity.class).setup();
        click(question.get(), R.id.activity_question_camera_button);
        // The output Uri handed to the camera intent is kept for comparison with the attachment
        // name after recreation.
        Uri photo = shadowOf(question.get()).getNextStartedActivityForResult().intent
                .getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        question.recreate();
        // The result goes to the recreated instance with request code 100 and no data intent, so
        // the name can only come from the output Uri the screen kept across recreation.
        shadowOf(question.get()).callOnActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(photo.getLastPathSegment(), text(question.get(), R.id.activity_question_attachment_name_text));
    }

    /**
     * Swipes a list on screen down to its end.
     */
    private static void scrollToEnd(Activity activity, int recyclerId) {
        android.support.v7.widget.RecyclerView recycler = activity.findViewById(recyclerId);
        // The list is measured and laid out at a fixed 1080 by 1200 size so it has rows and a
        // viewport. Without a layout pass, the scroll would have nothing to move.
        recycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1200);
        recycler.scrollBy(0, -1);
        // A 100000 pixel scroll is meant to reach the last row whatever the row heights are.
        recycler.scrollBy(0, 100000);
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        VerificationResponse me = signedIn("Scroller", true);
        // Eleven questions are posted and saved, and eleven templates are created, so the home,
        // saved and template lists each have a later page. The final check depends on that.
        for (int i = 0; i < 11; i++) {
            QuestionPostResponse post = postQuestion(me.getAuthToken(), "Paging question " + i, 1);
            RetrofitFactory.getCaAPI().savePost(me.getAuthToken(), post.getId()).blockingFirst();
            // Each template is a multipart request with a title part, a null second part and a
            // small PDF attachment.
            RetrofitFactory.getCaAPI().postTemplate(me.getAuthToken(), okhttp3.MultipartBody.Part.createFormData("title", "Template " + i),
                    null, okhttp3.MultipartBody.Part.createFormData("attachment", "form.pdf",
                            okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/pdf"), "%PDF"))).blockingFirst();
        }
        // The three screens are checked in turn, each paired with the list id at the same index in
        // lists.
        Activity[] screens = {start(HomeActivity.class), start(SavedPostsActivity.class), start(TemplatesListActivity.class)};
        int[] lists = {R.id.fragment_home_posts_recycler, R.id.activity_saved_posts_recycler, R.id.activity_templates_list_recycler};
        // The real server URL is kept so it can be restored after each failed scroll.
        String serverUrl = System.getProperty(RetrofitFactory.SERVER_URL_PROPERTY);
        for (int i = 0; i < screens.length; i++) {
            settle();
            int firstPage = count(screens[i], lists[i]);
            // The URL points at port 1 on localhost only around the first scroll, so the page
            // request that scroll triggers cannot connect. The network error dialog is then
            // expected, and the list must keep only its first page.
            System.setProperty(RetrofitFactory.SERVER_URL_PROPERTY, "http://localhost:1/");
            scrollToEnd(screens[i], lists[i]);
            System.setProperty(RetrofitFactory.SERVER_URL_PROPERTY, serverUrl);
            assertEquals(screens[i].getString(R.string.error_network_error), dialogMessage());
            assertEquals(firstPage, count(screens[i], lists[i]));
            // The second scroll runs with the real URL again and must add rows, which shows the
            // failed page is requested again.
            scrollToEnd(screens[i], lists[i]);
            assertTrue(screens[i].getLocalClassName(), count(screens[i], lists[i]) > firstPage);
        }
    }
}
