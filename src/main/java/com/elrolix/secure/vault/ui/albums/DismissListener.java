/*
 * Stateless listener that only dismisses the dialog it is given, so one shared instance serves
 * every dialog.
 */
package com.elrolix.secure.vault.ui.albums;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    DismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
