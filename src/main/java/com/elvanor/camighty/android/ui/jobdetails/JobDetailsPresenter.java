/*
 * Turns the JobsResponse carried in the launching intent into display strings, pushes them to
 * JobDetailsView, and tracks whether the user applied during this visit. getIntentData has to run
 * first, because getJobId, getData and checkIsApplied all read the jobsResponse or position it
 * stores. getData records a successful apply result, and checkIsApplied later uses that flag to
 * decide whether the view finishes with a result for the caller.
 */
package com.elvanor.camighty.android.ui.jobdetails;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.Constants;
import com.elvanor.camighty.android.utils.DateUtil;

import java.util.ArrayList;

public class JobDetailsPresenter extends BasePresenter {

    private static String POSTED_ON = "Posted on ";
    private static String YEARS_OF_EXPERIENCE = " years of experience";
    private static String YEAR_OF_EXPERIENCE = " year of experience";

    /**
     * Set only by a successful apply result on this screen, not by the job's own applied state, so
     * opening an already-applied job and leaving returns no result.
     */
    private boolean isApplied;
    private JobDetailsView view;
    private JobsResponse jobsResponse;
    /**
     * The job's index in the caller's list, read from the position extra with 0 as the default and
     * echoed back in the result intent.
     */
    private int position;

    JobDetailsPresenter(JobDetailsView view) {
        this.view = view;
    }

    public void getIntentData(Intent intent) {
        if (intent != null) {
            jobsResponse = intent.getParcelableExtra("job");
            position = intent.getIntExtra("position", 0);
            // Collects a display label for each functional key, in the order given, and these are
            // later joined with ", " into one line.
            ArrayList<String> list = new ArrayList<>();

            if (jobsResponse.getJobFunctional() != null
                    && jobsResponse.getJobFunctional().size() > 0) {

                for (String functionalKey : jobsResponse.getJobFunctional()) {
                    list.add(Constants.FUNCTIONAL_TYPE_HASH_MAP.get(functionalKey));
                }
            }

            view.setEmployerLogo(jobsResponse);

            view.setTopView(
                    jobsResponse.getJobTitle(),
                    jobsResponse.getEmployerName(),
                    jobsResponse.getJobLocation(),
                    POSTED_ON + DateUtil.getFormattedDateForJob(jobsResponse.getCreatedAt())
            );

            // The job location fills both the top view's location and the city field; the type,
            // employer and qualification codes are turned into labels through the Constants maps.
            view.setJobSpecificationView(
                    jobsResponse.getJobLocation(),
                    Constants.FIRM_TYPE_HASH_MAP.get(jobsResponse.getEmployerType()),
                    Constants.JOB_TYPE_HASH_MAP.get(jobsResponse.getJobType()),
                    TextUtils.join(", ", list),
                    Constants.QUALIFICATION_TYPE_HASH_MAP.get(jobsResponse.getQualification())
            );

            setExperienceView();
            setPayScaleView();

            if (!TextUtils.isEmpty(jobsResponse.getJobDescription())) {
                view.setJobDescription(jobsResponse.getJobDescription());
            }

            if (!jobsResponse.isApplied()) {
                view.showApplyButton();
            } else {
                view.hideApplyButton();
            }
        }
    }

    /**
     * Picks a setter by which bounds are positive, and uses the singular suffix only when the
     * number shown is 1 or less. For min 2 and max 5 the view gets "2 - " and "5 years of
     * experience"; for min 1 and max 0 it gets "1 year of experience"; when both are 0 or below
     * nothing is called.
     */
    private void setExperienceView() {
        if (jobsResponse.getMinExperience() > 0 && jobsResponse.getMaxExperience() > 0) {
            if (jobsResponse.getMaxExperience() > 1) {
                view.setBothExperience(
                        String.valueOf(jobsResponse.getMinExperience() + " - "),
                        String.valueOf(jobsResponse.getMaxExperience()) + YEARS_OF_EXPERIENCE
                );
            } else {
                view.setBothExperience(
                        String.valueOf(jobsResponse.getMinExperience() + " - "),
                        String.valueOf(jobsResponse.getMaxExperience()) + YEAR_OF_EXPERIENCE
                );
            }
        } else if (jobsResponse.getMinExperience() > 0 && jobsResponse.getMaxExperience() <= 0) {
            if (jobsResponse.getMinExperience() > 1) {
                view.setMinExperience(
                        String.valueOf(jobsResponse.getMinExperience()) + YEARS_OF_EXPERIENCE
                );
            } else {
                view.setMinExperience(
                        String.valueOf(jobsResponse.getMinExperience()) + YEAR_OF_EXPERIENCE
                );
            }
        } else if (jobsResponse.getMinExperience() <= 0 && jobsResponse.getMaxExperience() > 0) {
            if (jobsResponse.getMaxExperience() > 1) {
                view.setMaxExperience(
                        String.valueOf(jobsResponse.getMaxExperience()) + YEARS_OF_EXPERIENCE
                );
            } else {
                view.setMaxExperience(
                        String.valueOf(jobsResponse.getMaxExperience()) + YEAR_OF_EXPERIENCE
                );
            }
        }
    }

    /**
     * Uses the same bound selection as experience but adds no units; in the two-bound case the min
     * text carries the trailing " - ", and when neither bound is positive the section is left
     * untouched.
     */
    private void setPayScaleView() {
        if (jobsResponse.getMinPayScale() > 0 && jobsResponse.getMaxPayScale() > 0) {
            view.setBothPayScale(
                    String.valueOf(jobsResponse.getMinPayScale()) + " - ",
                    String.valueOf(jobsResponse.getMaxPayScale())
            );
        } else if (jobsResponse.getMinPayScale() > 0 && jobsResponse.getMaxPayScale() <= 0) {
            view.setMinPayScale(String.valueOf(jobsResponse.getMinPayScale()));
        } else if (jobsResponse.getMinPayScale() <= 0 && jobsResponse.getMaxPayScale() > 0) {
            view.setMaxPayScale(String.valueOf(jobsResponse.getMaxPayScale()));
        }
    }

    public long getJobId() {
        return jobsResponse.getId();
    }

    public void getData(int requestCode, int responseCode, Intent data) {
        // Only RESULT_OK for the apply request counts; it updates both the local flag and the
        // model, then switches the view to the applied state.
        if (requestCode == JobDetailsActivity.APPLY_JOB_REQUEST_CODE && responseCode == Activity.RESULT_OK) {
            isApplied = true;
            jobsResponse.setIsApplied(1);
            view.hideApplyButton();
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Reached from back and from toolbar home; a result with the position is sent only after an
     * application made on this screen.
     */
    public void checkIsApplied() {
        if (isApplied) {
            view.setReturnIntent(true, position);
        } else {
            view.finishActivity();
        }
    }
}
