/*
 * Holds the filter screen's logic behind FilterJobsView: it checks the chosen filters, restores
 * saved ones from shared preferences, and fetches city suggestions and place details from the
 * places API. Network calls run on the io scheduler and deliver on the Android main thread, so
 * results reach the view on the UI thread.
 */
package com.elvanor.camighty.android.ui.filterjobs;

import android.text.TextUtils;

import com.elvanor.camighty.android.model.placesdetailsresponse.PlacesDetailsResponse;
import com.elvanor.camighty.android.remote.CallbackWrapper;
import com.elvanor.camighty.android.remote.RetrofitFactory;
import com.elvanor.camighty.android.ui.base.BasePresenter;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FilterJobsPresenter extends BasePresenter {

    /**
     * Placeholder texts; a spinner whose text equals one of these, ignoring case, counts as unset.
     */
    private static final String SELECT_FIRM_TYPE = "Select Firm Type";
    private static final String SELECT_JOB_TYPE = "Select Job Type";
    private static final String SELECT_FUNCTION = "Select Function";
    private static final String SELECT_EDUCATION = "Select Education";

    private FilterJobsView view;

    /**
     * Written and read only inside validate.
     */
    private String[] citySplit;

    FilterJobsPresenter(FilterJobsView view) {
        this.view = view;
    }

    void validate(String lastSelectedPlace,String latitude,String longitude, String cityText,String firmType,
                  String jobType,String functionalType,String educationType) {
        // At least one filter must be set: non-empty city text, or any spinner text differing from
        // its placeholder; otherwise showError.
        if (!TextUtils.isEmpty(cityText) || !firmType.equalsIgnoreCase(SELECT_FIRM_TYPE)
                || !jobType.equalsIgnoreCase(SELECT_JOB_TYPE) || !functionalType.equalsIgnoreCase(SELECT_FUNCTION)
                || !educationType.equalsIgnoreCase(SELECT_EDUCATION)) {
            // With no city the filters return at once and the place fields are not checked; unset
            // spinners still pass their placeholder text.
            if (TextUtils.isEmpty(cityText)) {
                view.setReturnIntent(cityText,firmType,jobType,functionalType,educationType);
            } else {
                // Only the text before the first comma is compared and returned. Example: "Pune,
                // Maharashtra" with lastSelectedPlace "Pune" and both coordinates set returns
                // "Pune"; typing a city without picking a suggestion fails unless
                // lastSelectedPlace already matches it.
                citySplit = cityText.split(",");
                if (TextUtils.equals(citySplit[0],lastSelectedPlace) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) ) {
                    view.setReturnIntent(citySplit[0], firmType, jobType, functionalType, educationType);
                }else{
                    view.showErrorForLocation();
                }
            }
        } else {
            view.showError();
        }

    }

    /**
     * Restores each saved filter whose stored value is non-empty; a missing key reads as null and
     * is skipped. Coordinates are restored only together with a saved location.
     */
    public void setView() {
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getSharedPreferencesString("location",null))){
            view.setLocation(SharedPreferencesUtil.getInstance().getSharedPreferencesString("location",null),
                    SharedPreferencesUtil.getInstance().getSharedPreferencesString("lat",null),
                    SharedPreferencesUtil.getInstance().getSharedPreferencesString("long",null));
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getSharedPreferencesString("firm_type",null)))
        {
            view.setFirmType(SharedPreferencesUtil.getInstance().getSharedPreferencesString("firm_type", null));
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getSharedPreferencesString("job_type",null)))
        {
            view.setJobType(SharedPreferencesUtil.getInstance().getSharedPreferencesString("job_type", null));
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getSharedPreferencesString("function",null)))
        {
            view.setFunctionalType(SharedPreferencesUtil.getInstance().getSharedPreferencesString("function", null));
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getSharedPreferencesString("education",null)))
        {
            view.setEducationType(SharedPreferencesUtil.getInstance().getSharedPreferencesString("education", null));
        }

    }

    public void getCityNameList(String cityFilter) {
    // Called on each text change once the city field holds three or more characters; the fixed
    // "IN" argument goes with every request.
    RetrofitFactory.getPlacesApi().getCity("IN",cityFilter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CallbackWrapper<ArrayList<String>>(view) {
                @Override
                protected void onSuccess(ArrayList<String> responseList) {
                    // A null or empty list, or one whose first entry is empty, leaves the current
                    // suggestions unchanged.
                    if (responseList != null && responseList.size() > 0 && !TextUtils.isEmpty(responseList.get(0))) {
                        FilterJobsPresenter.this.view.setResponse(responseList);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Nothing here changes the view on failure; handling is left to
                    // CallbackWrapper.
                    super.onError(e);
                }
            });
}

    void getCityDetails(String placeId) {
        // The argument is the picked suggestion's text; the reply's city, latitude and longitude
        // become the view's last resolved place.
        RetrofitFactory.getPlacesApi().getCityDetails(placeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackWrapper<PlacesDetailsResponse>(view) {
                    @Override
                    protected void onSuccess(PlacesDetailsResponse placesDetailsResponse) {
                        FilterJobsPresenter.this.view.setCityLatLong(placesDetailsResponse.getCity(),placesDetailsResponse.getLatitude(), placesDetailsResponse.getLongitude());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
