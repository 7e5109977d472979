/*
 * Drives the home screen against the stub server. Each test signs members up with signedIn, starts
 * HomeActivity, then runs the main looper with settle or waitUntil before reading views. The tests
 * cover the post feed (order, votes, the author link and the drawer's category switch), the bottom
 * tabs, the news and notification badges fed by Firestore documents, the More tab and logout, and
 * starting a question. The Firestore documents written here are shared by all tests in the
 * process, so the news count test writes total_count back in a finally block.
 */
package com.elvanor.camighty.android;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.verification.VerificationResponse;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.about.AboutActivity;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.ui.notifications.NotificationsActivity;
import com.elvanor.camighty.android.ui.profile.ProfileActivity;
import com.elvanor.camighty.android.ui.question.QuestionActivity;
import com.elvanor.camighty.android.ui.templateslist.TemplatesListActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Reads the text of a TextView found under the given root, such as a single list row, rather
     * than under the whole activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsPostsVotesAndTheDrawerChangesTheCategory() throws Exception {
        // signedIn saves the token and the user on every call, so the later Reader call leaves
        // Reader as the signed-in member when HomeActivity starts, while the verified author's two
        // questions are already on the server.
        VerificationResponse author = signedIn("Dev Author", true);
        postQuestion(author.getAuthToken(), "How is GST on exports refunded?", 4);
        postQuestion(author.getAuthToken(), "Which audit standard covers documentation?", 3);
        signedIn("Reader", false);
        HomeActivity home = start(HomeActivity.class);
        settle();
        int rows = count(home, R.id.fragment_home_posts_recycler);
        // At least six rows: the two questions posted above plus at least four others.
        assertTrue(rows >= 2 + 4);
        View first = row(home, R.id.fragment_home_posts_recycler, 0);
        // The audit question was posted second and is expected at row 0, so the feed is expected
        // to put the newest post first.
        assertEquals("Which audit standard covers documentation?", text(first, R.id.row_question_and_answer_recycler_item_question_text_view));

        // The first upvote shows a count of 1, and a second click takes the vote back, so the
        // label reads "Vote" again. Row 0 is fetched anew each time rather than reusing first, so
        // each assertion reads whatever view holds position 0 after the change.
        first.findViewById(R.id.row_question_and_answer_recycler_item_upvote_imageview).performClick();
        assertEquals("1", text(row(home, R.id.fragment_home_posts_recycler, 0), R.id.row_question_and_answers_recycler_item_vote_text_view));
        row(home, R.id.fragment_home_posts_recycler, 0).findViewById(R.id.row_question_and_answer_recycler_item_upvote_imageview).performClick();
        assertEquals("Vote", text(row(home, R.id.fragment_home_posts_recycler, 0), R.id.row_question_and_answers_recycler_item_vote_text_view));

        // A tap on the author's name lands on the nearest view that listens: the author header.
        View name = row(home, R.id.fragment_home_posts_recycler, 0).findViewById(R.id.row_question_and_answer_recycler_item_name_text_view);
        assertEquals("Dev Author", ((TextView) name).getText().toString());
        while (!name.hasOnClickListeners()) name = (View) name.getParent();
        name.performClick();
        // The profile intent carries the author as a parcelable "user" extra, and the test
        // compares it by id.
        android.content.Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author.getUser().getId(), ((User) profile.getParcelableExtra("user")).getId());

        NavigationView drawer = home.findViewById(R.id.activity_home_navigation_view);
        // gst stays -1 if no drawer item is titled GST, and performIdentifierAction then matches
        // no item, so the category assertions below fail.
        int gst = -1;
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            if (drawer.getMenu().getItem(i).getTitle().toString().equals("GST")) gst = drawer.getMenu().getItem(i).getItemId();
        }
        // Picking the GST item reloads the feed for that category. settle lets the reply and the
        // view updates run before the header text and the first row are read.
        drawer.getMenu().performIdentifierAction(gst, 0);
        settle();
        assertEquals("GST", ((TextView) home.findViewById(R.id.activity_home_category_textview)).getText().toString());
        assertEquals("How is GST on exports refunded?", text(row(home, R.id.fragment_home_posts_recycler, 0),
                R.id.row_question_and_answer_recycler_item_question_text_view));
    }

    @Test
    public void tabsShowJobsNewsAndResourcesAndBadgesFollowFirestore() throws Exception {
        // The badges are driven by Firestore listeners. The news badge turns visible on its own
        // after the start, and the notification badge stays INVISIBLE while there is no
        // notification.
        VerificationResponse me = signedIn("Badge Reader", false);
        HomeActivity home = start(HomeActivity.class);
        View newsBadge = home.findViewById(R.id.activity_home_news_badge);
        waitUntil(() -> newsBadge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, newsBadge.getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.activity_home_notification_badge_textview).getVisibility());

        // A second member views this member's profile through the API, which is expected to give
        // one unread notification. signedIn switched the saved session to the visitor, so the
        // first member's token and user are saved back before the test waits for the badge to read
        // 1.
        VerificationResponse visitor = signedIn("Visitor", false);
        RetrofitFactory.getCaAPI().getUserProfile(visitor.getAuthToken(), me.getUser().getId()).blockingFirst();
        AppUtil.saveAuthToken(me.getAuthToken());
        AppUtil.saveUser(me.getUser());
        waitUntil(() -> home.findViewById(R.id.activity_home_notification_badge_textview).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_notification_badge_textview).getVisibility());
        assertEquals("1", ((TextView) home.findViewById(R.id.activity_home_notification_badge_textview)).getText().toString());

        BottomNavigationView tabs = home.findViewById(R.id.activity_home_bottom_navigation);
        // The jobs tab must list at least four jobs, and the news tab at least three. Opening the
        // news tab is expected to hide the news badge.
        tabs.setSelectedItemId(R.id.item_jobs);
        settle();
        assertTrue(count(home, R.id.fragment_jobs_recycler) >= 4);

        tabs.setSelectedItemId(R.id.item_news);
        settle();
        assertTrue(count(home, R.id.fragment_news_recycler) >= 3);
        waitUntil(() -> newsBadge.getVisibility() == View.GONE);
        assertEquals(View.GONE, newsBadge.getVisibility());

        // On the Resources tab, the templates button starts TemplatesListActivity, and the
        // header's notification area starts NotificationsActivity. nextStarted takes each started
        // intent in turn.
        tabs.setSelectedItemId(R.id.item_resources);
        click(home, R.id.fragment_resources_templates_button);
        assertEquals(TemplatesListActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        click(home, R.id.activity_home_notification_layout);
        assertEquals(NotificationsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void moreOpensAboutAndLogOutEndsTheSession() throws Exception {
        signedIn("Leaving Member", false);
        HomeActivity home = start(HomeActivity.class);
        settle();
        ((BottomNavigationView) home.findViewById(R.id.activity_home_bottom_navigation)).setSelectedItemId(R.id.item_more);
        click(home, R.id.fragment_more_about);
        assertEquals(AboutActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // The token is kept before logout so the server can be asked afterwards whether it still
        // accepts it.
        String token = AppUtil.getAuthToken();
        shadowOf(home).clickMenuItem(R.id.item_logout);
        // button1 is the alert's positive button, which confirms the logout.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertNull(AppUtil.getAuthToken());
        // The old token must now be refused. blockingFirst may throw the HTTP error itself or wrap
        // it in a RuntimeException, so both shapes are accepted.
        try {
            RetrofitFactory.getCaAPI().getWelcome(token).blockingFirst();
            throw new AssertionError("the old session still works");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof retrofit2.HttpException || e instanceof retrofit2.HttpException);
        }
    }

    /**
     * Runs the main looper until the task succeeds and returns its result. If the task does not
     * succeed within waitUntil's 15 s, getResult is reached anyway.
     */
    private static <T> T done(Task<T> task) throws InterruptedException {
        waitUntil(task::isSuccessful);
        return task.getResult();
    }

    @Test
    public void aNewsCountWithoutATotalHidesTheBadgeAndAClosedHomeStopsListening() throws Exception {
        VerificationResponse me = signedIn("Badge Keeper", false);
        // Built through the controller rather than start, so the activity can later be paused,
        // stopped and destroyed through it.
        ActivityController<HomeActivity> controller = shown(Robolectric.buildActivity(HomeActivity.class).setup());
        View newsBadge = controller.get().findViewById(R.id.activity_home_news_badge);
        View notificationBadge = controller.get().findViewById(R.id.activity_home_notification_badge_textview);
        waitUntil(() -> newsBadge.getVisibility() == View.VISIBLE);
        DocumentReference newsCount = FirebaseFirestore.getInstance().collection("news_count").document("count");
        // The current total is read first so the finally block can write it back, because
        // news_count/count is shared by every test in this process.
        Long total = done(newsCount.get()).getLong("total_count");
        try {
            // The document is replaced by one without total_count, and the news badge must then
            // hide.
            done(newsCount.set(Collections.singletonMap("updated", true)));
            waitUntil(() -> newsBadge.getVisibility() == View.GONE);
            assertEquals(View.GONE, newsBadge.getVisibility());

            // After the activity is destroyed, an unread count of 2 is written for this member.
            // The badge views are still held here, so a listener that was still attached would
            // make the notification badge visible.
            controller.pause().stop().destroy();
            done(FirebaseFirestore.getInstance().collection("users").document(String.valueOf(me.getUser().getId()))
                    .collection("notifications_count").document("count").set(Collections.singletonMap("unread_count", 2L)));
        } finally {
            done(newsCount.set(Collections.singletonMap("total_count", total)));
        }
        // The looper is settled over and over for 2.5 s to give any late listener callback time to
        // arrive, and then neither badge may have changed.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) settle();
        assertEquals(View.GONE, newsBadge.getVisibility());
        assertEquals(View.INVISIBLE, notificationBadge.getVisibility());
    }

    @Test
    public void aMemberWithNoVerificationStatusYetStartsAQuestion() throws Exception {
        // The member signs up verified. Once the screen is up, the saved user's status is cleared,
        // so the fab's click sees a null verification status and must still start
        // QuestionActivity.
        User user = signedIn("Statusless", true).getUser();
        HomeActivity home = start(HomeActivity.class);
        settle();
        user.setVerificationStatus(null);
        AppUtil.saveUser(user);
        click(home, R.id.fragment_home_posts_fab);
        assertEquals(QuestionActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
