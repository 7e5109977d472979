/*
 * Shows the More tab. It inflates its layout, creates its presenter and wires two buttons that
 * open the profile and about screens. The profile screen is given the user rebuilt from the stored
 * "user" preference string. The error callbacks of the view contract show alerts that close on any
 * button, and an authorization failure sends the user back to login.
 */
package com.elvanor.camighty.android.ui.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.about.AboutActivity;
import com.elvanor.camighty.android.ui.login.LoginActivity;
import com.elvanor.camighty.android.ui.profile.ProfileActivity;
import com.elvanor.camighty.android.utils.AppUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

public class MoreFragment extends Fragment implements MoreView {
    private View mView;
    private MorePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_more, container, false);
        presenter = new MorePresenter(this);
        mView.findViewById(R.id.fragment_more_my_profile_button).setOnClickListener(view -> openProfileActivity());
        mView.findViewById(R.id.fragment_more_about).setOnClickListener(view -> openAboutActivity());
        return mView;
    }

    private void openAboutActivity() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    private void openProfileActivity() {
        Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
        // The stored "user" string, or null when nothing is stored, is turned into the user passed
        // under the "user" extra.
        profileIntent.putExtra("user", AppUtil.getUser(SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null)));
        startActivity(profileIntent);
    }

    @Override
    public void onError(String errorMessage) {
        // Both alerts only dismiss themselves, leaving the screen as it was.
        AppUtil.showAlert(getActivity(), getString(R.string.error), errorMessage, (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onNetworkError() {
        AppUtil.showAlert(getActivity(), getString(R.string.error), getString(R.string.error_network_error), (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void openLoginActivityOnError() {
        // Stored preference data is cleared first. CLEAR_TASK together with NEW_TASK replaces the
        // whole task, so Back cannot return here, and the extra marks the launch as caused by
        // unauthorized access.
        AppUtil.clearSharedPrefData();
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        loginIntent.putExtra("unauthorized_access", true);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
    }
}
