/*
 * Immutable value for one multiplier: its number, color, and the size and offsets of its box and
 * label.
 */
package com.valdevik.spacemaf.ui.main.model

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color

data class MultiplierModel(
    val multiplier: Int,
    val color: Color,
    val boxSize: Size,
    val boxOffset: Offset,
    val textOffset: Offset
)
