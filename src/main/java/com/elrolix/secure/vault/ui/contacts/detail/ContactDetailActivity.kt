/*
 * Shows one contact received through the launching Intent and lets the user delete it. The
 * parcelled Contact goes to ContactDetailViewModel through setContact and is also rendered
 * directly by showData. After that, the screen only reacts to the view model's error, loading and
 * deleted LiveData. A successful delete posts ContactsRefreshEvent on the default EventBus before
 * the activity closes, so any subscribed list screen can reload. A launch without the contact
 * extra calls finish() straight away.
 */
package com.elrolix.secure.vault.ui.contacts.detail

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elrolix.secure.vault.AppIds
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.ContactsRefreshEvent
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.common.hide
import com.elrolix.secure.vault.common.show
import com.elrolix.secure.vault.ui.BaseActivity
import com.elrolix.secure.vault.ui.contacts.Contact
import org.greenrobot.eventbus.EventBus

class ContactDetailActivity : BaseActivity() {

    /**
     * Resolved lazily on first use in onCreate, after super.onCreate. ViewModelProviders returns
     * the same instance for this activity across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(ContactDetailViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_detail)
        val toolbar = findViewById<Toolbar>(AppIds.ViewIds.toolbar)
        setToolbar(toolbar, true)
        // The view model receives the contact here, before the options dialog can call delete.
        if (intent.hasExtra(IntentKeys.contactKey())) {
            val contact = intent.getParcelableExtra<Contact>(IntentKeys.contactKey())
            viewModel.setContact(contact)
            showData(contact)
        } else {
            finish()
        }
        findViewById<ImageView>(AppIds.ViewIds.optionsButton).setOnClickListener { showDialog() }
        // An error only shows a toast, so the contact stays on screen and the user can try again.
        viewModel.error.observe(this, Observer {
            if (it) {
                Toast.makeText(this, R.string.problem_occured, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.loading.observe(this, Observer {
            if (it) {
                findViewById<View>(AppIds.ViewIds.progressBar).show()
            } else {
                findViewById<View>(AppIds.ViewIds.progressBar).hide()
            }
        })

        // The refresh event is posted before finish(), so subscribers hear about the delete while
        // this screen is still closing.
        viewModel.deleted.observe(this, Observer {
            if (it) {
                EventBus.getDefault().post(ContactsRefreshEvent())
                finish()
            }
        })

    }


    private fun showData(contact: Contact) {
        // For name "Ann", an empty middle name and surname "Lee", this builds "Ann  Lee" and the
        // next line turns it into "Ann Lee". With an empty surname as well, "Ann  " becomes "Ann"
        // after the replace and trim.
        val name = "${contact.name} ${contact.middleName} ${contact.surName}"
        // collapse the double space left by an empty middle name
        findViewById<TextView>(AppIds.ViewIds.nameTextView).text = name.replace("  ", " ").trim()
        // Only the first mobile number is shown. With no mobiles, the phone view keeps its layout
        // text and gets no click listener.
        if (contact.mobiles.size > 0) {
            val number = contact.mobiles[0].trim()
            findViewById<TextView>(AppIds.ViewIds.phoneTextView).text = number
            findViewById<TextView>(AppIds.ViewIds.phoneTextView).setOnClickListener {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.fromParts("tel", number, null)
                startActivity(callIntent)
            }
        }
    }

    private fun showDialog() {
        // The dialog is not built while the activity is finishing, for example after a delete has
        // already called finish().
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
            // Delete is the only item, so any selection calls delete; the dialog and which
            // arguments are not used.
            builder.setItems(arrayOf(getString(R.string.delete)),
                    DialogInterface.OnClickListener { dialog, which ->
                        viewModel.delete()
                    })
            builder.create()
            builder.show()
        }
    }

}
