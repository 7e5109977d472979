package com.elvanor.camighty.android.model.workexperience;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One work experience of a user; present means the user still works there.
 */
public class WorkExperienceResponse implements Parcelable {

    public static final Creator<WorkExperienceResponse> CREATOR = new Creator<WorkExperienceResponse>() {
        @Override
        public WorkExperienceResponse createFromParcel(Parcel in) {
            return new WorkExperienceResponse(in);
        }

        @Override
        public WorkExperienceResponse[] newArray(int size) {
            return new WorkExperienceResponse[size];
        }
    };

    @JsonProperty("id")
    private long id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("company")
    private String company;
    @JsonProperty("location")
    private String location;
    @JsonProperty("from_date")
    private String fromDate;
    @JsonProperty("to_date")
    private String toDate;
    @JsonProperty("description")
    private String description;
    @JsonProperty("present")
    private boolean present;

    public WorkExperienceResponse() {
    }

    protected WorkExperienceResponse(Parcel in) {
        id = in.readLong();
        title = in.readString();
        company = in.readString();
        location = in.readString();
        fromDate = in.readString();
        toDate = in.readString();
        description = in.readString();
        present = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(company);
        dest.writeString(location);
        dest.writeString(fromDate);
        dest.writeString(toDate);
        dest.writeString(description);
        dest.writeByte((byte) (present ? 1 : 0));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
}
