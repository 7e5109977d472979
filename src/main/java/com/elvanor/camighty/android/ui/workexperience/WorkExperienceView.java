/*
 * Callbacks through which WorkExperiencePresenter fills the form, shows date labels and field
 * errors, toggles loading and the to-date field, and reports server results and city suggestions.
 * The presenter makes them on the main thread.
 */
package com.elvanor.camighty.android.ui.workexperience;

import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

public interface WorkExperienceView extends BaseView {

    void showLoading();

    void hideLoading();

    void setJobTitle(String title);

    void setLocation(String location);

    void setCompany(String company);

    void setFromDateOnEdit(String fromDateInString, String fromDate);

    void setToDateOnEdit(String toDateInString, String toDate);

    void setDescription(String description);

    void setErrorForFromDate();

    void setFromDate(String fromdate);

    void setErrorForToDate();

    void setToDate(String todate);

    void setEnabledToDate(boolean enable);

    void setErrorForJobTitle();

    void setErrorForLocation();

    void setErrorForCompany();

    void setEmptyErrorForFromDate();

    void setEmptyErrorForToDate();

    void onSuccess(WorkExperienceResponse workExperienceResponse);

    /**
     * Receives the stored to-date, the label to show, and whether the to-date field stays enabled.
     */
    void setSwitch(String toDateInString, String toDate, boolean enabled);

    /**
     * Gets back the position the edited entry was opened with.
     */
    void OnSuccessUpdate(int position, WorkExperienceResponse workExperienceResponse);

    void setResponse(ArrayList<String> strings);
}
