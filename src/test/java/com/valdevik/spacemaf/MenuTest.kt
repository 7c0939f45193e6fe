/*
 * Checks the menu through MainActivity. The menu shows Start, How to play and the node described
 * as PLaine. The rules screen replaces the menu, and Back returns to it. A round trip through the
 * game leaves the navigation holding the same stores as before.
 */
package com.valdevik.spacemaf

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.valdevik.spacemaf.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun appStartsOnTheMenu() {
        rule.onNodeWithText("Start").assertIsDisplayed()
        rule.onNodeWithText("How to play").assertIsDisplayed()
        rule.onNodeWithContentDescription("PLaine").assertIsDisplayed()
    }

    @Test
    fun howToPlayTellsTheRulesAndBackReturnsToTheMenu() {
        rule.onNodeWithText("How to play").performClick()
        rule.onNodeWithText("In the box of your colour you win ante x multiplier.").assertIsDisplayed()
        // Start must be gone, which shows that the rules screen replaced the menu rather than
        // drawing over it.
        rule.onNodeWithText("Start").assertDoesNotExist()
        rule.onNodeWithText("Back").performClick()
        rule.onNodeWithText("Start").assertIsDisplayed()
    }

    // The navigation's view model lists one store per back-stack entry.
    private fun viewModels() = rule.activity.viewModelStore.let { store -> store.keys().map { store.get(it).toString() } }

    @Test
    fun returningToTheMenuLeavesNoScreenBehind() {
        rule.waitForIdle()
        // The snapshot is taken once the UI is idle, so the menu's own entry is already listed. It
        // must match afterwards, which means the rules and game entries were removed, not kept.
        val before = viewModels()
        rule.onNodeWithText("How to play").performClick()
        rule.onNodeWithText("Back").performClick()
        rule.onNodeWithText("Start").performClick()
        rule.waitForIdle()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Start").assertIsDisplayed()
        assertEquals(before, viewModels())
    }
}
