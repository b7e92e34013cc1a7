/*
 * An icon resource and title pair describing one main-menu entry.
 */
package com.elrolix.secure.vault.ui.main

import androidx.annotation.DrawableRes

data class MainMenuItem(@DrawableRes val icon: Int, val title: String)
