/*
 * Decides which profile fields the About tab shows. setView parses the logged-in user from its
 * stored string and pushes each non-empty public field of the profiled user to the view.
 * Membership number, date of birth, mobile and email are pushed only when the two users' ids
 * match. setCourse turns a member type code into a display name before it reaches the view.
 */
package com.elvanor.camighty.android.ui.profile.about;

import android.text.TextUtils;

import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.utils.AppUtil;

class AboutPresenter {

    private AboutView view;

    AboutPresenter(AboutView view) {
        this.view = view;
    }

    void setView(User user, String loggedInUserStr) {
        // If no logged-in user string is stored, this returns without showing any field, public
        // ones included.
        if (!TextUtils.isEmpty(loggedInUserStr)) {
            User loggedInUser = AppUtil.getUser(loggedInUserStr);
            if (!TextUtils.isEmpty(user.getName())) {
                view.setName(user.getName());
            }
            if (!TextUtils.isEmpty(user.getMemberType())) {
                setCourse(user.getMemberType());
            }
            if (!TextUtils.isEmpty(user.getAboutMe())) {
                view.setAboutMe(user.getAboutMe());
            }
            if (!TextUtils.isEmpty(user.getCity())) {
                view.setCity(user.getCity());
            }
            if (!TextUtils.isEmpty(user.getWorksAt())) {
                view.setWorksAt(user.getWorksAt());
            }

            if (user.getWorkExperienceResponses() != null && user.getWorkExperienceResponses().size() > 0) {
                view.setWorkExperience(user.getWorkExperienceResponses());
            }

            // Private details are only shown on the logged-in user's own profile
            if (user.getId() == loggedInUser.getId()) {
                // The membership number appears only for member types other than "student" and
                // "tax_consultant", and only when it is non-empty. For example, "ca" with a number
                // shows it, while "student" never does.
                if (!"student".equals(user.getMemberType()) && !"tax_consultant".equals(user.getMemberType()) && !TextUtils.isEmpty(user.getMembershipNumber())) {
                    view.setMembershipNumber(user.getMembershipNumber());
                }
                if (!TextUtils.isEmpty(user.getDob())) {
                    view.setDob(user.getDob());
                }
                if (!TextUtils.isEmpty(user.getMobile())) {
                    view.setMobile(user.getMobile());
                }
                if (!TextUtils.isEmpty(user.getEmail())) {
                    view.setEmail(user.getEmail());
                }
            }
        }
    }

    /**
     * The caller only passes a non-empty type, so the switch never gets null. An unlisted code
     * such as "xyz" leaves course null, and the view's setCourse is not called.
     */
    private void setCourse(String memberType) {
        String course = null;
        switch (memberType) {
            case "ca":
                course = "Chartered Accountant";
                break;

            case "cs":
                course = "Corporate Secretary";
                break;

            case "cma":
                course = "Cost Accountant";
                break;

            case "tax_consultant":
                course = "Tax Consultant/Commerce Graduate";
                break;

            case "student":
                course = "Student";
                break;
        }
        if (course != null) {
            view.setCourse(course);
        }
    }
}
