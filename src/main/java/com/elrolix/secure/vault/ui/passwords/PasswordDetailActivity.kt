/*
 * Shows a password entry passed in the launching intent as an editable form, and saves or deletes
 * it through PasswordViewModel. onCreate stores the entry in the view model and puts its title in
 * the title field. In edit mode it hides that title input and fills the rest of the form from the
 * stored entry. The options dialog copies every field back into the entry and asks the view model
 * to save, or asks it to delete. When the view model then sets saved or deleted, the observers
 * post a PasswordsRefreshEvent and close the screen, while a failure only shows a toast and keeps
 * the form open.
 */
package com.elrolix.secure.vault.ui.passwords

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.elrolix.secure.vault.AppIds
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.common.PasswordsRefreshEvent
import com.elrolix.secure.vault.common.hide
import com.elrolix.secure.vault.common.show
import org.greenrobot.eventbus.EventBus
import java.util.Date

class PasswordDetailActivity : AppCompatActivity() {

    /**
     * Created on first use and scoped to this activity. It holds the entry and the edit flag that
     * showDialog later reads and writes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(PasswordViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_detail)

        if (intent.hasExtra(IntentKeys.passwordKey())) {
            viewModel.password = intent.getParcelableExtra(IntentKeys.passwordKey())
            // show on UI
            findViewById<TextInputEditText>(AppIds.ViewIds.titleEditText).setText(viewModel.password.title)
        } else {
            finish()
        }

        // Without the edit extra the form stays in add mode: the title input is visible, the other
        // fields are empty, and the dialog offers only save.
        if (intent.hasExtra(IntentKeys.editKey())) {
            val extras = intent.extras
            val isEdit = extras?.getBoolean(IntentKeys.editKey()) ?: false
            viewModel.isEditMode = isEdit
            if (viewModel.isEditMode) {
                // In edit mode the title is shown read-only in a TextView instead of the input
                // field.
                findViewById<TextInputLayout>(AppIds.ViewIds.titleTextInputLayout).hide()
                showDataOnUI()
            }
        }

        // view model listeners
        viewModel.loading.observe(this, Observer {
            if (it) {
                findViewById<ProgressBar>(AppIds.ViewIds.progressBar).show()
            } else {
                findViewById<ProgressBar>(AppIds.ViewIds.progressBar).hide()
            }
        })

        // Errors leave the screen open, so the user can try again without retyping.
        viewModel.error.observe(this, Observer {
            if (it) {
                val toast = Toast.makeText(this, R.string.problem_occured, Toast.LENGTH_SHORT)
                toast.show()
            }
        })

        // Both outcomes post a refresh event so the password list reloads, then close the screen.
        viewModel.deleted.observe(this, Observer {
            if (it) {
                EventBus.getDefault().post(PasswordsRefreshEvent())
                finish()
            }
        })

        viewModel.saved.observe(this, Observer {
            if (it) {
                EventBus.getDefault().post(PasswordsRefreshEvent())
                finish()
            }
        })

        // listeners
        findViewById<ImageView>(AppIds.ViewIds.optionsButton).setOnClickListener {
            showDialog()
        }
    }

    /**
     * Copies the stored entry into the form. It is called only when edit mode is on.
     */
    private fun showDataOnUI() {
        val password = viewModel.password
        findViewById<TextView>(AppIds.ViewIds.titleTextView).text = password.title
        findViewById<TextInputEditText>(AppIds.ViewIds.usernameEditText).setText(password.username)
        findViewById<TextInputEditText>(AppIds.ViewIds.passwordEditText).setText(password.password)
        findViewById<TextInputEditText>(AppIds.ViewIds.websiteEditText).setText(password.website)
        findViewById<TextInputEditText>(AppIds.ViewIds.notesEditText).setText(password.notes)
    }

    private fun showDialog() {
        if (!isFinishing) {

            val builder = AlertDialog.Builder(this)

            // Delete appears only in edit mode, so which == 1 can only happen there.
            val items: Array<CharSequence> = if (viewModel.isEditMode) {
                arrayOf(getString(R.string.save), getString(R.string.delete))
            } else {
                arrayOf(getString(R.string.save))
            }

            builder.setItems(items) { _, which ->
                if (which == 0) {
                    // Every field is trimmed and written into the entry before the title check, so
                    // a skipped save still leaves these edits in the view model's entry.
                    viewModel.password.title = findViewById<TextInputEditText>(AppIds.ViewIds.titleEditText).text.toString().trim()
                    viewModel.password.username = findViewById<TextInputEditText>(AppIds.ViewIds.usernameEditText).text.toString().trim()
                    viewModel.password.password = findViewById<TextInputEditText>(AppIds.ViewIds.passwordEditText).text.toString().trim()
                    viewModel.password.website = findViewById<TextInputEditText>(AppIds.ViewIds.websiteEditText).text.toString().trim()
                    viewModel.password.notes = findViewById<TextInputEditText>(AppIds.ViewIds.notesEditText).text.toString().trim()
                    viewModel.password.createdAt = Date()
                    // Falls back to an empty string when no user is signed in.
                    viewModel.password.userId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
                    // A blank title skips the save silently, with no toast and no close. For
                    // example, a title of only spaces trims to empty.
                    if (viewModel.password.title.isNotEmpty()) {
                        viewModel.savePassword(viewModel.password)
                    }
                } else if (which == 1) {
                    viewModel.delete()
                }
            }

            builder.create()
            builder.show()
        }
    }

}
