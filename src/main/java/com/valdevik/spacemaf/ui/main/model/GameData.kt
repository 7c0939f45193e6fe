/*
 * Two parallel seven-entry lists of colors and multiplier values.
 */
package com.valdevik.spacemaf.ui.main.model

import androidx.compose.ui.graphics.Color

object GameData {
  val colorList = listOf(
    Color.Blue,
    Color.Red,
    Color.Green,
    Color.Yellow,
    Color.Magenta,
    Color.Cyan,
    Color.Blue
  )
  /**
   * Values are unsorted; index 2 holds 4, alongside Green in colorList.
   */
  val multiplierList = listOf(
    0,
    1,
    4,
    2,
    3,
    8,
    5
  )
}
