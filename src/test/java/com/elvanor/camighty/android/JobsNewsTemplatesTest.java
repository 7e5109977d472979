/*
 * Drives the jobs, news and templates screens against the stub server. Each test signs a member
 * in, then starts an activity either directly or with the intent that an earlier screen recorded
 * as started. Results are handed back with receiveResult, so activities that would reach each
 * other through startActivityForResult on a device are chained by hand. The helpers choose spinner
 * items by their text, write temporary files and return them as a file picker's result. Job and
 * news items are fetched straight from the API when a screen needs one as an intent extra.
 */
package com.elvanor.camighty.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvanor.camighty.android.model.all.Tags;
import com.elvanor.camighty.android.model.catables.TagsTable;
import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.model.news.NewsResponse;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.appliedjobs.AppliedJobsActivity;
import com.elvanor.camighty.android.ui.applyjob.ApplyJobActivity;
import com.elvanor.camighty.android.ui.createtemplate.CreateTemplateActivity;
import com.elvanor.camighty.android.ui.editcoverletter.EditCoverLetterActivity;
import com.elvanor.camighty.android.ui.filterjobs.FilterJobsActivity;
import com.elvanor.camighty.android.ui.home.HomeActivity;
import com.elvanor.camighty.android.ui.jobdetails.JobDetailsActivity;
import com.elvanor.camighty.android.ui.newsdetails.NewsDetailsActivity;
import com.elvanor.camighty.android.ui.requestjobpost.RequestJobPostActivity;
import com.elvanor.camighty.android.ui.templateslist.TemplatesListActivity;
import com.elvanor.camighty.android.utils.AppUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobsNewsTemplatesTest extends AppTestBase {

    /**
     * Reads a TextView's text by id from the whole activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Selects each position whose item text equals item, so with duplicates the last match wins,
     * and with no match the spinner keeps its current choice.
     */
    private static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) spinner.setSelection(i);
        }
    }

    /**
     * Each call creates a new temporary directory, so two files with the same name never clash.
     */
    private static File file(String name, String content) throws Exception {
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static void pick(Activity activity, int buttonId, File file) {
        click(activity, buttonId);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void jobFilterChoicesNarrowTheJobsList() throws Exception {
        signedIn("Job Seeker", false);
        FilterJobsActivity filter = start(FilterJobsActivity.class);
        // Filtering right after clearing, with nothing chosen, must leave the screen open.
        shadowOf(filter).clickMenuItem(R.id.item_clear_filter);
        click(filter, R.id.activity_filter_jobs_filter_button);
        assertTrue(!filter.isFinishing());
        select(filter, R.id.activity_filter_jobs_firm_type_spinner, "CA Firm");
        select(filter, R.id.activity_filter_jobs_functional_type_spinner, "Audit");
        click(filter, R.id.activity_filter_jobs_filter_button);
        // The result intent carries the choices as a serializable HashMap under filter_map, here
        // read by the key firm_type.
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("CA Firm", ((HashMap<?, ?>) result.getSerializableExtra("filter_map")).get("firm_type"));

        HomeActivity home = start(HomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.activity_home_bottom_navigation)).setSelectedItemId(R.id.item_jobs);
        settle();
        // Without a filter the jobs tab shows four jobs. After the filter result arrives, two
        // remain, with Audit Associate first.
        assertEquals(4, count(home, R.id.fragment_jobs_recycler));
        // receiveResult answers a request already on record, so a request with code 2 is started
        // first and its intent is then answered with the earlier filter result.
        home.startActivityForResult(new Intent(home, FilterJobsActivity.class), 2);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        settle();
        assertEquals(2, count(home, R.id.fragment_jobs_recycler));
        assertEquals("Audit Associate", ((TextView) row(home, R.id.fragment_jobs_recycler, 0)
                .findViewById(R.id.row_jobs_recycler_item_title_text_view)).getText().toString());
    }

    @Test
    public void clearedCityTakesItsCoordinatesOutOfTheFilter() {
        signedIn("City Seeker", false);
        FilterJobsActivity filter = start(FilterJobsActivity.class);
        AutoCompleteTextView city = filter.findViewById(R.id.activity_filter_jobs_location_autocomplete_places_text);
        city.setText("Mumbai");
        // The suggestion popup is not used here. Instead, a ListView with the field's adapter lets
        // the item click listener be called as if the first suggestion were tapped, after its text
        // is put in the field as a tap would.
        ListView suggestions = new ListView(filter);
        suggestions.setAdapter(city.getAdapter());
        city.setText(String.valueOf(city.getAdapter().getItem(0)));
        city.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        click(filter, R.id.activity_filter_jobs_filter_button);
        // Choosing a suggestion puts the place's coordinates into the filter under lat.
        assertNotNull(filterMap(filter).get("lat"));

        // A fresh screen is cleared and given only a job type, so neither lat nor long may carry
        // over from the earlier city choice.
        filter = start(FilterJobsActivity.class);
        shadowOf(filter).clickMenuItem(R.id.item_clear_filter);
        select(filter, R.id.activity_filter_jobs_job_type_spinner, "Part Time");
        click(filter, R.id.activity_filter_jobs_filter_button);
        assertEquals("Part Time", filterMap(filter).get("job_type"));
        assertNull(filterMap(filter).get("lat"));
        assertNull(filterMap(filter).get("long"));
    }

    private static HashMap<?, ?> filterMap(Activity filter) {
        return (HashMap<?, ?>) shadowOf(filter).getResultIntent().getSerializableExtra("filter_map");
    }

    @Test
    public void jobIsAppliedForWithACoverLetterAndAResumeAndListedUnderAppliedJobs() throws Exception {
        signedIn("Applicant", false);
        // The storage permissions are granted up front, before any screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Asks the API for page 1 of part-time jobs and takes the first one, expected to be
        // Accounts Executive, as the details screen's job extra.
        JobsResponse job = RetrofitFactory.getCaAPI().getFilteredJobs(AppUtil.getAuthToken(), 1, null, null, null, "part_time", null, null)
                .blockingFirst().getJobsResponses().get(0);
        JobDetailsActivity details = start(JobDetailsActivity.class, new Intent().putExtra("job", job).putExtra("position", 0));
        assertEquals("Accounts Executive", text(details, R.id.activity_job_details_title_text_view));
        click(details, R.id.activity_job_details_apply_button_layout);
        // The apply screen is started from the intent the details screen recorded, so it gets the
        // extras that screen put on it.
        Intent applyIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        ApplyJobActivity apply = start(ApplyJobActivity.class, applyIntent);
        // Applying is checked in order: first the missing cover letter, then the missing resume.
        // Each is reported in an alert that dialogMessage reads and closes.
        click(apply, R.id.activity_apply_job_apply_button_layout);
        assertEquals("Please write a cover letter.", dialogMessage());

        click(apply, R.id.activity_apply_job_edit_cover_letter_textview);
        ShadowActivity.IntentForResult edit = shadowOf(apply).getNextStartedActivityForResult();
        EditCoverLetterActivity letter = start(EditCoverLetterActivity.class, edit.intent);
        // Saving an empty letter must set an error on the field.
        shadowOf(letter).clickMenuItem(R.id.item_save);
        assertNotNull(error(letter, R.id.activity_edit_cover_letter_edittext));
        type(letter, R.id.activity_edit_cover_letter_edittext, "I keep branch accounts in order.");
        shadowOf(letter).clickMenuItem(R.id.item_save);
        // The letter screen's result code and intent are handed back to the apply screen by hand,
        // as the answer to the request it started.
        shadowOf(apply).receiveResult(edit.intent, shadowOf(letter).getResultCode(), shadowOf(letter).getResultIntent());
        assertEquals("I keep branch accounts in order.", text(apply, R.id.activity_apply_job_cover_letter_text));

        click(apply, R.id.activity_apply_job_apply_button_layout);
        assertEquals("Please attach your resume.", dialogMessage());
        pick(apply, R.id.activity_apply_job_upload_button, file("resume.pdf", "%PDF resume"));
        click(apply, R.id.activity_apply_job_apply_button_layout);
        // With both parts present, the apply screen finishes, and the application is the only row
        // under applied jobs.
        assertTrue(apply.isFinishing());
        AppliedJobsActivity applied = start(AppliedJobsActivity.class);
        assertEquals(1, count(applied, R.id.activity_applied_jobs_recycler));
    }

    @Test
    public void jobPostingIsRequested() {
        signedIn("Employer", false);
        RequestJobPostActivity request = start(RequestJobPostActivity.class);
        type(request, R.id.activity_request_job_post_job_title_text, "Tax Associate");
        type(request, R.id.activity_request_job_post_employer_name_text, "Shah Partners");
        type(request, R.id.activity_request_job_post_location_autocomplete_places_text, "Jaipur");
        type(request, R.id.activity_request_job_post_contact_email_text, "hr@shah.example");
        type(request, R.id.activity_request_job_post_contact_phone_text, "9812345678");
        select(request, R.id.activity_filter_jobs_job_type_spinner, "Full Time");
        click(request, R.id.activity_request_job_post_request_button_layout);
        // The confirmation must name the employer typed above.
        assertEquals("Thank you. We will contact Shah Partners about the posting.", dialogMessage());
    }

    @Test
    public void newsDetailsShowFromTheListAndFromANotification() {
        signedIn("News Reader", false);
        // The first item on page 1 of category 1's news, passed whole as the news extra.
        NewsResponse news = RetrofitFactory.getCaAPI().getNewsByCategory(AppUtil.getAuthToken(), 1, 0).blockingFirst().getNewsResponses().get(0);
        NewsDetailsActivity details = start(NewsDetailsActivity.class, new Intent().putExtra("news", news));
        // From the list, the article's title is expected in the HTML loaded into the WebView.
        // Opened from a notification with only news_id, the screen must get the article itself and
        // load its content.
        String shown = shadowOf((WebView) details.findViewById(R.id.activity_news_details_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains(news.getNewsTitle()));
        NewsDetailsActivity fromNotification = start(NewsDetailsActivity.class,
                new Intent().putExtra("is_from_notification", true).putExtra("news_id", news.getId()));
        assertTrue(shadowOf((WebView) fromNotification.findViewById(R.id.activity_news_details_web_view))
                .getLastLoadDataWithBaseURL().data.contains(news.getNewsContent()));
    }

    @Test
    public void newsOfACategoryNotStoredHereIsListedWithoutOne() throws Exception {
        signedIn("News Browser", false);
        // Posts a news item straight to the stub server's admin route with category_id 99, outside
        // the app's API. The test expects 99 to match no category the app has stored, and the row
        // to show an empty category label.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(RetrofitFactory.getServerUrl() + "admin/news")
                .post(new okhttp3.FormBody.Builder().add("news_title", "Budget highlights").add("news_content", "New slabs")
                        .add("category_id", "99").build()).build()).execute().close();
        HomeActivity home = start(HomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.activity_home_bottom_navigation)).setSelectedItemId(R.id.item_news);
        settle();
        android.view.View first = row(home, R.id.fragment_news_recycler, 0);
        // The newly posted item is expected first in the news list.
        assertEquals("Budget highlights", ((TextView) first.findViewById(R.id.row_news_recycler_item_news_title_text_view)).getText().toString());
        assertEquals("", ((TextView) first.findViewById(R.id.row_news_recycler_item_news_category_text_view)).getText().toString());
    }

    @Test
    public void templatesAreFilteredByTagAndACreatedTemplateIsListed() throws Exception {
        signedIn("Template Maker", true);
        // The tags from the welcome response are stored in TagsTable before the templates screen
        // starts.
        for (Tags tags : RetrofitFactory.getCaAPI().getWelcome(AppUtil.getAuthToken()).blockingFirst().getTagsArrayList()) {
            TagsTable.insertOrReplace(tags);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TemplatesListActivity templates = start(TemplatesListActivity.class);
        int all = count(templates, R.id.activity_templates_list_recycler);
        assertTrue(all >= 3);
        click(templates, R.id.activity_templates_list_select_tag_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView tags = dialog.findViewById(R.id.layout_category_dialog_recycler_view);
        // The dialog's list is measured and laid out by hand so its view holders exist. Position 2
        // is expected to be Audit Reports, which narrows the list to one template.
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 1000);
        tags.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Audit Reports", text(templates, R.id.activity_templates_list_select_tag_text_view));
        assertEquals(1, count(templates, R.id.activity_templates_list_recycler));

        click(templates, R.id.activity_templates_list_fab);
        ShadowActivity.IntentForResult create = shadowOf(templates).getNextStartedActivityForResult();
        CreateTemplateActivity creator = start(CreateTemplateActivity.class, create.intent);
        type(creator, R.id.activity_create_template_title_edittext, "Board resolution format");
        // The attachment goes through the same picker path as the resume, with a temporary .doc
        // file.
        pick(creator, R.id.activity_create_template_attachment_button, file("resolution.doc", "resolution"));
        shadowOf(creator).clickMenuItem(R.id.item_save);
        assertTrue(creator.isFinishing());
        // Before the create result is delivered, the tag at position 0 is chosen. Once the result
        // arrives, the list must hold all + 1 templates, with the new one first.
        click(templates, R.id.activity_templates_list_select_tag_layout);
        dialog = ShadowDialog.getLatestDialog();
        tags = dialog.findViewById(R.id.layout_category_dialog_recycler_view);
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 1000);
        tags.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(templates).receiveResult(create.intent, shadowOf(creator).getResultCode(), shadowOf(creator).getResultIntent());
        assertEquals(all + 1, count(templates, R.id.activity_templates_list_recycler));
        assertEquals("Board resolution format", ((TextView) row(templates, R.id.activity_templates_list_recycler, 0)
                .findViewById(R.id.row_templates_recycler_item_title_text_view)).getText().toString());
    }
}
