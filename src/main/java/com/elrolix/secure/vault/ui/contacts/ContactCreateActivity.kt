/*
 * Shows a form for a new contact and hands the result to ContactCreateViewModel for saving.
 * Observers on the view model's error, loading and data values do three things: close the screen
 * on error, toggle the progress bar, and on a result show a saved toast, post ContactsRefreshEvent
 * on the default EventBus and finish. The save button reads and trims every field, and builds a
 * Contact only when the name is non-empty.
 */
package com.elrolix.secure.vault.ui.contacts

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.elrolix.secure.vault.AppIds
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.ContactsRefreshEvent
import com.elrolix.secure.vault.common.hide
import com.elrolix.secure.vault.common.show
import com.elrolix.secure.vault.ui.BaseActivity
import com.elrolix.secure.vault.ui.contacts.create.ContactCreateViewModel
import org.greenrobot.eventbus.EventBus

class ContactCreateActivity : BaseActivity() {

    /**
     * Created on first use, so the ViewModelProviders lookup runs once the activity exists; the
     * returned view model outlives configuration changes.
     */
    private val viewModel: ContactCreateViewModel by lazy {
        ViewModelProviders.of(this)
                .get(ContactCreateViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_create)

        // Only a true value ends the screen; false leaves it open.
        viewModel.error.observe(this, Observer { error ->
            if (error) {
                finish()
            }
        })

        viewModel.loading.observe(this, Observer { loading ->
            if (loading) {
                findViewById<ProgressBar>(AppIds.ViewIds.progressBar).show()
            } else {
                findViewById<ProgressBar>(AppIds.ViewIds.progressBar).hide()
            }
        })

        // Any emitted value counts as a successful save; its content is not read.
        viewModel.data.observe(this, Observer {
            Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT)
                .show()
            // Posted before finish so subscribers to ContactsRefreshEvent learn that the contact
            // list changed.
            EventBus.getDefault().post(ContactsRefreshEvent())
            finish()
        })

        findViewById<TextView>(AppIds.ViewIds.saveButton).setOnClickListener {
            val name = findViewById<TextInputEditText>(AppIds.ViewIds.nameEditText).text.toString()
                .trim()
            val middleName =
                findViewById<TextInputEditText>(AppIds.ViewIds.middleNameEditText).text.toString()
                    .trim()
            val surname =
                findViewById<TextInputEditText>(AppIds.ViewIds.surnameEditText).text.toString()
                    .trim()
            val jobTitle = findViewById<TextInputEditText>(AppIds.ViewIds.jobTitleEditText).text.toString()
                .trim()
            val company =
                findViewById<TextInputEditText>(AppIds.ViewIds.companyEditText).text.toString()
                    .trim()
            val department =
                findViewById<TextInputEditText>(AppIds.ViewIds.departmentEditText).text.toString()
                    .trim()
            val mobile =
                findViewById<TextInputEditText>(AppIds.ViewIds.mobileEditText).text.toString()
                    .trim()
            val email =
                findViewById<TextInputEditText>(AppIds.ViewIds.emailEditText).text.toString()
                    .trim()
            val address =
                findViewById<TextInputEditText>(AppIds.ViewIds.addressEditText).text.toString()
                    .trim()

            // trim turns a whitespace-only name into an empty one, so nothing is saved and no
            // message is shown. All other fields may be empty.
            if (name.isNotEmpty()) {
                // The single mobile and address fields each become a one-element list, even when
                // blank.
                val mobileList = arrayListOf(mobile)
                val addressList = arrayListOf(address)

                // With no signed-in user, userId falls back to an empty string.
                val uid = FirebaseAuth.getInstance()
                    .currentUser?.uid ?: ""
                val contact =
                    Contact(
                        name = name,
                        middleName = middleName,
                        surName = surname,
                        jobTitle = jobTitle,
                        company = company,
                        department = department,
                        mobiles = mobileList,
                        email = email,
                        addresses = addressList,
                        userId = uid
                    )

                // The outcome returns through the observers above, which close the screen on
                // success or error.
                viewModel.createContact(contact)
            }
        }

    }
}
