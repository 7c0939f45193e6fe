/*
 * Lists the three destinations; each constant's name doubles as its route string.
 */
package com.valdevik.spacemaf.ui.navigation

enum class NavigationState {
    MENU,
    PLAY,
    HowToPlay
}
