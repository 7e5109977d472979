/*
 * Callbacks that AboutPresenter uses to push each profile field to the screen. Each is called only
 * when its field has a value, so an implementation can keep a field hidden until then.
 */
package com.elvanor.camighty.android.ui.profile.about;

import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;

import java.util.ArrayList;

public interface AboutView {

    void setName(String name);

    void setCourse(String course);

    void setDob(String dob);

    void setMembershipNumber(String membershipNumber);

    void setMobile(String mobile);

    void setEmail(String email);

    void setCity(String city);

    void setWorksAt(String worksAt);
    
    void setAboutMe(String aboutMe);

    void setWorkExperience(ArrayList<WorkExperienceResponse> workExperienceResponses);
}
