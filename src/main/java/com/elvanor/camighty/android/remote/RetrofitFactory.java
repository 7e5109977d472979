package com.elvanor.camighty.android.remote;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the Retrofit clients. The base URL is one setting, the system property
 * "camighty.server.url" (default http://localhost:8080/): the backend and the places service are
 * both served there.
 */
public class RetrofitFactory {

    public static final String SERVER_URL_PROPERTY = "camighty.server.url";
    private static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

    private static CAMightyAPI caAPI;
    private static String caAPIUrl;

    public static String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    public static synchronized CAMightyAPI getCaAPI() {
        String url = getServerUrl();
        if (caAPI == null || !url.equals(caAPIUrl)) {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            caAPI = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .build()
                    .create(CAMightyAPI.class);
            caAPIUrl = url;
        }
        return caAPI;
    }

    /**
     * The city look-ups (AutoCompleteCity, GetCityDetails) go to the same server.
     */
    public static CAMightyAPI getPlacesApi() {
        return getCaAPI();
    }
}
