/*
 * Starts camera capture, gallery pick and document pick flows for an Activity, asks for runtime
 * permissions first where the platform needs them, and routes the returned uris to listener
 * callbacks. Each public checkPermissionAnd method either opens its picker at once or requests
 * permission with its own code, and onRequestPermissionsResult reopens the matching picker once
 * the permission is granted. The hosting activity has to forward its permission results and its
 * activity results here, the latter to setImage or setImageOrFile, because only the activity
 * receives them. Camera output goes to a uri made before launch and kept in shared preferences
 * under a fixed key, and both result methods read it back from there after the camera returns.
 */
package com.elvanor.camighty.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.elvanor.camighty.android.R;

public class ImageFilePickerUtil {

    /**
     * Preference key under which openCamera stores the capture uri as a string and getCameraUri
     * reads it back.
     */
    private static final String CAMERA_URI = "camera_uri";
    private Activity activity;
    /**
     * Must be set before setImage gets a successful result, since it is called there without a
     * null check.
     */
    private ImageListener imageListener;
    /**
     * Both setImageOrFileListener overloads write this field, so the later call replaces the
     * earlier listener; setImageOrFile calls it without a null check.
     */
    private ImageOrFileListener imageOrFileListener;
    /**
     * Holds the camera output uri from openCamera until the result arrives, because the capture
     * result is read from here rather than from the returned intent. The preferences keep it too,
     * for the picker of an activity that is recreated while the camera is open.
     */
    private Uri uri;

    public ImageFilePickerUtil(Activity activity) {
        this.activity = activity;
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setImageOrFileListener(ImageOrFileListener imageOrFileListener) {
        this.imageOrFileListener = imageOrFileListener;
    }

    /**
     * For screens that take any picked image or file alike: every pick goes to listener.
     */
    public void setImageOrFileListener(ImageListener listener) {
        // Replaces any listener set earlier; the scheme and origin split done in setImageOrFile
        // makes no difference here because each branch ends in showImage.
        this.imageOrFileListener = new ImageOrFileListener() {
            @Override
            public void showImageForUriContainsContent(Uri uri) {
                listener.showImage(uri);
            }

            @Override
            public void showImageForUriContainsFile(Uri uri) {
                listener.showImage(uri);
            }

            @Override
            public void showFileForUriContainsContent(Uri uri) {
                listener.showImage(uri);
            }

            @Override
            public void showFileForUriContainsFile(Uri uri) {
                listener.showImage(uri);
            }
        };
    }

    //checks if we have permission
    public void checkPermissionAndOpenCamera() {
        // The camera opens at once only when permission is already granted; otherwise the launch
        // waits for onRequestPermissionsResult with code 11.
        if (!isCameraPermissionGranted()) {
            requestCameraPermission();
        } else {
            openCamera();
        }
    }

    //method to check if we have CAMERA and WRITE_EXTERNAL_STORAGE PERMISSION
    private boolean isCameraPermissionGranted() {
        // Below Android 6.0 permissions are granted at install time, so each clause short-circuits
        // to true; from 6.0 on, both camera and storage must be granted.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    //it will ask CAMERA and WRITE_EXTERNAL_STORAGE permission if not already granted
    private void requestCameraPermission() {
        // Code 11 is matched in onRequestPermissionsResult, which expects two grant results for
        // it.
        ActivityCompat.requestPermissions(activity, Constants.PERMISSION_CAMERA, 11);
    }

    //method to open camera
    private void openCamera() {
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        uri = null;
        uri = createFileAndGetUri();
        // A failed file creation stores null, which getCameraUri turns back into null, so a later
        // result hands null to the listener in setImage and is skipped in setImageOrFile.
        SharedPreferencesUtil.getInstance().putSharedPreferencesString(CAMERA_URI, uri == null ? null : uri.toString());
        // EXTRA_OUTPUT tells the camera app to write the full image to this uri instead of
        // returning a thumbnail in the result.
        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // If no app can handle the capture intent, nothing is launched and no message is shown,
        // although the uri has already been saved.
        if (imageIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Code 100 is matched in both setImage and setImageOrFile.
            activity.startActivityForResult(imageIntent, 100);
        }
    }

    //checks if we have permission
    public void checkPermissionAndOpenGallery() {
        if (!isGalleryPermissionGranted()) {
            requestGalleryPermission();
        } else {
            openGallery();
        }
    }

    //method to check if we have WRITE_EXTERNAL_STORAGE PERMISSION
    private boolean isGalleryPermissionGranted() {
        // The same storage check as the camera one, without the camera clause; below 6.0 it
        // passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    //it will ask gallery permissions if not already granted
    private void requestGalleryPermission() {
        ActivityCompat.requestPermissions(activity, Constants.PERMISSION_GALLERY, 12);
    }

    //method to open gallery
    private void openGallery() {
        // ACTION_PICK on the external images collection, narrowed to image types; the result data
        // holds the picked item's uri.
        Intent pickMediaIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickMediaIntent.setType("image/*");
        if (pickMediaIntent.resolveActivity(activity.getPackageManager()) != null) {
            // A chooser with no title makes the user pick the app each time; code 101 is handled
            // in both result methods.
            activity.startActivityForResult(Intent.createChooser(pickMediaIntent, null), 101);
        }
    }

    private void showCameraPermissionError() {
        Toast.makeText(activity, R.string.camera_error_msg, Toast.LENGTH_SHORT).show();
    }

    private void showGalleryPermissionError() {
        Toast.makeText(activity, R.string.gallery_error_msg, Toast.LENGTH_SHORT).show();
    }

    private Uri getCameraUri() {
        // Reads the uri saved by openCamera; it is null when nothing was saved or the saved value
        // was null.
        String cameraUri = SharedPreferencesUtil.getInstance().getSharedPreferencesString(CAMERA_URI, null);
        return cameraUri == null ? null : Uri.parse(cameraUri);
    }

    //method to create file and get uri
    private Uri createFileAndGetUri() {
        return FileUtil.createFileAndGetUri(activity);
    }

    //checks if we have permission
    public void checkPermissionAndOpenFileExplorer() {
        if (!isFilePermissionGranted()) {
            requestFilePermission();
        } else {
            openFileExplorer();
        }
    }

    //checks if we have permission
    public void checkPermissionAndOpenFileExplorerForResume() {
        if (!isFilePermissionGranted()) {
            requestFilePermissionForResume();
        } else {
            openFileExplorerForResume();
        }
    }

    //it will ask gallery permissions if not already granted
    private void requestFilePermissionForResume() {
        // Code 14 keeps the resume flow apart from code 13, so a grant reopens the resume picker
        // with its own type list.
        ActivityCompat.requestPermissions(activity, Constants.PERMISSION_GALLERY, 14);
    }

    //method to check if we have WRITE_EXTERNAL_STORAGE PERMISSION
    private boolean isFilePermissionGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    //it will ask gallery permissions if not already granted
    private void requestFilePermission() {
        // Same permission array as the gallery but code 13, so a grant reopens the file explorer
        // rather than the gallery.
        ActivityCompat.requestPermissions(activity, Constants.PERMISSION_GALLERY, 13);
    }

    //method to open file explorer
    private void openFileExplorer() {
        Intent intent = new Intent();
        // From KitKat the allowed types go in EXTRA_MIME_TYPES as an array, alongside the generic
        // type set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("file/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, Constants.mimeTypes);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Older versions get one type string with the entries joined by |; e.g. {"a/b", "c/d"}
            // builds "a/b|c/d|" and the substring drops the trailing bar to give "a/b|c/d".
            StringBuilder sb = new StringBuilder();
            for (String mimeType : Constants.mimeTypes) {
                sb.append(mimeType).append("|");
            }
            intent.setType(sb.substring(0, sb.length() - 1));
        }
        // Code 102 routes the result to the file callbacks of setImageOrFile.
        activity.startActivityForResult(intent, 102);
    }

    //method to open file explorer for resume
    private void openFileExplorerForResume() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("file/*");
            // Same as openFileExplorer except for the type list and code 103, which setImageOrFile
            // also sends to the file callbacks.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, Constants.mimeTypesForResume);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            StringBuilder sb = new StringBuilder();
            for (String mimeType : Constants.mimeTypesForResume) {
                sb.append(mimeType).append("|");
            }
            intent.setType(sb.substring(0, sb.length() - 1));
        }
        activity.startActivityForResult(intent, 103);
    }

    /**
     * Codes other than 11 to 14 are ignored, and an empty results array, which the platform
     * delivers when the request is interrupted, counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int grantResults[]) {
        switch (requestCode) {
            case 11:
                // Both entries must be granted; e.g. results {GRANTED, DENIED} fail and show the
                // camera error instead of opening the camera.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //when camera and storage permissions are granted, open camera
                    openCamera();
                } else {
                    showCameraPermissionError();
                }
                break;
            case 12:
                // For the storage-based codes 12 to 14 only the first result is checked, and each
                // denial shows the gallery error message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //when storage permission is granted, open gallery
                    openGallery();
                } else {
                    showGalleryPermissionError();
                }
                break;
            case 13:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //when storage permission is granted, open file explorer
                    openFileExplorer();
                } else {
                    showGalleryPermissionError();
                }
                break;
            case 14:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //when storage permission is granted, open file explorer
                    openFileExplorerForResume();
                } else {
                    showGalleryPermissionError();
                }
                break;
        }
    }

    public void setImage(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; codes 102 and 103 are not handled here, so file
        // picks need setImageOrFile.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Reads the saved uri rather than the result intent, which the camera may return empty
            // when EXTRA_OUTPUT was given; a null uri is passed on as it is.
            uri = getCameraUri();
            imageListener.showImage(uri);
        }

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The gallery returns the picked item's uri as the intent data.
            uri = data.getData();
            imageListener.showImage(uri);
        }
    }

    public void setImageOrFile(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            uri = getCameraUri();
            // Unlike setImage, a null uri is dropped without any callback.
            if (uri != null) {
                // The scheme content marks a content-provider uri; any other scheme, such as file,
                // goes to the ContainsFile callback.
                if (uri.getScheme().equals("content"))
                    imageOrFileListener.showImageForUriContainsContent(uri);
                else
                    imageOrFileListener.showImageForUriContainsFile(uri);
            }
        }

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
            if (uri != null) {
                if (uri.getScheme().equals("content"))
                    imageOrFileListener.showImageForUriContainsContent(uri);
                else
                    imageOrFileListener.showImageForUriContainsFile(uri);
            }
        }
        // Codes 102 and 103 reach the file callbacks with the same scheme split; they differ only
        // in which type list the picker offered.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
            if (uri != null) {
                if (uri.getScheme().equals("content"))
                    imageOrFileListener.showFileForUriContainsContent(uri);
                else
                    imageOrFileListener.showFileForUriContainsFile(uri);
            }
        }
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
            if (uri != null) {
                if (uri.getScheme().equals("content"))
                    imageOrFileListener.showFileForUriContainsContent(uri);
                else
                    imageOrFileListener.showFileForUriContainsFile(uri);
            }
        }
    }

    //callback methods
    public interface ImageListener {
        /**
         * Receives the uri of a camera capture or a gallery pick from setImage, and null after a
         * camera capture when no uri was saved.
         */
        void showImage(Uri uri);
    }

    /**
     * The callback is chosen by origin (camera or gallery to Image, file explorer to File) and by
     * uri scheme (content to ContainsContent, anything else to ContainsFile).
     */
    public interface ImageOrFileListener {
        void showImageForUriContainsContent(Uri uri);

        void showImageForUriContainsFile(Uri uri);

        void showFileForUriContainsContent(Uri uri);

        void showFileForUriContainsFile(Uri uri);
    }
}
