/*
 * Adapts an RxJava observer for API calls: each emitted item goes to the subclass's onSuccess, and
 * each error is sorted into a login redirect, a network error or a message for the view. The view
 * is held weakly, so an error arriving after the view is gone is dropped.
 */
package com.elvanor.camighty.android.remote;

import com.elvanor.camighty.android.ui.base.BaseView;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class CallbackWrapper<T> extends DisposableObserver<T> {

    /**
     * A weak reference, so a pending request does not keep the view alive.
     */
    private WeakReference<BaseView> weakReference;

    public CallbackWrapper(BaseView view) {
        this.weakReference = new WeakReference<>(view);
    }

    protected abstract void onSuccess(T t);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        BaseView view = weakReference.get();
        // The view may already be gone when the error arrives
        if (view == null) {
            return;
        }

        // An HTTP 401 opens the login screen. Any other HTTP status shows the "error" field from
        // the JSON error body.
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            if (exception.code() == 401) {
                view.openLoginActivityOnError();
            } else {
                view.onError(getErrorMessage(exception.response().errorBody()));
            }
        } else if (e instanceof SocketTimeoutException) {
            view.onNetworkError();
        } else if (e instanceof IOException) {
            view.onNetworkError();
        } else {
            view.onError(e.getMessage());
        }
    }

    /**
     * Returns the JSON "error" string, so {"error":"Post not found"} gives "Post not found". A
     * null body, non-JSON text or a missing key falls to the catch, which returns that exception's
     * message instead.
     */
    private String getErrorMessage(ResponseBody responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody.string());
            return jsonObject.getString("error");
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Empty, because onNext alone drives the success path.
     */
    @Override
    public void onComplete() {
    }

}
