/*
 * Holds one job posting as Jackson reads it from JSON, and can be sent between Android components
 * as a Parcel. The Parcel constructor and writeToParcel handle sixteen values in the same order:
 * id, five strings, the functional list, three strings, two ints, two longs, two strings and the
 * applied flag. Experience is stored as a minimum and maximum int and pay as a minimum and maximum
 * long. Applied status arrives as an int flag, and isApplied turns it into a boolean for callers.
 */
package com.elvanor.camighty.android.model.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One job posting; is_applied is 1 once the user has applied.
 */
public class JobsResponse implements Parcelable {

    public static final Creator<JobsResponse> CREATOR = new Creator<JobsResponse>() {
        @Override
        public JobsResponse createFromParcel(Parcel in) {
            return new JobsResponse(in);
        }

        @Override
        public JobsResponse[] newArray(int size) {
            return new JobsResponse[size];
        }
    };

    @JsonProperty("id")
    private long id;
    @JsonProperty("job_title")
    private String jobTitle;
    @JsonProperty("employer_name")
    private String employerName;
    @JsonProperty("employer_type")
    private String employerType;
    @JsonProperty("job_type")
    private String jobType;
    /**
     * A list of strings under job_functional; it is parcelled with writeStringList and rebuilt
     * with createStringArrayList.
     */
    @JsonProperty("job_functional")
    private ArrayList<String> jobFunctional;
    @JsonProperty("qualification")
    private String qualification;
    @JsonProperty("job_location")
    private String jobLocation;
    @JsonProperty("job_description")
    private String jobDescription;
    /**
     * Minimum and maximum experience are two separate ints; this class does not check that the
     * minimum is not above the maximum.
     */
    @JsonProperty("min_experience")
    private int minExperience;
    @JsonProperty("max_experience")
    private int maxExperience;
    /**
     * Pay bounds are longs, so large amounts fit without int overflow; a missing key leaves 0.
     */
    @JsonProperty("min_pay_scale")
    private long minPayScale;
    @JsonProperty("max_pay_scale")
    private long maxPayScale;
    /**
     * Kept as the string sent by the server; no date parsing happens here.
     */
    @JsonProperty("expiry_date")
    private String expiryDate;
    @JsonProperty("created_at")
    private String createdAt;
    /**
     * Integer flag from the JSON; isApplied treats only 1 as applied.
     */
    @JsonProperty("is_applied")
    private int isApplied;

    public JobsResponse() {
    }

    protected JobsResponse(Parcel in) {
        id = in.readLong();
        jobTitle = in.readString();
        employerName = in.readString();
        employerType = in.readString();
        jobType = in.readString();
        // Must stay at the sixth position, where writeToParcel writes the string list. A null list
        // is read back as null.
        jobFunctional = in.createStringArrayList();
        qualification = in.readString();
        jobLocation = in.readString();
        jobDescription = in.readString();
        // Ints and longs must be read with the same types they are written with; reading a long as
        // an int would shift every later field.
        minExperience = in.readInt();
        maxExperience = in.readInt();
        minPayScale = in.readLong();
        maxPayScale = in.readLong();
        expiryDate = in.readString();
        createdAt = in.readString();
        // Read last because writeToParcel writes it last.
        isApplied = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(jobTitle);
        dest.writeString(employerName);
        dest.writeString(employerType);
        dest.writeString(jobType);
        // Handles a null list as well as an empty one; the reader gets back whichever was written.
        dest.writeStringList(jobFunctional);
        dest.writeString(qualification);
        dest.writeString(jobLocation);
        dest.writeString(jobDescription);
        dest.writeInt(minExperience);
        dest.writeInt(maxExperience);
        dest.writeLong(minPayScale);
        dest.writeLong(maxPayScale);
        dest.writeString(expiryDate);
        dest.writeString(createdAt);
        dest.writeInt(isApplied);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getEmployerType() {
        return employerType;
    }

    public void setEmployerType(String employerType) {
        this.employerType = employerType;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public ArrayList<String> getJobFunctional() {
        return jobFunctional;
    }

    public void setJobFunctional(ArrayList<String> jobFunctional) {
        this.jobFunctional = jobFunctional;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getJobLocation() {
        return jobLocation;
    }

    public void setJobLocation(String jobLocation) {
        this.jobLocation = jobLocation;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public int getMinExperience() {
        return minExperience;
    }

    public void setMinExperience(int minExperience) {
        this.minExperience = minExperience;
    }

    public int getMaxExperience() {
        return maxExperience;
    }

    public void setMaxExperience(int maxExperience) {
        this.maxExperience = maxExperience;
    }

    public long getMinPayScale() {
        return minPayScale;
    }

    public void setMinPayScale(long minPayScale) {
        this.minPayScale = minPayScale;
    }

    public long getMaxPayScale() {
        return maxPayScale;
    }

    public void setMaxPayScale(long maxPayScale) {
        this.maxPayScale = maxPayScale;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Returns the raw flag; callers that only need yes or no should use isApplied.
     */
    public int getIsApplied() {
        return isApplied;
    }

    public void setIsApplied(int isApplied) {
        this.isApplied = isApplied;
    }

    /**
     * Without JsonIgnore, Jackson would also treat this boolean getter as a separate property
     * named applied and write it out next to is_applied.
     */
    @JsonIgnore
    public boolean isApplied() {
        // Only the value 1 counts as applied. For example, is_applied 1 gives true, while 0 or any
        // other number gives false.
        return isApplied == 1;
    }

}
