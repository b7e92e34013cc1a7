/*
 * Shows the signed-in user's passwords in a list grouped under first-character headers, with an
 * index bar and a search field that filters through the adapter. It reacts to the
 * PasswordsViewModel LiveData: error closes the screen, loading toggles the progress bar, saved
 * opens the new entry, and passwords rebuilds the rows. New entries start in CreateItemDialog,
 * whose create callback builds a Password and asks the view model to save it. While it is
 * registered with EventBus, from the first onStart until onDestroy, a PasswordsRefreshEvent
 * reloads the list.
 */
package com.elrolix.secure.vault.ui.passwords

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.auth.FirebaseAuth
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.common.PasswordsRefreshEvent
import com.elrolix.secure.vault.common.dpToPx
import com.elrolix.secure.vault.common.hide
import com.elrolix.secure.vault.common.show
import com.elrolix.secure.vault.ui.BaseActivity
import com.elrolix.secure.vault.ui.CreateItemDialog
import kotlinx.android.synthetic.main.activity_passwords.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import java.util.Date

class PasswordsActivity : BaseActivity(), CreateItemDialog.CreateClickListener {
    /**
     * ViewModelProviders.of(this) scopes the view model to this activity, so it lives through
     * configuration changes. The lazy delegate fetches it on first use in onCreate.
     */
    private val viewModel: PasswordsViewModel by lazy {
        ViewModelProviders.of(this)
            .get(PasswordsViewModel::class.java)
    }

    private val mAdapter = PasswordsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passwords)
        addButton.setOnClickListener {
            val dialog = CreateItemDialog(CreateItemDialog.ItemType.PASSWORD)
            dialog.show(supportFragmentManager, "create_new_dialog")
        }

        recyclerView.apply {
            setIndexBarColor("#00ffffff")
            setIndexBarTextColor("#A3A6AC")
            setIndexbarMargin(0f)
            setIndexBarStrokeVisibility(false)
            setIndexbarWidth(this@PasswordsActivity.dpToPx())
            setIndexTextSize(10)
            layoutManager = LinearLayoutManager(this@PasswordsActivity)
            adapter = mAdapter
        }

        // A tap opens the detail screen for that Password with the edit flag set to true.
        mAdapter.setOnClickListener { password, _ ->
            startActivity<PasswordDetailActivity>(
                IntentKeys.passwordKey() to password, IntentKeys.editKey() to true
            )
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit re-runs the adapter's Filter with the trimmed query.
            override fun afterTextChanged(s: Editable?) {
                mAdapter.filter.filter(searchEditText.text.toString().trim())
            }
        })


        viewModel.error.observe(this, Observer {
            if (it) {
                finish()
            }
        })

        viewModel.loading.observe(this, Observer {
            if (it) {
                progressBar.show()
            } else {
                progressBar.hide()
            }
        })

        viewModel.saved.observe(this, Observer {
            if (it) {
                // Opens the entry the view model just saved, then refreshes so the list includes
                // it.
                startActivity<PasswordDetailActivity>(
                    IntentKeys.passwordKey() to viewModel.savedPassword, IntentKeys.editKey() to true
                )
                viewModel.refresh()
            }
        })

        viewModel.passwords.observe(this, Observer {
            if (it.isEmpty()) {
                emptyLayout.show()
                dataLayout.hide()
            } else {
                emptyLayout.hide()
                dataLayout.show()
                val allItems = arrayListOf<PasswordItem>()
                // Group passwords by the first character of their title
                val map = linkedMapOf<String, ArrayList<Password>>()
                it.forEach { password ->
                    val key = password.title.first().toString()
                    if (map.containsKey(key)) {
                        val l = map[key]
                        l?.add(password)
                        l?.let { list -> map.put(key, list) }
                    } else {
                        val l = arrayListOf<Password>()
                        l.add(password)
                        map.put(key, l)
                    }
                }
                for (entry in map.entries) {
                    val key = entry.key
                    val l = entry.value
                    // A header row carries the group character as its title and no Password. A
                    // password row carries an empty title.
                    allItems.add(PasswordItem(key, null, true))
                    l.forEach { password ->
                        allItems.add(PasswordItem("", password, false))
                    }
                }
                mAdapter.setData(allItems)
                // setData shows every row, so a query still in the search field is applied again.
                mAdapter.filter.filter(searchEditText.text.toString().trim())
            }
        })
    }

    override fun onCancelClick() {
        //No Op
    }

    /**
     * The type argument is ignored, so this screen always creates a password. userId becomes an
     * empty string when nobody is signed in.
     */
    override fun onCreateClick(title: String, type: CreateItemDialog.ItemType) {
        val newPassword = Password()
        newPassword.title = title
        newPassword.createdAt = Date()
        val firebase = FirebaseAuth.getInstance()
        val user = firebase.currentUser
        newPassword.userId = user?.uid ?: ""
        viewModel.savePassword(newPassword)
    }

    /**
     * EventBus calls this when a PasswordsRefreshEvent is posted on the default bus.
     */
    @Subscribe
    fun onPasswordsRefreshEvent(passwordsRefreshEvent: PasswordsRefreshEvent) {
        viewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, but unregistering happens only in
        // onDestroy. The check prevents a second register call, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
