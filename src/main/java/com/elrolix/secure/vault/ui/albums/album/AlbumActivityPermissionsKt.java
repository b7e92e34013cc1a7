package com.elrolix.secure.vault.ui.albums.album;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import permissions.dispatcher.PermissionRequest;

/**
 * Runs AlbumActivity.showDialog once camera and storage read permissions are held. Otherwise it
 * shows a rationale or requests the permissions.
 */
public final class AlbumActivityPermissionsKt {
    static final String[] PERMISSION_SHOWDIALOG;
    /**
     * AlbumPermissionRequest passes the literal 0, so both places must change together.
     */
    private static final int REQUEST_SHOWDIALOG = 0;

    public static final void showDialogWithPermissionCheck(AlbumActivity $this$showDialogWithPermissionCheck) {
        String[] permissions = PERMISSION_SHOWDIALOG;
        if (b.a.b_2.a((Context)$this$showDialogWithPermissionCheck, (String[])Arrays.copyOf(permissions, permissions.length))) {
            $this$showDialogWithPermissionCheck.showDialog();
        } else {
            String[] rationalePermissions = PERMISSION_SHOWDIALOG;
            if (b.a.b_2.a((Activity)$this$showDialogWithPermissionCheck, (String[])Arrays.copyOf(rationalePermissions, rationalePermissions.length))) {
                // The rationale receives a request object whose proceed repeats this same
                // permission request.
                $this$showDialogWithPermissionCheck.showRationaleForCamera((PermissionRequest)(new AlbumPermissionRequest($this$showDialogWithPermissionCheck)));
            } else {
                ActivityCompat.requestPermissions((Activity)$this$showDialogWithPermissionCheck, PERMISSION_SHOWDIALOG, REQUEST_SHOWDIALOG);
            }
        }

    }

    /**
     * Results with any other request code are ignored.
     */
    public static final void onRequestPermissionsResult(AlbumActivity $this$onRequestPermissionsResult, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_SHOWDIALOG) {
            if (b.a.b_2.a(Arrays.copyOf(grantResults, grantResults.length))) {
                $this$onRequestPermissionsResult.showDialog();
            } else {
                String[] permissions = PERMISSION_SHOWDIALOG;
                // Chooses between onPermissionsDenied and onPermissionsNeverAskAgain by the same
                // check used before showing the rationale.
                if (b.a.b_2.a((Activity)$this$onRequestPermissionsResult, (String[])Arrays.copyOf(permissions, permissions.length))) {
                    $this$onRequestPermissionsResult.onPermissionsDenied();
                } else {
                    $this$onRequestPermissionsResult.onPermissionsNeverAskAgain();
                }
            }
        }

    }

    static {
        String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
        PERMISSION_SHOWDIALOG = permissions;
    }
}
