/*
 * Kotlin extension wrappers: each function passes its receiver as the first argument of the
 * same-named static method of ExtensionUtilKt and returns that result unchanged. No logic lives
 * here, so behaviour, including null handling, is whatever ExtensionUtilKt does.
 */
package com.selrito.androidtv.utils

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import com.selrito.androidtv.mvp.data.Video
import player.PlayerSource

/*
 * The helpers of [ExtensionUtilKt] in the form Kotlin files import and call them: by name, on
 * their receiver.
 */

fun View.show() = ExtensionUtilKt.show(this)

fun View.invisible() = ExtensionUtilKt.invisible(this)

fun View.gone() = ExtensionUtilKt.gone(this)

/** A null view is left alone. */
fun View?.setTouchClickListener() = ExtensionUtilKt.setTouchClickListener(this)

fun Context.getColorCompat(@ColorRes id: Int): Int = ExtensionUtilKt.getColorCompat(this, id)

/** Without [startPosition], -1 is passed, as in [ExtensionUtilKt.toPlayItem]'s default. */
fun Video.toPlayItem(sourceIndex: Int, startPosition: Long = -1L): PlayerSource =
    ExtensionUtilKt.toPlayItem(this, sourceIndex, startPosition)
