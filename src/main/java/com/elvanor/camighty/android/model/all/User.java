/*
 * Holds a member's profile as Jackson reads it from JSON, including the nested work experience
 * list. It can travel between Android components as a Parcel. writeToParcel and the Parcel
 * constructor handle the same eighteen values in the same order, which is what lets an unparcelled
 * copy match the original. All profile fields are plain strings kept exactly as received; only the
 * id and newsReadCount are numbers.
 */
package com.elvanor.camighty.android.model.all;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A member as the server sends it and as it is saved in preferences; Firestore keeps it
 * under users/{id}, where newsReadCount counts the news the user has read.
 */
public class User implements Parcelable {

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * A primitive long, so a user read without an id key gets 0.
     */
    @JsonProperty("id")
    private long id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("email")
    private String email;
    @JsonProperty("mobile")
    private String mobile;
    @JsonProperty("city")
    private String city;
    @JsonProperty("about_me")
    private String aboutMe;
    @JsonProperty("subtitle")
    private String subtitle;
    @JsonProperty("works_at")
    private String worksAt;
    @JsonProperty("profile_pic")
    private String profilePic;
    @JsonProperty("member_type")
    private String memberType;
    @JsonProperty("membership_number")
    private String membershipNumber;
    /**
     * Kept as the string the server sends; it is not parsed into a date here.
     */
    @JsonProperty("dob")
    private String dob;
    @JsonProperty("verification_status")
    private String verificationStatus;
    @JsonProperty("cover_letter")
    private String coverLetter;
    @JsonProperty("resume")
    private String resume;
    /**
     * Kept as a string; this class does not parse or check it.
     */
    @JsonProperty("resume_uploaded_at")
    private String resumeUploadedAt;
    /**
     * Nested objects under the JSON key work_experiences; each is parcelled through
     * WorkExperienceResponse.CREATOR.
     */
    @JsonProperty("work_experiences")
    private ArrayList<WorkExperienceResponse> workExperienceResponses;
    /**
     * Unlike the other fields, the JSON key is camelCase; a missing key leaves the count at 0.
     */
    @JsonProperty("newsReadCount")
    private long newsReadCount;

    public User() {
    }

    /**
     * Each read must match the same position in writeToParcel. For example, swapping the reads of
     * name and email would swap those two fields after a round trip.
     */
    protected User(Parcel in) {
        id = in.readLong();
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        city = in.readString();
        aboutMe = in.readString();
        subtitle = in.readString();
        worksAt = in.readString();
        profilePic = in.readString();
        memberType = in.readString();
        membershipNumber = in.readString();
        dob = in.readString();
        verificationStatus = in.readString();
        coverLetter = in.readString();
        resume = in.readString();
        resumeUploadedAt = in.readString();
        // Reads the list written by writeTypedList. A list that was null when written comes back
        // as null, not as an empty list.
        workExperienceResponses = in.createTypedArrayList(WorkExperienceResponse.CREATOR);
        newsReadCount = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(city);
        dest.writeString(aboutMe);
        dest.writeString(subtitle);
        dest.writeString(worksAt);
        dest.writeString(profilePic);
        dest.writeString(memberType);
        dest.writeString(membershipNumber);
        dest.writeString(dob);
        dest.writeString(verificationStatus);
        dest.writeString(coverLetter);
        dest.writeString(resume);
        dest.writeString(resumeUploadedAt);
        // Written after the fifteen strings and before newsReadCount, matching the read order in
        // the Parcel constructor.
        dest.writeTypedList(workExperienceResponses);
        dest.writeLong(newsReadCount);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getWorksAt() {
        return worksAt;
    }

    public void setWorksAt(String worksAt) {
        this.worksAt = worksAt;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public String getCoverLetter() {
        return coverLetter;
    }

    public void setCoverLetter(String coverLetter) {
        this.coverLetter = coverLetter;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getResumeUploadedAt() {
        return resumeUploadedAt;
    }

    public void setResumeUploadedAt(String resumeUploadedAt) {
        this.resumeUploadedAt = resumeUploadedAt;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this user's data.
     */
    public ArrayList<WorkExperienceResponse> getWorkExperienceResponses() {
        return workExperienceResponses;
    }

    public void setWorkExperienceResponses(ArrayList<WorkExperienceResponse> workExperienceResponses) {
        this.workExperienceResponses = workExperienceResponses;
    }

    public long getNewsReadCount() {
        return newsReadCount;
    }

    /**
     * Sets only this object; nothing here writes the count anywhere else.
     */
    public void setNewsReadCount(long newsReadCount) {
        this.newsReadCount = newsReadCount;
    }
}
