// Stand-in for Anko's startActivity<T>(vararg pairs) extension: starts activity T from this
// context with each pair put as an extra by its value's type (see AnkoInternals).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
