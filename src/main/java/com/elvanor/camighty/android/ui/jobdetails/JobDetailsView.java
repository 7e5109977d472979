/*
 * Declares the callbacks JobDetailsPresenter uses to render a job and close the screen, so the
 * presenter never touches Android views directly. Pay and experience each come in two-bound,
 * min-only and max-only forms, and the presenter picks one per section.
 */
package com.elvanor.camighty.android.ui.jobdetails;

import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

public interface JobDetailsView extends BaseView {

    void setEmployerLogo(JobsResponse jobsResponse);

    void setTopView(
            String jobTitle,
            String employerName,
            String jobLocationCountry,
            String jobPostedOn
    );

    void setJobSpecificationView(
            String jobLocationCity,
            String jobEmployeeType,
            String jobTypeFullTimePartTime,
            String jobFunctional,
            String jobQualification
    );

    void setBothPayScale(String jobMinPayScale, String jobMaxPayScale);

    void setMinPayScale(String jobMinPayScale);

    void setMaxPayScale(String jobMaxPayScale);

    void setBothExperience(
            String jobMinExperience,
            String jobMaxExperience
    );

    void setMinExperience(String jobMinExperience);

    void setMaxExperience(String jobMaxExperience);

    void setJobDescription(String jobPostDescription);

    void showApplyButton();

    void hideApplyButton();

    /**
     * Implementations end the screen, as finishActivity does, because the presenter calls exactly
     * one of the two when the user leaves.
     */
    void setReturnIntent(boolean isApplied, int position);

    void finishActivity();
}
