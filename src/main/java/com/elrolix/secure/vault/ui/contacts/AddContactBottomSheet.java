/*
 * Shows a bottom sheet that lets the user choose between creating a new contact and picking an
 * existing one. The hosting context must implement ContactAddListener. onAttach stores the context
 * as the listener and throws if it does not implement the interface, and onDetach clears it again.
 * Each choice calls the matching listener method and then dismisses the sheet.
 */
package com.elrolix.secure.vault.ui.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;

public final class AddContactBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach and reset to null in onDetach. The click handlers null-check it because a
     * click can arrive after the sheet has detached.
     */
    private ContactAddListener mListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_contact_add_bottom_sheet_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LinearLayout)this.getView().findViewById(AppIds.ViewIds.newContactButton)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                ContactAddListener listener = AddContactBottomSheet.this.mListener;
                if (listener != null) {
                    listener.onNewClick();
                }

                // dismissAllowingStateLoss does not throw when the host has already saved its
                // state, as it can after the user leaves the screen.
                AddContactBottomSheet.this.dismissAllowingStateLoss();
            }
        }));
        ((LinearLayout)this.getView().findViewById(AppIds.ViewIds.existingContactButton)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                ContactAddListener listener = AddContactBottomSheet.this.mListener;
                if (listener != null) {
                    listener.onExistingClick();
                }

                AddContactBottomSheet.this.dismissAllowingStateLoss();
            }
        }));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement ContactAddListener makes attachment fail with a
        // RuntimeException naming that context.
        if (context instanceof ContactAddListener) {
            this.mListener = (ContactAddListener)context;
        } else {
            StringBuilder message = new StringBuilder();
            message.append(context.toString());
            message.append(" must implement ItemClickListener");
            throw new RuntimeException(message.toString());
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.mListener = (ContactAddListener)null;
    }

    @Override
    public final void onClick(View view) {
        // Closes the sheet without calling either listener method.
        dismissAllowingStateLoss();
    }

    /**
     * Callbacks the host implements. Each one fires once per tap, just before the sheet is
     * dismissed.
     */
    public interface ContactAddListener {
        void onNewClick();

        void onExistingClick();
    }
}
