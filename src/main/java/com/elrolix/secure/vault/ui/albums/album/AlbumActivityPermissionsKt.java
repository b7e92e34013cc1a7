/*
 * Drives AlbumActivity's camera-and-storage permission flow. showDialogWithPermissionCheck either
 * runs showDialog at once or, when a rationale applies, hands the activity an
 * AlbumPermissionRequest whose proceed issues the same request. Otherwise it requests the
 * permissions directly. The activity must forward its permission results to
 * onRequestPermissionsResult, which acts only on REQUEST_SHOWDIALOG.
 */
package com.elrolix.secure.vault.ui.albums.album;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Runs AlbumActivity.showDialog once camera and storage read permissions are held. Otherwise it
 * shows a rationale or requests the permissions.
 */
public final class AlbumActivityPermissionsKt {
    static final String[] PERMISSION_SHOWDIALOG;
    static final int REQUEST_SHOWDIALOG = 0;

    public static final void showDialogWithPermissionCheck(AlbumActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWDIALOG)) {
            target.showDialog();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWDIALOG)) {
                target.showRationaleForCamera(new AlbumPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWDIALOG, REQUEST_SHOWDIALOG);
            }
        }

    }

    /**
     * After a refusal, if a rationale can still be shown the refusal counts as a plain denial. If
     * not, the user has chosen not to be asked again, and the never-ask-again path runs.
     */
    public static final void onRequestPermissionsResult(AlbumActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_SHOWDIALOG) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.showDialog();
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWDIALOG)) {
                    target.onPermissionsDenied();
                } else {
                    target.onPermissionsNeverAskAgain();
                }
            }
        }

    }

    static {
        PERMISSION_SHOWDIALOG = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
    }
}
