/*
 * Holds a city name and its coordinates as Jackson reads them from JSON. All three values are kept
 * as strings, exactly as received.
 */
package com.elvanor.camighty.android.model.placesdetailsresponse;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A city with its coordinates, as GetCityDetails answers.
 */
public class PlacesDetailsResponse {

    @JsonProperty("city")
    private String city;
    /**
     * Latitude and longitude are strings; callers must parse them before using them as numbers,
     * and a missing key leaves null.
     */
    @JsonProperty("latitude")
    private String latitude;
    @JsonProperty("longitude")
    private String longitude;

    public PlacesDetailsResponse() {
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
