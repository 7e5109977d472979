package com.elvanor.camighty.android.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.utils.AppUtil;

/**
 * Parent of the app's screens: puts each screen's layout into its own frame and answers the
 * error callbacks of BaseView.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Puts the screen's layout into layoutView, the frame of activity_base.
     */
    protected abstract void addView(LayoutInflater inflater, ViewGroup layoutView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        addView(getLayoutInflater(), findViewById(R.id.activity_base_frame));
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onError(String errorMessage) {
        AppUtil.showAlert(this, getString(R.string.error), errorMessage, (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onNetworkError() {
        AppUtil.showAlert(this, getString(R.string.error), getString(R.string.error_network_error), (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void openLoginActivityOnError() {
        AppUtil.clearSharedPrefData();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("unauthorized_access", true);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
        finish();
    }
}
