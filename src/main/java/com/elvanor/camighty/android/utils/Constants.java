/*
 * Holds the app's fixed lookup data as static fields: four code-to-label maps for job filters, two
 * permission sets, two lists of accepted MIME types and twelve short month names. The maps are
 * filled once, in a static block, when the class is first loaded.
 */
package com.elvanor.camighty.android.utils;

import android.Manifest;

import java.util.LinkedHashMap;

/**
 * Fixed values of the app: the job filter codes with their display names (the values are the
 * entries of the matching array resources), permissions, file types and month names.
 */
public class Constants {

    /**
     * Keys are the codes and values the labels. LinkedHashMap keeps the order of the puts, so
     * iterating FIRM_TYPE_HASH_MAP gives ca_firm, corporate, bank, government in that order.
     */
    public static final LinkedHashMap<String, String> FIRM_TYPE_HASH_MAP = new LinkedHashMap<>();
    public static final LinkedHashMap<String, String> JOB_TYPE_HASH_MAP = new LinkedHashMap<>();
    public static final LinkedHashMap<String, String> FUNCTIONAL_TYPE_HASH_MAP = new LinkedHashMap<>();
    public static final LinkedHashMap<String, String> QUALIFICATION_TYPE_HASH_MAP = new LinkedHashMap<>();

    static {
        // The order of the puts here is the order any iteration over a map sees.
        FIRM_TYPE_HASH_MAP.put("ca_firm", "CA Firm");
        FIRM_TYPE_HASH_MAP.put("corporate", "Corporate");
        FIRM_TYPE_HASH_MAP.put("bank", "Bank");
        FIRM_TYPE_HASH_MAP.put("government", "Government");

        JOB_TYPE_HASH_MAP.put("full_time", "Full Time");
        JOB_TYPE_HASH_MAP.put("part_time", "Part Time");
        JOB_TYPE_HASH_MAP.put("internship", "Internship");
        JOB_TYPE_HASH_MAP.put("articleship", "Articleship");

        FUNCTIONAL_TYPE_HASH_MAP.put("audit", "Audit");
        FUNCTIONAL_TYPE_HASH_MAP.put("taxation", "Taxation");
        FUNCTIONAL_TYPE_HASH_MAP.put("accounts", "Accounts");
        FUNCTIONAL_TYPE_HASH_MAP.put("finance", "Finance");

        QUALIFICATION_TYPE_HASH_MAP.put("ca", "Chartered Accountant");
        QUALIFICATION_TYPE_HASH_MAP.put("cma", "Cost Accountant");
        QUALIFICATION_TYPE_HASH_MAP.put("cs", "Corporate Secretary");
        QUALIFICATION_TYPE_HASH_MAP.put("student", "Student");
    }

    /**
     * Camera access plus writing to shared storage. The gallery set pairs reading and writing
     * shared storage.
     */
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Accepted for general attachments: JPEG and PNG images, PDF, and the older and newer Word and
     * Excel formats.
     */
    public static final String[] mimeTypes = {"image/jpeg", "image/png", "application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
    /**
     * The resume subset leaves out images and spreadsheets: only PDF and the two Word formats.
     */
    public static final String[] mimeTypesForResume = {"application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};

    /**
     * Index 0 is January, as in Calendar.MONTH. MonthYearPickerDialog shows these names for its
     * picker values 1 to 12.
     */
    public static final String[] monthName = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
}
