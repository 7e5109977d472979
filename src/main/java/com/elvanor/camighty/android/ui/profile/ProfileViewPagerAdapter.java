/*
 * Builds the tabs of a profile screen. Each add method packs its data into a new Bundle under one
 * of the public keys and sets that Bundle as the fragment's arguments. It then appends the
 * fragment and its title to two parallel lists. getItem, getCount and getPageTitle read those
 * lists by position, so the order of the add calls is the order of the tabs.
 */
package com.elvanor.camighty.android.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.answer.AnswerPostResponse;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;

import java.util.ArrayList;
import java.util.List;

public class ProfileViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Keys the page fragments use to read their arguments: AboutFragment reads ABOUT_KEY and
     * CommentsFragment reads COMMENT_KEY, so renaming a value here changes both sides.
     */
    public static final String POST_KEY = "post_list";
    public static final String COMMENT_KEY = "comment_list";
    public static final String ABOUT_KEY = "About";
    /**
     * Both lists stay the same length because every add method appends to both. Index i in
     * fragmentList belongs with title i in fragmentTitleList.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> fragmentTitleList = new ArrayList<>();

    ProfileViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    void addFragmentForPost(Fragment fragment, String title, ArrayList<QuestionPostResponse> questionPostResponses) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(POST_KEY, questionPostResponses);
        // setArguments replaces any arguments the fragment already had, so the fragment sees only
        // this one key.
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        fragmentTitleList.add(title);
    }

    void addFragmentForComment(Fragment fragment, String title, ArrayList<AnswerPostResponse> answerPostResponses) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(COMMENT_KEY, answerPostResponses);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        fragmentTitleList.add(title);
    }

    void addFragmentForAbout(Fragment fragment, String title, User user) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ABOUT_KEY, user);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        fragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitleList.get(position);
    }
}
