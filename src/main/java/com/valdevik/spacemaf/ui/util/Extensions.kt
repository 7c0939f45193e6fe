/*
 * Two conversions: a dp count to pixels by the system density, and an integer offset to a float
 * one.
 */
package com.valdevik.spacemaf.ui.util

import android.content.res.Resources
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset

/**
 * Truncates the result: 10 at density 2.625 gives 26.25, so 26.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun IntOffset.toOffset(): Offset = Offset(x.toFloat(), y.toFloat())
