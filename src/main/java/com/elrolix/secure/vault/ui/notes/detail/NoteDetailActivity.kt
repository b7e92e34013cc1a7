/*
 * Shows one note passed in the launching intent, lets the user edit its text, and saves or deletes
 * it through NotesViewModel. onCreate puts the note and its starting text into the view model,
 * fills the views, then observes the view model's loading, error, deleted and saved flags. A save
 * or delete starts from the options dialog, and a save also starts from the back button when the
 * text has changed. When the view model then sets saved or deleted, the observers post a
 * NotesRefreshEvent and close the screen.
 */
package com.elrolix.secure.vault.ui.notes.detail

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.auth.FirebaseAuth
import com.elrolix.secure.vault.AppIds
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.common.NotesRefreshEvent
import com.elrolix.secure.vault.common.hide
import com.elrolix.secure.vault.common.hideKeyboard
import com.elrolix.secure.vault.common.show
import com.elrolix.secure.vault.common.showKeyboard
import com.elrolix.secure.vault.ui.BaseActivity
import com.elrolix.secure.vault.ui.notes.NotesViewModel
import org.greenrobot.eventbus.EventBus
import java.util.Date

class NoteDetailActivity : BaseActivity() {

    /**
     * Created on first use and scoped to this activity, so the note and edit flag set in onCreate
     * are still there for the dialog and back handlers.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(NotesViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_detail)

        if (intent.hasExtra(IntentKeys.noteKey())) {
            viewModel.note = intent.getParcelableExtra(IntentKeys.noteKey())

            // Kept as the baseline that onBackPressed compares against to decide whether the text
            // changed.
            viewModel.noteFirstEnterText = viewModel.note.note

            // show on UI
            findViewById<TextView>(AppIds.ViewIds.titleTextView).text = viewModel.note.title
            findViewById<EditText>(AppIds.ViewIds.noteEditText).setText(viewModel.note.note)

        } else {
            finish()
        }

        // The keyboard opens unless the intent says edit mode is on. For example, editKey=true
        // leaves focus alone, while editKey=false or a missing extra focuses the editor and shows
        // the keyboard.
        if (intent.hasExtra(IntentKeys.editKey())) {
            val extras = intent.extras
            val isEdit = extras?.getBoolean(IntentKeys.editKey()) ?: false
            viewModel.isEditMode = isEdit
            if (!viewModel.isEditMode) {
                findViewById<EditText>(AppIds.ViewIds.noteEditText).requestFocus()
                showKeyboard()
            }
        } else {
            findViewById<EditText>(AppIds.ViewIds.noteEditText).requestFocus()
            showKeyboard()
        }

        viewModel.note

        // view model listeners
        viewModel.loading.observe(this, Observer {
            if (it) {
                findViewById<ProgressBar>(AppIds.ViewIds.progressBar).show()
            } else {
                findViewById<ProgressBar>(AppIds.ViewIds.progressBar).hide()
            }
        })

        // A failure shows a toast and closes the screen, so any unsaved text is dropped.
        viewModel.error.observe(this, Observer {
            if (it) {
                val toast = Toast.makeText(this, R.string.problem_occured, Toast.LENGTH_SHORT)
                toast.show()
                finish()
            }
        })

        // Deleting and saving both post a refresh event so the notes list reloads, then close. A
        // save started from the back button also leaves the screen this way.
        viewModel.deleted.observe(this, Observer {
            if (it) {
                EventBus.getDefault().post(NotesRefreshEvent())
                finish()
            }
        })

        viewModel.saved.observe(this, Observer {
            if (it) {
                EventBus.getDefault().post(NotesRefreshEvent())
                finish()
            }
        })

        // listeners
        findViewById<ImageView>(AppIds.ViewIds.optionsButton).setOnClickListener {
            showDialog()
        }
    }

    private fun showDialog() {
        if (!isFinishing) {

            val builder = AlertDialog.Builder(this)

            // Delete is offered only in edit mode, so index 1 can only be picked there. Index 0 is
            // always save.
            val items: Array<CharSequence> = if (viewModel.isEditMode) {
                arrayOf(getString(R.string.save), getString(R.string.delete))
            } else {
                arrayOf(getString(R.string.save))
            }

            builder.setItems(items, { _, which: Int ->
                if (which == 0) {

                    // The trimmed text, a fresh timestamp and the signed-in user's id are written
                    // into the note before saving. The id is an empty string when nobody is signed
                    // in.
                    viewModel.note.note = findViewById<EditText>(AppIds.ViewIds.noteEditText).text.toString().trim()
                    viewModel.note.createdAt = Date()
                    viewModel.note.userId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
                    viewModel.saveNote(viewModel.note)

                } else if (which == 1) {
                    viewModel.delete()
                }
            })

            builder.create()
            builder.show()
        }
    }

    override fun onPause() {
        super.onPause()

        // Hides the keyboard opened in onCreate whenever the screen leaves the foreground.
        hideKeyboard()
    }

    override fun onBackPressed() {
        val first = viewModel.noteFirstEnterText

        val second = findViewById<EditText>(AppIds.ViewIds.noteEditText).text.toString()

        // Only the current text is trimmed. An unchanged note exits normally, while any change
        // saves instead and the saved observer then finishes the activity. If the stored note has
        // leading or trailing spaces, the two never match, so back always saves.
        if (first == second.trim()) {
            super.onBackPressed()
        } else {
            viewModel.note.note = findViewById<EditText>(AppIds.ViewIds.noteEditText).text.toString().trim()
            viewModel.note.createdAt = Date()
            viewModel.note.userId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
            viewModel.saveNote(viewModel.note)
        }
    }

}
