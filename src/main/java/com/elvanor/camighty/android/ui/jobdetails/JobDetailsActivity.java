/*
 * Displays one job's details and lets the user apply for it, acting as the passive view that
 * JobDetailsPresenter fills in. onCreate creates the presenter, sets up the toolbar and the
 * placeholder builder, and then passes the launching intent to the presenter, which calls back
 * into the setters here to fill and reveal each section. Tapping apply starts ApplyJobActivity for
 * a result, and onActivityResult passes that result back to the presenter, which may switch the
 * screen to the applied state. Leaving through back or the toolbar home button asks the presenter
 * whether an application happened, so the caller gets either a result intent or a plain finish.
 */
package com.elvanor.camighty.android.ui.jobdetails;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.ui.applyjob.ApplyJobActivity;
import com.elvanor.camighty.android.ui.base.BaseActivity;
import com.elvanor.camighty.android.utils.AppUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class JobDetailsActivity extends BaseActivity implements JobDetailsView {

    /**
     * Request code for the apply screen; JobDetailsPresenter.getData compares the returned code
     * against this constant, so both sides rely on the same value.
     */
    public static final int APPLY_JOB_REQUEST_CODE = 1;

    /**
     * Created in init() and reused for the logo placeholder; it has to exist before
     * setEmployerLogo runs.
     */
    private TextDrawable.IBuilder textDrawableBuilder;
    private JobDetailsPresenter presenter;

    @Override
    protected void addView(LayoutInflater layoutInflater, ViewGroup frameLayout) {
        layoutInflater.inflate(R.layout.activity_job_details, frameLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new JobDetailsPresenter(this);
        setCustomActionBar();
        init();
        // Must come after init(): the presenter calls setEmployerLogo straight away, and that
        // needs textDrawableBuilder.
        presenter.getIntentData(getIntent());
        findViewById(R.id.activity_job_details_apply_button_layout)
                .setOnClickListener((View view) -> openApplyJobActivity());
    }

    private void openApplyJobActivity() {
        Intent intent = new Intent(JobDetailsActivity.this, ApplyJobActivity.class);
        // The job id is sent as a String under the key job_id, not as a long, so the receiving
        // screen must read a String extra.
        intent.putExtra("job_id", String.valueOf(presenter.getJobId()));
        // The outcome returns through onActivityResult tagged with APPLY_JOB_REQUEST_CODE, which
        // is the only code the presenter acts on.
        startActivityForResult(intent, APPLY_JOB_REQUEST_CODE);
    }

    private void setCustomActionBar() {
        setSupportActionBar(findViewById(R.id.activity_job_details_toolbar));
        getSupportActionBar().setTitle(getString(R.string.activity_job_details));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the same applied check as back, so the caller hears
        // about a new application either way; super still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            presenter.checkIsApplied();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        textDrawableBuilder = AppUtil.getTextDrawableBuilder(
                this,
                R.dimen.row_jobs_recycler_item_logo_image_dimen
        );
    }

    @Override
    public void setEmployerLogo(JobsResponse jobsResponse) {
        Drawable placeHolderDrawableForJobs = AppUtil.getPlaceHolderDrawableForJobs(
                textDrawableBuilder,
                JobDetailsActivity.this,
                jobsResponse
        );
        // The same drawable serves as the placeholder while loading and as the error image, so a
        // failed load leaves the generated placeholder in place.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeHolderDrawableForJobs)
                .error(placeHolderDrawableForJobs);
        Glide.with(JobDetailsActivity.this)
                .load(jobsResponse.getExpiryDate())
                .apply(requestOptions)
                .into((CircleImageView) findViewById(R.id.activity_job_details_employer_logo_image));
    }

    @Override
    public void setTopView(
            String jobTitle,
            String employerName,
            String jobLocationCountry,
            String createdAt
    ) {
        ((TextView) findViewById(R.id.activity_job_details_title_text_view)).setText(jobTitle);
        ((TextView) findViewById(R.id.activity_job_details_employer_name_text_view)).setText(employerName);
        ((TextView) findViewById(R.id.activity_job_details_location_text_view)).setText(jobLocationCountry);
        ((TextView) findViewById(R.id.activity_job_details_created_at_text)).setText(createdAt);
    }

    @Override
    public void setJobSpecificationView(
            String jobLocationCity,
            String employerType,
            String jobType,
            String jobFunctional,
            String jobQualification
    ) {
        ((TextView) findViewById(R.id.activity_job_details_job_location_city_text)).setText(jobLocationCity);
        ((TextView) findViewById(R.id.activity_job_details_employer_type_text)).setText(employerType);
        ((TextView) findViewById(R.id.activity_job_details_job_type_text)).setText(jobType);
        ((TextView) findViewById(R.id.activity_job_details_functional_text)).setText(jobFunctional);
        ((TextView) findViewById(R.id.activity_job_details_qualification_text)).setText(jobQualification);
    }

    @Override
    public void setBothPayScale(String jobMinPayScale, String jobMaxPayScale) {
        // Each pay and experience setter reveals its own section; the presenter calls at most one
        // setter per section, chosen by which bounds are positive.
        findViewById(R.id.activity_job_details_pay_scale_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.activity_job_details_min_pay_scale_text)).setText(jobMinPayScale);
        ((TextView) findViewById(R.id.activity_job_details_max_pay_scale_text)).setText(jobMaxPayScale);
    }

    @Override
    public void setMinPayScale(String jobMinPayScale) {
        // Hides the max icon and text so that only the lower bound shows; setMaxPayScale mirrors
        // this by hiding the min pair.
        findViewById(R.id.activity_job_details_pay_scale_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_job_details_max_pay_image).setVisibility(View.GONE);
        findViewById(R.id.activity_job_details_max_pay_scale_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.activity_job_details_min_pay_scale_text)).setText(jobMinPayScale);
    }

    @Override
    public void setMaxPayScale(String jobMaxPayScale) {
        findViewById(R.id.activity_job_details_pay_scale_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_job_details_min_pay_image).setVisibility(View.GONE);
        findViewById(R.id.activity_job_details_min_pay_scale_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.activity_job_details_max_pay_scale_text)).setText(jobMaxPayScale);
    }

    @Override
    public void setBothExperience(
            String jobMinExperience,
            String jobMaxExperience
    ) {
        findViewById(R.id.activity_job_details_experience_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.activity_job_details_min_experience_text)).setText(jobMinExperience);
        ((TextView) findViewById(R.id.activity_job_details_max_experience_text)).setText(jobMaxExperience);
    }

    /**
     * Unlike the single-bound pay setters, the single-bound experience setters hide nothing and
     * leave the other bound's text view as it is.
     */
    @Override
    public void setMinExperience(String jobMinExperience) {
        findViewById(R.id.activity_job_details_experience_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.activity_job_details_min_experience_text)).setText(jobMinExperience);
    }

    @Override
    public void setMaxExperience(String jobMaxExperience) {
        findViewById(R.id.activity_job_details_experience_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.activity_job_details_max_experience_text)).setText(jobMaxExperience);
    }

    @Override
    public void setJobDescription(String jobPostDescription) {
        // Called only when the description is non-empty; the header, the text and the extra
        // description view are revealed together.
        findViewById(R.id.activity_job_details_job_description_header_text).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_job_details_job_description_text).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_job_details_job_description_view).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.activity_job_details_job_description_text)).setText(jobPostDescription);
    }

    @Override
    public void showApplyButton() {
        findViewById(R.id.activity_job_details_apply_button_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideApplyButton() {
        // Also shows the already-applied label; used both for jobs that arrive already applied and
        // after a successful apply result.
        findViewById(R.id.activity_job_details_apply_button_layout).setVisibility(View.GONE);
        findViewById(R.id.activity_job_details_is_applied_text_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void setReturnIntent(boolean isApplied, int position) {

        // Sends the list position and the applied flag back with RESULT_OK and closes the screen;
        // the presenter calls this only after an application succeeded on this screen.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("position", position);
        returnIntent.putExtra("is_applied", isApplied);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the presenter ignores everything except RESULT_OK for
        // APPLY_JOB_REQUEST_CODE.
        presenter.getData(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Does not call super: the presenter chooses between finishing with a result and a plain
        // finish, and both paths end the activity.
        presenter.checkIsApplied();
    }
}
