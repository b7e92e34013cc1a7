/*
 * Extension helpers shared across the UI: view visibility, layout inflation, Glide image loading,
 * MIME lookup, soft-keyboard control and a subscription check on RevenueCat's PurchaserInfo.
 * JvmName lets Java call them as static methods of ViewUtils.
 */
@file:JvmName("ViewUtils")

package com.elrolix.secure.vault.common

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.revenuecat.purchases.PurchaserInfo
import java.io.File
import java.util.Locale

fun ViewGroup.inflate(layoutRes: Int): View {
    // attachToRoot is false, so the parent only supplies layout params and the caller adds the
    // view itself.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Unlike hide, which uses GONE, INVISIBLE keeps the view's space in the layout.
 */
fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**
 * This always converts 16dp. At density 2.0 that is 32 px, truncated by
 * toInt.
 */
fun Context.dpToPx(): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.displayMetrics).toInt()
}

fun ImageView.loadImage(url: String) {
    Glide.with(this).load(url).into(this)
}

fun File.getMimeType(): String {
    return MimeTypeMap.getFileExtensionFromUrl(toString())
            ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase(Locale.getDefault())) }
            ?: "image/*"
}

fun Activity.hideKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

fun Activity.showKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun PurchaserInfo.hasSubscription(): Boolean {
    // True if any subscription is active, whatever the product.
    return activeSubscriptions.isNotEmpty()
}
