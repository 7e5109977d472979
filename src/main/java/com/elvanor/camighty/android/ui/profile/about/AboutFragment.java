/*
 * Shows a user's profile details on the About tab. onCreateView inflates the layout and sets up
 * the work experience list. It then reads the User from the arguments and passes it, with the
 * stored "user" preference string, to AboutPresenter. The presenter calls back the setters here
 * only for fields that have values. Each setter fills its text view and makes both that view and
 * its label visible, so a field the presenter never sets keeps its layout visibility.
 */
package com.elvanor.camighty.android.ui.profile.about;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.elvanor.camighty.android.ui.editprofile.WorkExperienceAdapter;
import com.elvanor.camighty.android.ui.profile.ProfileViewPagerAdapter;
import com.elvanor.camighty.android.utils.DateUtil;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class AboutFragment extends Fragment implements AboutView {

    /**
     * Kept so the setters can look up child views; every setter assumes onCreateView has already
     * stored it.
     */
    private View view;
    private AboutPresenter presenter;
    private User user;
    private RecyclerView workExperienceRecyclerView;
    private WorkExperienceAdapter workExperienceAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about, container, false);
        // The presenter and the work experience list must both exist before presenter.setView runs
        // below, because setWorkExperience uses workExperienceRecyclerView and
        // workExperienceAdapter.
        presenter = new AboutPresenter(this);
        workExperienceRecyclerView = view.findViewById(R.id.fragmet_about_work_experience_recycler);
        setWorkExperienceAdapter();
        // The arguments must be those set by ProfileViewPagerAdapter.addFragmentForAbout, which
        // stores the User under ABOUT_KEY.
        user = getArguments().getParcelable(ProfileViewPagerAdapter.ABOUT_KEY);
        // The logged-in user comes from the stored "user" string. With the null default, nothing
        // stored means the presenter shows no fields.
        presenter.setView(user, SharedPreferencesUtil.getInstance().getSharedPreferencesString("user", null));
        return view;
    }

    private void setWorkExperienceAdapter(){
        workExperienceAdapter = new WorkExperienceAdapter(getActivity());
        workExperienceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Turning off nested scrolling and focus lets the list move with the surrounding page
        // instead of scrolling on its own or taking focus.
        workExperienceRecyclerView.setNestedScrollingEnabled(false);
        workExperienceRecyclerView.setFocusable(false);
        workExperienceAdapter.setIsFromAbout(true);
        workExperienceRecyclerView.setAdapter(workExperienceAdapter);
    }

    @Override
    public void setName(String name) {
        ((TextView) view.findViewById(R.id.fragment_about_name_tv)).setText(name);
        view.findViewById(R.id.fragment_about_name_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_about_name_label_tv).setVisibility(View.VISIBLE);
    }

    @Override
    public void setCourse(String course) {
        ((TextView) view.findViewById(R.id.fragment_about_course_tv)).setText(course);
        view.findViewById(R.id.fragment_about_course_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_about_course_label_tv).setVisibility(View.VISIBLE);
    }

    @Override
    public void setDob(String dob) {
        ((TextView) view.findViewById(R.id.fragment_about_dob_tv)).setText(DateUtil.getFormattedDate(dob));
        view.findViewById(R.id.fragment_about_dob_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_about_dob_label_tv).setVisibility(View.VISIBLE);
    }

    @Override
    public void setMembershipNumber(String membershipNumber) {
        ((TextView) view.findViewById(R.id.fragment_about_membership_number_tv)).setText(membershipNumber);
        view.findViewById(R.id.fragment_about_membership_number_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_about_membership_number_label_tv).setVisibility(View.VISIBLE);
    }

    @Override
    public void setMobile(String mobile) {
        ((TextView) view.findViewById(R.id.fragment_about_mobile_tv)).setText(mobile);
        view.findViewById(R.id.fragment_about_mobile_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_about_mobile_label_tv).setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmail(String email) {
        ((TextView) view.findViewById(R.id.fragment_about_email_tv)).setText(email);
        view.findViewById(R.id.fragment_about_email_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_about_email_label_tv).setVisibility(View.VISIBLE);
    }

    @Override
    public void setCity(String city) {
        ((TextView) view.findViewById(R.id.fragment_about_city_tv)).setText(city);
        view.findViewById(R.id.fragment_about_city_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_about_city_label_tv).setVisibility(View.VISIBLE);
    }

    @Override
    public void setWorksAt(String worksAt) {
        ((TextView) view.findViewById(R.id.fragment_about_works_at_tv)).setText(worksAt);
        view.findViewById(R.id.fragment_about_works_at_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_about_works_at_label_tv).setVisibility(View.VISIBLE);
    }

    @Override
    public void setAboutMe(String aboutMe) {
        ((TextView) view.findViewById(R.id.fragment_about_about_me_tv)).setText(aboutMe);
        view.findViewById(R.id.fragment_about_about_me_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_about_about_me_label_tv).setVisibility(View.VISIBLE);
    }

    @Override
    public void setWorkExperience(ArrayList<WorkExperienceResponse> workExperienceResponses) {
        // The presenter calls this only with a non-empty list. The label and list are made visible
        // before the adapter gets the data.
        view.findViewById(R.id.fragment_about_work_experience_label_tv).setVisibility(View.VISIBLE);
        workExperienceRecyclerView.setVisibility(View.VISIBLE);
        workExperienceAdapter.setWorkExperienceResponses(workExperienceResponses);
    }
}
