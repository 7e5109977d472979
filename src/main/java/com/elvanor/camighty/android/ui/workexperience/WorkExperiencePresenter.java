/*
 * Drives the add-or-edit work experience form: it fills the view, checks picked months against
 * each other, tracks the Present switch and sends the entry to the server. On an edit,
 * checkIfFromEdit has to run first, because it sets workExperience, isFromEdit and position, which
 * validateInput and the update callback read later. currentDate holds the first of the current
 * month while Present is on, and it is sent in place of a to-date. Network calls run on the io
 * scheduler and report back on the main thread through the view, and getCityNameList feeds
 * location suggestions.
 */
package com.elvanor.camighty.android.ui.workexperience;

import android.content.Intent;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.Constants;
import com.elvanor.camighty.android.utils.DateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WorkExperiencePresenter extends BasePresenter {
    /**
     * Pattern shared by both date checks; fromDate and toDate must arrive as yyyy-MM-dd for the
     * comparisons to run.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private WorkExperienceView view;
    /**
     * Month-precision to-date for a Present entry, built as year-month-01; empty until Present is
     * turned on or an edited Present entry is loaded.
     */
    private String currentDate = "";
    /**
     * Entry being edited, read from the intent; it stays null in add mode, where validateInput
     * never reads it.
     */
    private WorkExperienceResponse workExperience;
    private boolean isFromEdit = false;
    /**
     * Index the caller passed along with the entry, returned unchanged through OnSuccessUpdate.
     */
    private int position;

    WorkExperiencePresenter(WorkExperienceView view) {
        this.view = view;
    }

    /**
     * Switches to edit mode only when the intent carries a work_experience parcelable; a null
     * intent or a missing extra leaves add mode with no view calls. Each field goes to the view
     * only when it is non-empty, so blank stored values leave the form's defaults in place.
     */
    public void checkIfFromEdit(Intent intent) {
        if (intent != null) {
            workExperience = intent.getParcelableExtra("work_experience");
            if (workExperience != null) {
                isFromEdit = true;
                // Defaults to 0 when the caller passed no position.
                position = intent.getIntExtra("position", 0);
                if (!TextUtils.isEmpty(workExperience.getTitle())) {
                    view.setJobTitle(workExperience.getTitle());
                }
                if (!TextUtils.isEmpty(workExperience.getLocation())) {
                    view.setLocation(workExperience.getLocation());
                }
                if (!TextUtils.isEmpty(workExperience.getCompany())) {
                    view.setCompany(workExperience.getCompany());
                }
                if (!TextUtils.isEmpty(workExperience.getFromDate())) {
                    // Passes the raw stored date for later comparisons, plus a display form
                    // produced by DateUtil.
                    view.setFromDateOnEdit(workExperience.getFromDate(),
                            DateUtil.getFormattedDateForDateDuration(workExperience.getFromDate()));
                }
                // For a Present entry the stored to-date is not shown as a date; currentDate is
                // rebuilt from today, so saving again sends the current month. Calendar.MONTH
                // counts from 0, hence the +1: month index 2 yields year-3-01, with no zero
                // padding.
                if (workExperience.isPresent()) {
                    Calendar cal = Calendar.getInstance();
                    currentDate = String.valueOf(cal.get(Calendar.YEAR)) + "-" +
                            String.valueOf(cal.get(Calendar.MONTH) + 1) + "-01";
                    // Hands the view the stored to-date, the Present label and enabled false for
                    // the to-date field.
                    view.setSwitch(workExperience.getToDate(), "Present", false);
                } else if (!TextUtils.isEmpty(workExperience.getToDate())) {
                    view.setToDateOnEdit(workExperience.getToDate(),
                            DateUtil.getFormattedDateForDateDuration(workExperience.getToDate()));
                }
                if (!TextUtils.isEmpty(workExperience.getDescription())) {
                    view.setDescription(workExperience.getDescription());
                }
            }
        }

    }

    /**
     * Shows the picked month as "Mon YYYY" unless fromDate is after toDate, in which case the
     * from-date is flagged. An empty toDate skips the check. m is 1-based and must be 1 to 12 to
     * index Constants.monthName.
     */
    public void fromDateValidation(int y, int m, String fromDate, String toDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // If fromDate does not parse, the current time is used in the comparison.
        Date parsedFromDate = new Date();
        try {
            parsedFromDate = sdf.parse(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // after is strict, so the same from and to month passes; if toDate fails to parse, the
        // catch skips both view calls and the form stays as it was.
        if (!TextUtils.isEmpty(toDate)) {
            Date date = new Date();
            try {
                date = sdf.parse(toDate);
                if (parsedFromDate.after(date)) {
                    view.setErrorForFromDate();
                } else {
                    // The label comes from y and m only, so m = 1 reads Constants.monthName[0];
                    // fromDate serves only the comparison.
                    view.setFromDate(Constants.monthName[m - 1] + " " + y);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            view.setFromDate(Constants.monthName[m - 1] + " " + y);
        }
    }

    /**
     * Mirror of fromDateValidation. It flags the to-date when toDate is before fromDate, and
     * otherwise shows the picked month. Here the emptiness check is on fromDate.
     */
    public void toDateValidation(int y, int m, String fromDate, String toDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // If toDate does not parse, the current time is compared instead.
        Date parsedToDate = new Date();
        try {
            parsedToDate = sdf.parse(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // before is strict, so equal months pass; an unparseable fromDate ends in the catch with
        // no view call.
        if (!TextUtils.isEmpty(fromDate)) {
            Date date = new Date();
            try {
                date = sdf.parse(fromDate);
                if (parsedToDate.before(date)) {
                    view.setErrorForToDate();
                } else {
                    view.setToDate(Constants.monthName[m - 1] + " " + y);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            view.setToDate(Constants.monthName[m - 1] + " " + y);
        }
    }

    /**
     * Turning Present on stores the first of this month as currentDate and locks the to-date
     * field. Turning it off clears the field only while it still reads Present, so a month the
     * user picked earlier is kept.
     */
    public void checkSwitchValue(boolean present, String previousToDate) {
        if (present) {
            Calendar cal = Calendar.getInstance();
            currentDate = String.valueOf(cal.get(Calendar.YEAR)) + "-" +
                    String.valueOf(cal.get(Calendar.MONTH) + 1) + "-01";
            view.setToDate("Present");
            view.setEnabledToDate(false);
        } else {
            if (TextUtils.equals(previousToDate, "Present")) {
                // Resets currentDate, empties the field and reopens it for a picked month.
                currentDate = "";
                view.setToDate(null);
                view.setEnabledToDate(true);
            }
        }
    }

    /**
     * Fields are checked in form order, and only the first empty one is flagged; nothing is sent
     * until all pass. The to-date sent is currentDate when present and toDate otherwise.
     */
    public void validateInput(String authToken, String fromDate, String toDate, String jobTitle,
                              String location, String company, String fromDateText,
                              String toDateText , String description , boolean present) {
        // The Text arguments are what the form displays and are only tested for emptiness;
        // fromDate and toDate are the yyyy-MM-dd values that get sent.
        if (TextUtils.isEmpty(jobTitle)) {
            view.setErrorForJobTitle();
        } else if (TextUtils.isEmpty(location)) {
            view.setErrorForLocation();
        } else if (TextUtils.isEmpty(company)) {
            view.setErrorForCompany();
        } else if (TextUtils.isEmpty(fromDateText)) {
            view.setEmptyErrorForFromDate();
        } else if (TextUtils.isEmpty(toDateText)) {
            view.setEmptyErrorForToDate();
        } else {
            // isFromEdit is set only by checkIfFromEdit, so without that call every save becomes a
            // new post.
            if (isFromEdit) {
                if (present) {
                    getUpdateWorkExperienceApi(authToken, workExperience.getId(), jobTitle, location,
                            company, fromDate, currentDate, description, true);
                } else {
                    getUpdateWorkExperienceApi(authToken, workExperience.getId(), jobTitle, location,
                            company, fromDate, toDate, description, false);
                }
            } else {
                if (present) {
                    getPostWorkExperienceApi(authToken, jobTitle, location, company,
                            fromDate, currentDate, description, true);
                } else {
                    getPostWorkExperienceApi(authToken,jobTitle, location, company,
                            fromDate, toDate, description, false);
                }
            }
        }
    }

    private void getUpdateWorkExperienceApi(String authToken, long id, String workTitle, String
            workLocation, String workCompany, String fromDate, String toDate, String description, boolean isPresent) {
        view.showLoading();
        // Only the part before the first comma is sent: City, State sends City, and text with no
        // comma is sent whole. validateInput has already rejected an empty location.
        String[] str = workLocation.split(",");
        // Subscribed on the io scheduler and observed on the main thread, so the view callbacks
        // run on the UI thread.
        RetrofitFactory.getCaAPI().updateWorkExperience(authToken, id, workTitle, str[0], workCompany, fromDate, toDate, description, isPresent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<WorkExperienceResponse>(view) {
                    @Override
                    protected void onSuccess(WorkExperienceResponse workExperienceResponse) {
                        // Returns the position saved by checkIfFromEdit together with the server's
                        // entry; on success, hideLoading is not called here.
                        WorkExperiencePresenter.this.view.OnSuccessUpdate(position, workExperienceResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the spinner before CallbackWrapper's own error handling runs.
                        WorkExperiencePresenter.this.view.hideLoading();
                        super.onError(e);
                    }
                });
    }

    private void getPostWorkExperienceApi(String authToken, String workTitle, String
            workLocation, String workCompany, String fromDate, String toDate, String description, boolean isPresent) {
        // Same flow as the update call, but with no id, and success goes to onSuccess instead of
        // OnSuccessUpdate.
        view.showLoading();
        String[] str = workLocation.split(",");
        RetrofitFactory.getCaAPI().postWorkExperience(authToken, workTitle, str[0], workCompany, fromDate, toDate, description, isPresent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<WorkExperienceResponse>(view) {
                    @Override
                    protected void onSuccess(WorkExperienceResponse workExperienceResponse) {
                        WorkExperiencePresenter.this.view.onSuccess(workExperienceResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        WorkExperiencePresenter.this.view.hideLoading();
                        super.onError(e);
                    }
                });
    }

    /**
     * Looks up city names for the typed text s under the IN country code. Suggestions reach the
     * view only when the list is non-null and non-empty and its first entry is non-empty;
     * otherwise no view call is made.
     */
    void getCityNameList(String s) {
        RetrofitFactory.getPlacesApi().getCity("IN", s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<ArrayList<String>>(view) {
                    @Override
                    protected void onSuccess(ArrayList<String> strings) {
                        if (strings != null) {
                            if (strings.size() > 0 && !TextUtils.isEmpty(strings.get(0))) {
                                WorkExperiencePresenter.this.view.setResponse(strings);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
