package com.elrolix.secure.vault.ui.passwords

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrolix.secure.vault.AppIds
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.inflate

/**
 * Flat list mixing header rows (view type 0) and password rows (view type 1); header rows also
 * serve as fast-scroll sections.
 */
class PasswordsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable, SectionIndexer {

    private val passwords = ArrayList<PasswordItem>()
    /**
     * Rows currently shown. Filtering replaces this list, while passwords keeps the full set given
     * to setData.
     */
    private var passwordsFiltered = ArrayList<PasswordItem>()

    private var clickListener: ((password: Password, position: Int) -> Unit)? = null

    /**
     * Row index of each section's header, in the same order as the letters from getSections. Each
     * getSections call rebuilds it.
     */
    private var mSectionPositions: ArrayList<Int> = ArrayList()

    fun setOnClickListener(clickListener: ((password: Password, position: Int) -> Unit)) {
        this.clickListener = clickListener
    }

    /**
     * Copies the items into both lists, so later changes to the caller's list do not show here.
     * Any earlier filter result is discarded.
     */
    fun setData(passwordItems: ArrayList<PasswordItem>) {
        passwords.clear()
        passwords.addAll(passwordItems)
        passwordsFiltered.clear()
        passwordsFiltered.addAll(passwords)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) HeaderViewHolder(parent.inflate(R.layout.activity_passwords_header_cell)) else ItemViewHolder(parent.inflate(R.layout.activity_passwords_item_cell))
    }

    override fun getItemCount(): Int {
        return passwordsFiltered.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0)
            (holder as HeaderViewHolder).bind(passwordsFiltered[position])
        else
            (holder as ItemViewHolder).bind(passwordsFiltered[position].password)
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 marks a header row; onCreateViewHolder and onBindViewHolder branch on this same
        // value.
        return if (passwordsFiltered[position].isHeader) 0 else 1
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(sequence: CharSequence?): FilterResults {
                val charString = sequence.toString()
                // This runs on a worker thread, so it builds its own list and leaves the shown
                // one to publishResults.
                val filteredList: ArrayList<PasswordItem>
                if (charString.isEmpty()) {
                    // An empty query restores every row, headers included.
                    filteredList = ArrayList(passwords)
                } else {
                    filteredList = ArrayList()
                    for (item in passwords) {
                        // Header rows carry no password, so a non-empty query never keeps them.
                        item.password?.let { password ->
                            if (password.title!!.toLowerCase().contains(charString.toLowerCase())
                                    || password.username!!.toLowerCase().contains(charString.toLowerCase())
                                    || password.notes!!.toLowerCase().contains(charString.toLowerCase())
                            ) {
                                filteredList.add(item)
                            }
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                passwordsFiltered = filterResults.values as ArrayList<PasswordItem>
                // Rebuilds the section positions for the filtered list
                sections
                notifyDataSetChanged()
            }
        }
    }

    override fun getSections(): Array<String> {
        // 29 is only a starting capacity; the list grows if there are more headers.
        val sectionLetters = ArrayList<String>(29)
        mSectionPositions = ArrayList(29)
        for ((i, content) in passwordsFiltered.withIndex()) {
            if (content.isHeader) {
                // Only the first header with a given title becomes a section. For headers "A" at
                // 0, "B" at 3 and "A" at 7, sections are ["A","B"] with positions [0,3].
                if (!sectionLetters.contains(content.title!!)) {
                    sectionLetters.add(content.title!!)
                    mSectionPositions.add(i)
                }
            }
        }
        return sectionLetters.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Holds only after getSections has run on the current filtered list. sectionIndex must be
        // below the number of sections it returned.
        return mSectionPositions[sectionIndex]
    }

    override fun getSectionForPosition(position: Int): Int {
        // Every row reports section 0.
        return 0
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(data: Password?) {
            val nameTextView = itemView.findViewById<TextView>(AppIds.ViewIds.nameTextView)
            nameTextView.text = data?.title
            val usernameTextView = itemView.findViewById<TextView>(AppIds.ViewIds.usernameTextView)
            usernameTextView.text = data?.username
        }

        override fun onClick(view: View?) {
            // The position is read at click time, so it matches the row's current place. Header
            // rows have no password and invoke nothing.
            // A tap before the layout that follows a data change has no position yet.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            passwordsFiltered[adapterPosition].password?.let { password ->
                clickListener?.invoke(password, adapterPosition)
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(passwordItem: PasswordItem) {
            val titleTextView = itemView.findViewById<TextView>(AppIds.ViewIds.titleTextView)
            titleTextView.text = passwordItem.title
        }

    }
}
