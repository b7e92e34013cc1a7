/*
 * Builds the settings screen: four text rows start other screens or outside apps, and a list below
 * shows the apps that AppsViewModel publishes. The terms and privacy rows open WebviewActivity
 * with the url extra set to a LegalLinks address. The support row opens a mail composer through a
 * mailto SENDTO intent. The passcode row starts PasscodeActivity with no extras; unlike the launch
 * path in StartActivity, it does not set single_validation.
 */
package com.elrolix.secure.vault.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.common.LegalLinks
import com.elrolix.secure.vault.common.inflate
import com.elrolix.secure.vault.common.loadImage
import com.elrolix.secure.vault.ui.BaseActivity
import com.elrolix.secure.vault.ui.WebviewActivity
import com.elrolix.secure.vault.ui.apps.AppItem
import com.elrolix.secure.vault.ui.apps.AppsViewModel
import com.elrolix.secure.vault.ui.passcode.PasscodeActivity
import org.jetbrains.anko.startActivity

/**
 * Legal pages, support mail, passcode change and the list of the maker's other apps.
 */
class SettingsActivity : BaseActivity() {

    /**
     * This is lazy, so the view model is fetched on first use after the activity exists. Because
     * it is scoped to this activity, a configuration change gets back the same AppsViewModel.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(AppsViewModel::class.java)
    }

    /**
     * Created with the activity and kept for its life; onCreate attaches it to the list and
     * setData refills it.
     */
    private val mAdapter = AppsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setToolbar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<View>(R.id.termsTextView).setOnClickListener {
            startActivity<WebviewActivity>(IntentKeys.getUrlKey() to LegalLinks.getTermsUrl())
        }
        findViewById<View>(R.id.privacyTextView).setOnClickListener {
            startActivity<WebviewActivity>(IntentKeys.getUrlKey() to LegalLinks.getPrivacyUrl())
        }
        findViewById<View>(R.id.supportTextView).setOnClickListener {
            // ACTION_SENDTO with a mailto URI offers only apps that handle mail addresses.
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + LegalLinks.getSupportEmail())))
        }
        findViewById<View>(R.id.changePasscodeTextView).setOnClickListener {
            startActivity<PasscodeActivity>()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.appsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // observe ties delivery to this activity's lifecycle, so updates reach the adapter only
        // while the activity is started and stop once it is destroyed. Each emission replaces the
        // whole list.
        viewModel.getApps().observe(this, Observer { mAdapter.setData(it) })
    }

    private inner class AppsAdapter : RecyclerView.Adapter<AppsAdapter.AppViewHolder>() {
        private val items = ArrayList<AppItem>()

        /**
         * The adapter copies the given items into its own list, so later changes to the caller's
         * list do not show until setData runs again. notifyDataSetChanged then rebinds every
         * visible row.
         */
        fun setData(apps: ArrayList<AppItem>) {
            items.clear()
            items.addAll(apps)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AppViewHolder(parent.inflate(R.layout.activity_settings_app_cell))

        override fun getItemCount() = items.size

        /**
         * Views are looked up by id on each bind, and each bind sets a new click listener in place
         * of the old one. As a result, a recycled row opens the url of the app it now shows.
         */
        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val app = items[position]
            holder.itemView.findViewById<TextView>(R.id.nameTextView).text = app.name
            holder.itemView.findViewById<TextView>(R.id.descTextView).text = app.desc
            holder.itemView.findViewById<ImageView>(R.id.iconImageView).loadImage(app.icon)
            holder.itemView.setOnClickListener {
                // The app's url is parsed as given, and ACTION_VIEW lets the system choose the app
                // that handles it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.url)))
            }
        }

        inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
