/*
 * Static helpers shared across screens: unit conversion, SMS code extraction, progress and alert
 * dialogs, share intents, attachment typing and letter avatars. Many of them keep small values
 * through the SharedPreferencesUtil singleton, and each getter reads the same key its setter
 * writes. Objects are stored as JSON strings by a Jackson ObjectMapper that ignores unknown
 * properties when reading them back. clearSharedPrefData wipes the preferences together with the
 * local database, while clearFilterSharedPref nulls only the filter keys.
 */
package com.elvanor.camighty.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.model.all.User;
import com.elvanor.camighty.android.model.jobs.JobsResponse;
import com.elvanor.camighty.android.model.local.DbHelper;
import com.elvanor.camighty.android.model.question.QuestionPostResponse;
import com.elvanor.camighty.android.model.workexperience.WorkExperienceResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
    /**
     * Scales dp by densityDpi over the 160 dpi baseline and truncates: at 480 dpi the factor is
     * 3.0, so 16 dp gives 48 px and 10.5 dp gives 31 px.
     */
    public static int convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Matches a run of exactly four digits standing alone between word boundaries, so 12345 has no
     * match.
     */
    private static final String REGEX_SMS = "\\b\\d{4}\\b";

    /**
     * Overwrites code with each match, so the last four-digit group wins: for Use 1234 or 5678 it
     * returns 5678, and with no match it returns an empty string.
     */
    public static String getCodeFromMessage(String message) {
        Pattern p = Pattern.compile(REGEX_SMS);
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    /**
     * Shows a full-screen progress dialog at once; the caller keeps the returned Dialog and later
     * passes it to hideLoading.
     */
    public static Dialog showLoading(Context context) {
        Dialog dialog = new Dialog(context, R.style.AppTheme_FullScreenProgressBar);
        dialog.setContentView(R.layout.layout_process_dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing when the dialog is null or already hidden, so it may be called more than once.
     */
    public static void hideLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.activity_apputil_ok, okListener);
        builder.show();
    }

    /**
     * Stored under auth_token; getAuthToken reads the same key with null as its default.
     */
    public static void saveAuthToken(String token) {
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("auth_token", token);
    }

    public static String getAuthToken() {
        return SharedPreferencesUtil.getInstance().getSharedPreferencesString("auth_token", null);
    }


    /**
     * Serializes the user to JSON under the user key; if Jackson fails, the trace is printed and
     * nothing is written, so any earlier value stays.
     */
    public static void saveUser(User user) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            String userString = objectMapper.writeValueAsString(user);
            SharedPreferencesUtil.getInstance().putSharedPreferencesString("user", userString);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON string, such as the one saveUser writes, into a User; unknown properties are
     * skipped and any read failure yields null.
     */
    public static User getUser(String userString) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        User user;
        try {
            user = objectMapper.readValue(userString, User.class);
        } catch (IOException e) {
            user = null;
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Only ever sets skip_pressed to true here; getSkipPressed defaults to false.
     */
    public static void setSkipPressed() {
        SharedPreferencesUtil.getInstance().putSharedPreferencesBoolean("skip_pressed", true);
    }

    public static boolean getSkipPressed() {
        return SharedPreferencesUtil.getInstance().getSharedPreferencesBoolean("skip_pressed", false);
    }

    /**
     * Picks a Material palette colour keyed by a positive user id, so the same id always gets the
     * same colour; ids of zero or below get a random colour that can change between calls. An
     * empty name falls back to the placeholder icon; otherwise the upper-cased first character is
     * drawn, so a name starting with m shows M.
     */
    public static Drawable getPlaceHolderDrawable(TextDrawable.IBuilder builder, Context context, User user) {
        int color;
        ColorGenerator generator = ColorGenerator.MATERIAL;
        if (user.getId() > 0) {
            color = generator.getColor(user.getId());
        } else {
            color = generator.getRandomColor();
        }
        String name = user.getName();
        if (TextUtils.isEmpty(name)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_user_placeholder);
        }
        return builder.build(String.valueOf(name.charAt(0)).toUpperCase(), color);
    }

    /**
     * Same scheme, keyed by the job id and drawing the employer name's initial.
     */
    public static Drawable getPlaceHolderDrawableForJobs(TextDrawable.IBuilder builder, Context context, JobsResponse response) {
        int color;
        ColorGenerator generator = ColorGenerator.MATERIAL;
        if (response.getId() > 0) {
            color = generator.getColor(response.getId());
        } else {
            color = generator.getRandomColor();
        }
        String employerName = response.getEmployerName();
        if (TextUtils.isEmpty(employerName)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_user_placeholder);
        }
        return builder.build(String.valueOf(employerName.charAt(0)).toUpperCase(), color);
    }

    /**
     * Same scheme, keyed by the entry id and drawing the company's initial.
     */
    public static Drawable getPlaceHolderDrawableForWorkExperience(TextDrawable.IBuilder builder, Context context, WorkExperienceResponse response) {
        int color;
        ColorGenerator generator = ColorGenerator.MATERIAL;
        if (response.getId() > 0) {
            color = generator.getColor(response.getId());
        } else {
            color = generator.getRandomColor();
        }
        String company = response.getCompany();
        if (TextUtils.isEmpty(company)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_user_placeholder);
        }
        return builder.build(String.valueOf(company.charAt(0)).toUpperCase(), color);
    }

    /**
     * Reads a dimension resource as whole pixels and returns a square, rectangular builder of that
     * size for the placeholder methods above.
     */
    public static TextDrawable.IBuilder getTextDrawableBuilder(Context context, int drawableResId) {
        int pixel = context.getResources().getDimensionPixelSize(drawableResId);
        return TextDrawable.builder().beginConfig().width(pixel).height(pixel).endConfig().rect();
    }

    public static void saveRegistrationToken(String token) {
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("registrationToken", token);
    }

    public static String getRegistrationToken() {
        return SharedPreferencesUtil.getInstance().getSharedPreferencesString("registrationToken", null);
    }

    public static void setUpdateCount(boolean isSet) {
        SharedPreferencesUtil.getInstance().putSharedPreferencesBoolean("update_count", isSet);
    }

    public static boolean getUpdateCount() {
        return SharedPreferencesUtil.getInstance().getSharedPreferencesBoolean("update_count", false);
    }

    /**
     * Wipes the general and rate-app preferences and the local database in one step.
     */
    public static void clearSharedPrefData() {
        SharedPreferencesUtil.getInstance().clearData();
        SharedPreferencesUtil.getInstance().clearRateAppData();
        DbHelper.clearDb();
    }

    /**
     * Sends shareMessage as EXTRA_TEXT through a chooser titled Share Using; the later setType
     * leaves the intent typed text/html, and FLAG_ACTIVITY_NEW_DOCUMENT is added.
     */
    public static void sharePost(String shareMessage, Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        shareIntent.setType("text/html");
        context.startActivity(Intent.createChooser(shareIntent, "Share Using"));
    }

    public static void showSaveAlert(Context context, String title, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.appUtil_yes_option, yesListener);
        builder.setNegativeButton(R.string.appUtil_no_option, noListener);
        builder.show();
    }

    /**
     * Stores the post as JSON under the post key, like saveUser; getPost parses such a string back
     * and returns null when it cannot.
     */
    public static void savePost(QuestionPostResponse rootResponseQuestion) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            String objectJson = objectMapper.writeValueAsString(rootResponseQuestion);
            SharedPreferencesUtil.getInstance().putSharedPreferencesString("post", objectJson);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public static QuestionPostResponse getPost(String postResponseString) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        QuestionPostResponse rootResponseQuestion;
        try {
            rootResponseQuestion = objectMapper.readValue(postResponseString, QuestionPostResponse.class);
        } catch (IOException e) {
            rootResponseQuestion = null;
            e.printStackTrace();
        }
        return rootResponseQuestion;
    }

    /**
     * Queries every column for the uri and reads DISPLAY_NAME from the first row, closing the
     * cursor before returning the name.
     */
    public static String getFileNameFromContentUrl(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver()
                .query(uri, null, null, null, null);
        int name = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        String fileName = cursor.getString(name);
        cursor.close();
        return fileName;
    }

    /**
     * MIME checks run first and in order (pdf, then Word, then Excel), each a case-insensitive
     * substring test. Only when none matches does the file name decide, giving img if it contains
     * png or jpg. A null uri, or no match at all, returns none; application/pdf returns pdf
     * whatever the name.
     */
    public static String getAttachmentType(Uri uri, String filename, String mimeType) {
        String ext = "none";
        if (uri != null) {
            if (mimeType.toLowerCase().contains("application/pdf")) {
                ext = "pdf";
            } else if (mimeType.toLowerCase().contains("application/msword") || mimeType.toLowerCase().contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                ext = "doc";
            } else if (mimeType.toLowerCase().contains("application/vnd.ms-excel") || mimeType.toLowerCase().contains("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                ext = "xls";
            } else if (filename.toLowerCase().contains("png") || filename.toLowerCase().contains("jpg")) {
                ext = "img";
            }
        }
        return ext;
    }

    /**
     * Returns 0 when the package manager does not know this package name.
     */
    public static int getApplicationVersionCode(Context context) {
        int v = 0;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Walks keySet in the map's iteration order and returns the first key whose value equals
     * value, or null when none does; with duplicate values, the key returned depends on that
     * order.
     */
    public static Object getKeyFromValue(Map hm, String value) {
        for (Object o : hm.keySet())
            if (hm.get(o).equals(value))
                return o;
        return null;
    }

    /**
     * Writes null to each of the seven filter keys and leaves the other preferences untouched.
     */
    public static void clearFilterSharedPref() {
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("location", null);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("lat", null);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("long", null);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("firm_type", null);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("job_type", null);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("function", null);
        SharedPreferencesUtil.getInstance().putSharedPreferencesString("education", null);
    }
}
