/*
 * Immutable obstacle description: radius, color and offset, with data-class equality and copy.
 */
package com.valdevik.spacemaf.ui.main.model

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

data class ObstacleModel(
    val obstacleRadius: Float,
    val color: Color,
    val offset: Offset
)
