/*
 * Drives the paged, filterable jobs list. Each request sends the current page number and filter
 * codes to the API from RetrofitFactory on an IO thread, and the answer is handled on the main
 * thread and passed to the view. The pageCounter, isMoreLoading and isFromRefresh fields carry
 * state between calls. They decide which loading indicator to show and hide, whether results add
 * to or replace the list, and when scrolling may ask for another page. Filters arrive as a map of
 * display values, are turned into API codes, are shown back as tag labels, and can be removed one
 * tag at a time.
 */
package com.elvanor.camighty.android.ui.home.jobs;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elvanor.camighty.android.model.jobslist.JobsListResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.Constants;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public class JobsPresenter extends BasePresenter {
    private JobsView view;
    /**
     * Page to request next. It starts at 1, becomes the server's next page after each success, and
     * becomes -1 once the last page has arrived, so a value above 1 means a further page exists.
     */
    private int pageCounter = 1;
    /**
     * Set when a next-page load is requested and cleared by the answer or its failure, so repeated
     * scroll events at the bottom send only one request.
     */
    private boolean isMoreLoading = false;
    /**
     * Set by the caller before a refresh load. The answer reads it to pick the replacing setter
     * and to leave the full-screen loader alone, then clears it.
     */
    private boolean isFromRefresh = false;
    /**
     * Filter values sent with each request. firmType, jobType, jobFunctional and education hold
     * keys of the Constants maps, while location holds display text that the API call does not
     * receive.
     */
    private String latitude = null, longitude = null, firmType = null, jobType = null, jobFunctional = null,
            education = null, location = null;
    private HashMap<String, String> filterHashMap = new HashMap<>();

    JobsPresenter(JobsView view) {
        this.view = view;
    }

    /**
     * A later page shows the indicator under the list and page 1 shows the full-screen one. The
     * answer hides whichever of the two matches the page requested.
     */
    public void getJobsList(String authorization) {
        if (pageCounter > 1) {
            view.showLoadingBelow();
        } else {
            view.showLoading();
        }
        getJobsListApi(authorization);
    }

    public void getJobsListApi(String authorization) {
        RetrofitFactory.getCaAPI().getFilteredJobs(authorization, pageCounter, latitude, longitude, firmType, jobType, jobFunctional, education)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<JobsListResponse>(view) {
                    @Override
                    protected void onSuccess(JobsListResponse jobsListResponse) {
                        isMoreLoading = false;
                        // pageCounter still holds the page just requested, because it is only
                        // advanced further down.
                        if (pageCounter > 1) {
                            view.hideLoadingBelow();
                        } else if (!isFromRefresh) {
                            view.hideLoading();
                        }
                        // An empty page after the first keeps the list already shown. Only an
                        // empty first page switches to the no-jobs view.
                        if (jobsListResponse.getJobsResponses().size() > 0) {
                            if (isFromRefresh) {
                                view.setJobsListOnRefresh(jobsListResponse.getJobsResponses());
                            } else {
                                view.setJobsList(jobsListResponse.getJobsResponses());
                            }
                        } else {
                            if (pageCounter == 1)
                                view.setNoJobsView();
                        }
                        isFromRefresh = false;
                        // Example: page 1 answers with next page 2, so pageCounter becomes 2. When
                        // page 2 reports it is the last, pageCounter becomes -1 and
                        // isMoreQuestionsAvailable blocks further requests.
                        if (!jobsListResponse.isLastPage()) {
                            pageCounter = jobsListResponse.getNextPage();
                        } else {
                            pageCounter = -1;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure leaves pageCounter unchanged, so the next attempt asks for the
                        // same page again.
                        isMoreLoading = false;
                        if (pageCounter > 1) {
                            view.hideLoadingBelow();
                        } else if (!isFromRefresh) {
                            view.hideLoading();
                        }
                        // A network failure on a later page or a refresh goes to CallbackWrapper's
                        // own handling and keeps the list in place. On a normal first load the
                        // view shows its error state instead. Every other error takes
                        // CallbackWrapper's handling.
                        if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            if (pageCounter > 1 || isFromRefresh) {
                                super.onError(e);
                            } else {
                                view.setError();
                            }
                        } else {
                            super.onError(e);
                        }
                        isFromRefresh = false;
                        view.setRefreshing();
                    }
                });
    }

    public void setFromRefresh(boolean fromRefresh) {
        isFromRefresh = fromRefresh;
    }

    public void resetPageCounter() {
        pageCounter = 1;
    }

    /**
     * Asks for the next page only if the list was scrolled to its bottom with the last item
     * visible, a next page exists and no load is running. The answer, or its failure, clears
     * isMoreLoading.
     */
    public void loadMoreJobs(int dy, boolean cannotScrollDown, boolean lastItemVisible) {
        // A scroll callback with no vertical movement is ignored.
        if (dy != 0) {
            if (cannotScrollDown && lastItemVisible) {
                if (isMoreQuestionsAvailable()) {
                    if (!isMoreLoading) {
                        isMoreLoading = true;
                        view.loadMoreJobs();
                    }
                }
            }
        }
    }

    /**
     * False both before the first answer, when the value is 1, and after the last page, when it is
     * -1.
     */
    private boolean isMoreQuestionsAvailable() {
        return pageCounter > 1;
    }

    /**
     * Acts only on the result of request code 15 with RESULT_OK and the "is_applied" extra true.
     * The row at the "position" extra, 0 if absent, is then marked applied.
     */
    public void setData(int requestCode, int resultCode, Intent data) {
        if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("is_applied", false)) {
                    view.updateIsApplied(data.getIntExtra("position", 0));
                }
            }
        }
    }

    /**
     * Stores the new filters, then builds tags in a fixed order: location as typed, then firm, job
     * type, function and education mapped from their keys back to display labels. Only non-empty
     * fields produce a tag.
     */
    public void checkFilterFields(HashMap hashMap) {
        ArrayList filterTagArrayList = new ArrayList();
        setFilteredFields(hashMap);
        if (!TextUtils.isEmpty(location)) {
            filterTagArrayList.add(location);
        }
        if (!TextUtils.isEmpty(firmType)) {
            filterTagArrayList.add(Constants.FIRM_TYPE_HASH_MAP.get(firmType));
        }
        if (!TextUtils.isEmpty(jobType)) {
            filterTagArrayList.add(Constants.JOB_TYPE_HASH_MAP.get(jobType));
        }
        if (!TextUtils.isEmpty(jobFunctional)) {
            filterTagArrayList.add(Constants.FUNCTIONAL_TYPE_HASH_MAP.get(jobFunctional));
        }
        if (!TextUtils.isEmpty(education)) {
            filterTagArrayList.add(Constants.QUALIFICATION_TYPE_HASH_MAP.get(education));
        }
        view.setFilterTagList(filterTagArrayList);
    }

    /**
     * The map holds display values under keys such as "firm_type". getKeyFromValue searches each
     * Constants map for that value to get its key, which is what the API is sent. The map is kept
     * for removeItem.
     */
    private void setFilteredFields(HashMap filterHashMap) {
        this.filterHashMap = filterHashMap;
        latitude = (String) filterHashMap.get("lat");
        longitude = (String) filterHashMap.get("long");
        location = (String) filterHashMap.get("location");
        firmType = (String) AppUtil.getKeyFromValue(Constants.FIRM_TYPE_HASH_MAP, (String) filterHashMap.get("firm_type"));
        jobType = (String) AppUtil.getKeyFromValue(Constants.JOB_TYPE_HASH_MAP, (String) filterHashMap.get("job_type"));
        jobFunctional = (String) AppUtil.getKeyFromValue(Constants.FUNCTIONAL_TYPE_HASH_MAP, (String) filterHashMap.get("function"));
        education = (String) AppUtil.getKeyFromValue(Constants.QUALIFICATION_TYPE_HASH_MAP, (String) filterHashMap.get("education"));
    }

    /**
     * Every filter field becomes null, so the next request is unfiltered, and the saved filter
     * preferences are cleared through AppUtil. pageCounter and the stored filter map are left as
     * they are.
     */
    public void clearFilterFields() {
        latitude = null;
        longitude = null;
        jobType = null;
        firmType = null;
        jobFunctional = null;
        education = null;
        location = null;
        AppUtil.clearFilterSharedPref();
    }

    /**
     * item is a tag label. Location is compared with it directly, and each category label is
     * turned back into its key and compared, ignoring case, with the current key. Only the first
     * match in the order location, firm, job type, function, education is cleared, and a location
     * match also clears the coordinates.
     */
    public void removeItem(String item) {
        String firmType = (String) AppUtil.getKeyFromValue(Constants.FIRM_TYPE_HASH_MAP, item);
        String jobType = (String) AppUtil.getKeyFromValue(Constants.JOB_TYPE_HASH_MAP, item);
        String jobFunctional = (String) AppUtil.getKeyFromValue(Constants.FUNCTIONAL_TYPE_HASH_MAP, item);
        String education = (String) AppUtil.getKeyFromValue(Constants.QUALIFICATION_TYPE_HASH_MAP, item);
        String key;
        if (item.equalsIgnoreCase(location)) {
            location = null;
            latitude = null;
            longitude = null;
        } else if (firmType != null && firmType.equalsIgnoreCase(this.firmType)) {
            this.firmType = null;
        } else if (jobType != null && jobType.equalsIgnoreCase(this.jobType)) {
            this.jobType = null;
        } else if (jobFunctional != null && jobFunctional.equalsIgnoreCase(this.jobFunctional)) {
            this.jobFunctional = null;
        } else if (education != null && education.equalsIgnoreCase(this.education)) {
            this.education = null;
        }
        // The shared preference stored under the filter map key whose value is item is overwritten
        // with null.
        key = (String) AppUtil.getKeyFromValue(filterHashMap, item);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString(key, null);
    }
}
