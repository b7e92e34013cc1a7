/*
 * Shows contacts in a searchable list split into letter sections, and lets the user add one
 * through a bottom sheet, either on a new-contact form or by picking a phone contact from the
 * system. The view model's LiveData drives the screen: loading toggles the progress bar, a true
 * error closes the screen, any data emission calls refresh, and each contacts list is regrouped
 * into header and contact rows for the adapter. A ContactsRefreshEvent posted on the EventBus also
 * calls refresh. The trimmed search text filters the adapter on every edit and again after each
 * new list.
 */
package com.elrolix.secure.vault.ui.contacts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.loader.content.CursorLoader
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.auth.FirebaseAuth
import com.elrolix.secure.vault.AppIds
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.ContactsRefreshEvent
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.common.hide
import com.elrolix.secure.vault.common.dpToPx
import com.elrolix.secure.vault.common.show
import com.elrolix.secure.vault.ui.BaseActivity
import com.elrolix.secure.vault.ui.contacts.AddContactBottomSheet.ContactAddListener
import com.elrolix.secure.vault.ui.contacts.detail.ContactDetailActivity
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * Implements ContactAddListener so the add bottom sheet can call back into onExistingClick or
 * onNewClick.
 */
class ContactsActivity : BaseActivity(), ContactAddListener {

    /**
     * Scoped to this activity through ViewModelProviders, so the same instance survives
     * configuration changes.
     */
    private val viewModel: ContactsViewModel by lazy {
        ViewModelProviders.of(this).get(ContactsViewModel::class.java)
    }

    /**
     * One adapter lives for the whole activity; each contacts update replaces its rows through
     * setData.
     */
    private val mAdapter = ContactAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)

        findViewById<ImageView>(AppIds.ViewIds.addButton).setOnClickListener {
            val addContactDialog = AddContactBottomSheet()
            addContactDialog.show(supportFragmentManager, "contact_add_bottom_sheet")
        }

        val fastScrollerView = findViewById<IndexFastScrollRecyclerView>(AppIds.ViewIds.recyclerView)
        // An alpha of 00 makes the index bar background invisible, so only the index letters are
        // drawn, with no margin or outline.
        fastScrollerView.setIndexBarColor("#00ffffff")
        fastScrollerView.setIndexBarTextColor("#A3A6AC")
        fastScrollerView.setIndexbarMargin(0F)
        fastScrollerView.setIndexBarStrokeVisibility(false)
        fastScrollerView.setIndexbarWidth(dpToPx())
        fastScrollerView.setIndexTextSize(10)
        fastScrollerView.layoutManager = LinearLayoutManager(this)
        fastScrollerView.adapter = mAdapter
        // The clicked value is passed under IntentKeys.contactKey() to the detail screen.
        mAdapter.setClickListener {
            startActivity<ContactDetailActivity>(IntentKeys.contactKey() to it)
        }
        findViewById<EditText>(AppIds.ViewIds.searchEditText)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(text: Editable?) {
                    // Leading and trailing spaces are dropped before filtering.
                    mAdapter.filter.filter(findViewById<EditText>(AppIds.ViewIds.searchEditText).text.toString().trim())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                               after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

        this.viewModel.error.observe(this,
            Observer { if (it) finish() })

        this.viewModel.loading.observe(this,
            Observer {
                if (it) {
                    findViewById<ProgressBar>(AppIds.ViewIds.progressBar).show()
                } else {
                    findViewById<ProgressBar>(AppIds.ViewIds.progressBar).hide()
                }
            }
        )

        // The emitted value is ignored; each emission only calls refresh.
        this.viewModel.data.observe(this,
            Observer {
                viewModel.refresh()
            }
        )

        this.viewModel.contacts.observe(this,
            Observer { contacts ->
                if (contacts.isEmpty()) {
                    // An empty list swaps the list area for the empty-state layout; the grouping
                    // below still runs and hands an empty list to the adapter.
                    findViewById<LinearLayout>(AppIds.ViewIds.emptyLayout).show()
                    findViewById<LinearLayout>(AppIds.ViewIds.dataLayout).hide()
                } else {
                    findViewById<LinearLayout>(AppIds.ViewIds.emptyLayout).hide()
                    findViewById<LinearLayout>(AppIds.ViewIds.dataLayout).show()
                }

                // Group contacts by the lower-cased first letter of their name, each group under a header item
                val sectionedList = ArrayList<ContactItem>()
                // mutableMapOf keeps insertion order, so sections follow the order in which each
                // letter first appears, not alphabetical order. For example, bob, Anna, ben gives
                // keys b then a, and rows header b, bob, ben, header a, Anna.
                val map = mutableMapOf<String, ArrayList<Contact>>()
                contacts.forEach {
                    // Only the first character is used, lower-cased, so Anna and alex share
                    // section a, and a name starting with a digit gets its own section.
                    val char = it.name.first().toString().toLowerCase()
                    if (map.containsKey(char)) {
                        map[char]?.let { contact ->
                            contact.add(it)
                            map[char] = contact
                        }
                    } else {
                        val contact = ArrayList<Contact>()
                        contact.add(it)
                        map[char] = contact
                    }
                }
                map.forEach {
                    // Header rows carry the letter, no contact and true; contact rows carry an
                    // empty title, the contact and false.
                    sectionedList.add(ContactItem(it.key, null, true))
                    it.value.forEach { contact ->
                        sectionedList.add(ContactItem("", contact, false))
                    }
                }
                mAdapter.setData(sectionedList)
                // setData shows every row, so a query still in the search field is applied again.
                mAdapter.filter.filter(findViewById<EditText>(AppIds.ViewIds.searchEditText).text.toString().trim())
            }
        )
    }

    /**
     * Opens the system picker limited to entries with phone numbers; request code 300 must match
     * the branch in onActivityResult.
     */
    override fun onExistingClick() {
        val intent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI
        )
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, 300)
    }

    /**
     * A cancelled pick or any other request code gets only the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                300 -> {
                    data?.data?.let { uri ->
                        val cursorLoader = CursorLoader(this, uri, null, null, null, null)

                        // Queries the returned URI on the calling thread and closes the cursor
                        // through use; only the first row is read.
                        val cursor = cursorLoader.loadInBackground()
                        cursor?.use {
                            if (cursor.moveToFirst()) {
                                val id = cursor.getString(
                                    cursor.getColumnIndex(ContactsContract.Contacts._ID)
                                )

                                val name: String = cursor.getString(
                                    cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                                )
                                val mobile: String = cursor.getString(
                                    cursor.getColumnIndex(
                                        ContactsContract.CommonDataKinds
                                            .Phone.NUMBER
                                    )
                                )
                                val imageUrl = cursor.getString(
                                    cursor.getColumnIndex(
                                        ContactsContract.CommonDataKinds
                                            .Contactables.PHOTO_URI
                                    )
                                )

                                // Only the name, the single picked number and the owner's uid are
                                // set, and other fields keep their defaults; uid becomes empty
                                // when no user is signed in.
                                val contact = Contact(
                                    name = name,
                                    mobiles = arrayListOf(mobile),
                                    userId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
                                )
                                this.viewModel.createContact(contact)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The new-contact path opens a separate form screen with no extras.
     */
    override fun onNewClick() {
        startActivity<ContactCreateActivity>()
    }

    /**
     * With no threadMode set, EventBus calls this on the posting thread.
     */
    @Subscribe
    fun onContactsRefreshEvent(contactsRefreshEvent: ContactsRefreshEvent) {
        viewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on each return to the foreground, and EventBus throws if a subscriber
        // registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering only here means events still arrive while the activity is stopped but not
        // yet destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
