/*
 * Dialog fragment that asks for a name for a new album, note or password and passes it to the host
 * activity. The host must implement CreateClickListener, which onAttach checks, and onDetach
 * clears the listener again. The AlertDialog is built from a custom layout whose texts depend on
 * the type stored in the fragment arguments. Pressing create only reports and closes when the
 * trimmed title is non-empty. Cancel always reports and closes.
 */
package com.elrolix.secure.vault.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.elrolix.secure.vault.R

/**
 * createNewType chooses the labels shown and is passed back unchanged in onCreateClick. It is kept
 * in the arguments, so a dialog the fragment manager recreates keeps it.
 */
class CreateItemDialog() : DialogFragment(){

    /**
     * Use this constructor to show the dialog. The fragment manager uses the no-arg constructor
     * when it recreates the fragment, and the type then comes back from the saved arguments.
     */
    constructor(createNewType: ItemType) : this() {
        arguments = Bundle().apply { putSerializable("createNewType", createNewType) }
    }

    /**
     * Read from the arguments on every access. It throws if the fragment was built with the no-arg
     * constructor and no arguments were ever set.
     */
    internal val createNewType: ItemType
        get() = requireArguments().getSerializable("createNewType") as ItemType

    /**
     * Null outside the attach/detach window, which is why the click handlers use safe calls.
     */
    internal var mListener: CreateClickListener? = null

    interface CreateClickListener {
        fun onCreateClick(text: String, type: ItemType)
        fun onCancelClick()
    }


    enum class ItemType {
        ALBUM,
        NOTE,
        PASSWORD
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        val builder = AlertDialog.Builder(activity, R.style.AppTheme_Create_Dialog)
        val inflater = requireActivity().layoutInflater
        // Inflated with a null root because the AlertDialog supplies the parent.
        val dialogView = inflater.inflate(R.layout.fragment_create_new_dialog, null)
        builder.setView(dialogView)

        setStringAccordingToType(dialogView)

        dialogView.findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener {
            mListener?.onCancelClick()
            // The state-loss variant avoids an exception if the click arrives after the host has
            // saved its state.
            dismissAllowingStateLoss()
        }

        dialogView.findViewById<MaterialButton>(R.id.createButton).setOnClickListener {
            val title = dialogView.findViewById<EditText>(R.id.titleEditText).text.toString().trim()
            // A blank entry such as "   " trims to "", so the dialog stays open and the listener
            // is not called.
            if (title.isNotEmpty()) {
                mListener?.onCreateClick(title, createNewType)
                dismissAllowingStateLoss()
            }
        }
        return builder.create()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window's default background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }



    private fun setStringAccordingToType(view: View) {
        // Each ItemType selects its own pair of title and subtitle strings.
        when (createNewType) {
            ItemType.NOTE -> {
                view.findViewById<TextView>(R.id.titleTextView)?.text = getString(R.string.create_new_note)
                view.findViewById<TextView>(R.id.subtitleTextView)?.text = getString(R.string.note_name)
            }

            ItemType.PASSWORD -> {
                view.findViewById<TextView>(R.id.titleTextView)?.text = getString(R.string.create_new_password)
                view.findViewById<TextView>(R.id.subtitleTextView)?.text = getString(R.string.password_name)
            }

            ItemType.ALBUM -> {
                view.findViewById<TextView>(R.id.titleTextView)?.text = getString(R.string.create_new_album)
                view.findViewById<TextView>(R.id.subtitleTextView)?.text = getString(R.string.album_name)
            }
        }
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host activity does not implement the listener, instead of
        // silently ignoring clicks later.
        if (context is CreateClickListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement ItemClickListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }
}
