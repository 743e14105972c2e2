/*
 * Checks the storage and camera runtime permissions before features that need them. Each check
 * returns true right away below Android 6.0 (API 23), where permissions are granted at install, or
 * when the permission is already granted. Otherwise it returns false and either shows a rationale
 * dialog whose yes button asks again, or asks the system directly. The user's answer reaches the
 * activity's permission result callback later, under Const.PERMISSION_FILE or
 * Const.PERMISSION_CAMERA. The context must be an Activity because of the casts.
 */
package pelraro.file.notepad;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class RunTimePermission {

    /**
     * Example: on API 30, with storage not granted and one earlier denial, the rationale dialog
     * shows and false is returned. The caller must try again after the grant comes back.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkFilePermission(final Context context) {

        boolean has_permision = false;
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Runtime checks only exist from API 23, so older devices go straight to true.
        if (currentAPIVersion >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // This is true when the user denied the permission before without choosing never
                // to be asked again, so an explanation comes first.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(
                            context);
                    // Cancelable, so dismissing the dialog leaves the permission unrequested until
                    // the next check.
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder
                            .setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(
                            android.R.string.yes,
                            new StoragePermissionRetryListener(context));

                    android.support.v7.app.AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    // Asks for WRITE_EXTERNAL_STORAGE, and the request code lets the activity
                    // match the answer.
                    ActivityCompat.requestPermissions(
                            (Activity) context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            Const.PERMISSION_FILE);
                }
                // Returns false even though a request is now pending, because the answer has not
                // arrived yet.
                has_permision = false;
            } else {
                has_permision = true;
            }
        } else {
            has_permision = true;
        }
        return has_permision;
    }

    /**
     * Same flow as checkFilePermission, but for the camera and with Const.PERMISSION_CAMERA as the
     * request code.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkCameraPermission(final Context context) {

        boolean has_permision = false;
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.CAMERA)) {
                    android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(
                            context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder
                            .setMessage("Camera permission is necessary");
                    alertBuilder.setPositiveButton(
                            android.R.string.yes,
                            new CameraPermissionRetryListener(context));

                    android.support.v7.app.AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(
                            (Activity) context,
                            new String[]{Manifest.permission.CAMERA},
                            Const.PERMISSION_CAMERA);
                }
                has_permision = false;
            } else {
                has_permision = true;
            }
        } else {
            has_permision = true;
        }
        return has_permision;
    }

    /**
     * Yes-button handler for the camera rationale dialog. It repeats the request with the same
     * code, so the answer reaches the same callback branch.
     */
    static class CameraPermissionRetryListener implements DialogInterface.OnClickListener {
        private final Context context;

        CameraPermissionRetryListener(Context ctx) {
            context = ctx;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(DialogInterface dialog, int which) {

            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.CAMERA},
                    Const.PERMISSION_CAMERA);
        }
    }

    /**
     * Yes-button handler for the storage rationale dialog. It repeats the WRITE_EXTERNAL_STORAGE
     * request under Const.PERMISSION_FILE.
     */
    static class StoragePermissionRetryListener implements DialogInterface.OnClickListener {
        private final Context context;

        StoragePermissionRetryListener(Context ctx) {
            context = ctx;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(DialogInterface dialog, int which) {

            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Const.PERMISSION_FILE);
        }
    }
}
