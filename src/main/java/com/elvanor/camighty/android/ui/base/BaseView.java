package com.elvanor.camighty.android.ui.base;

/**
 * Callbacks that CallbackWrapper uses for every failed request.
 */
public interface BaseView {

    void onError(String errorMessage);

    void onNetworkError();

    void openLoginActivityOnError();
}
