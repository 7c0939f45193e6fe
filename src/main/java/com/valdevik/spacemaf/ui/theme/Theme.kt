/*
 * Wraps content in MaterialTheme with its default colours, typography and shapes, adding nothing.
 */
package com.valdevik.spacemaf.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BallPathPursuitTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
