/*
 * Hosts the app's three screens in one navigation graph that opens on the menu. Each route is an
 * enum constant's toString name, so renaming a constant changes its route. The menu's two
 * callbacks push the play or how-to-play screen, and both of those return by popping back to the
 * menu.
 */
package com.valdevik.spacemaf.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.valdevik.spacemaf.ui.main.HowToPlayScreen
import com.valdevik.spacemaf.ui.main.game.GameScreen
import com.valdevik.spacemaf.ui.menu.MenuScreen

@Composable
fun MainActivityNavigation(
    modifier: Modifier
) {
    val navController = rememberNavController()
    NavHost(
        navController = navController,
        startDestination = NavigationState.MENU.toString(),
        modifier = modifier) {
        composable(
            route = NavigationState.MENU.toString()) {
            MenuScreen ({
                            navController.navigate(NavigationState.PLAY.toString())
                        },{
                            navController.navigate(NavigationState.HowToPlay.toString())
                        }
            )
        }
        composable(
            route = NavigationState.PLAY.toString()) {
            // Passing false keeps the menu entry on the back stack and removes only the entries
            // above it; the same call appears for how-to-play.
            GameScreen( { navController.popBackStack(NavigationState.MENU.toString(), false) })
        }
        composable(
            route = NavigationState.HowToPlay.toString()
        ) {
            HowToPlayScreen { navController.popBackStack(NavigationState.MENU.toString(), false) }
        }
    }
}
