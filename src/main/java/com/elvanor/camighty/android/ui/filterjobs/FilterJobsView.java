/*
 * Calls the presenter makes on the filter screen: reporting validation outcomes, returning the
 * chosen filters, restoring saved values into the fields, and delivering city suggestions and
 * resolved coordinates.
 */
package com.elvanor.camighty.android.ui.filterjobs;

import com.elvanor.camighty.android.ui.base.BaseView;

import java.util.ArrayList;

public interface FilterJobsView extends BaseView {
    void showError();
    void setReturnIntent(String location, String firmType, String jobType, String functionalType, String educationType);

    void showErrorForLocation();

    void setLocation(String location,String lat,String lon);

    void setFirmType(String firmType);

    void setJobType(String jobType);

    void setFunctionalType(String functionalType);

    void setEducationType(String educationType);

    void setResponse(ArrayList<String> responses);

    void setCityLatLong(String city,String latitude, String longitude);
}
