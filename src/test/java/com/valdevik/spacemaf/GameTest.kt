/*
 * Drives the game screen through MainActivity under Robolectric. Each test starts on the menu,
 * presses Start in setup, and then finds controls by text, content description or click action,
 * reading state back from the semantics tree. The colour swatches are found as clickable nodes
 * with empty text. Their colour is read from the background modifier's inspector value, which is
 * why inspector info is switched on before the game screen is built.
 */
package com.valdevik.spacemaf

import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.valdevik.spacemaf.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// A phone-sized screen: on Robolectric's default 320 dp mdpi screen no drop reaches a box.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
class GameTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The swatches are the only clickable nodes whose text is empty. The getter queries the tree
     * again on every use, so it always reflects the current screen.
     */
    private val swatches get() = rule.onAllNodes(hasText("") and hasClickAction())
    private val dropButton get() = rule.onNodeWithContentDescription("Drop ball")

    @Before
    fun openGame() {
        // Set before Start is pressed so the game screen's modifiers are created with the
        // inspector values that backgroundOf reads.
        isDebugInspectorInfoEnabled = true
        rule.onNodeWithText("Start").performClick()
    }

    /**
     * Takes the last modifier whose inspector name is background and returns its value; the tests
     * only compare these values between nodes.
     */
    private fun backgroundOf(node: SemanticsNodeInteraction) = node.fetchSemanticsNode().layoutInfo
        .getModifierInfo().map { it.modifier }.filterIsInstance<InspectableValue>()
        .last { it.nameFallback == "background" }.valueOverride

    /**
     * Reads the first text of the node containing "Points: " and parses the remainder, so "Points:
     * 297" gives 297. It throws if the remainder is not a number.
     */
    private fun points() = rule.onNode(hasText("Points: ", substring = true)).fetchSemanticsNode()
        .config[SemanticsProperties.Text][0].text.removePrefix("Points: ").toInt()

    @Test
    fun startOpensTheGame() {
        rule.onNodeWithText("Points: 300").assertIsDisplayed()
        rule.onNodeWithText("ante: 0").assertIsDisplayed()
        swatches.assertCountEquals(6)
        dropButton.assertIsDisplayed()
    }

    @Test
    fun addRaisesTheAnteByThreeAndMinusLowersItWhileAboveZero() {
        // The first clickable node is used as the minus control. Pressing it at ante 0 must leave
        // the ante at 0.
        val minus = rule.onAllNodes(hasClickAction()).onFirst()
        minus.performClick()
        rule.onNodeWithText("ante: 0").assertIsDisplayed()
        rule.onNodeWithContentDescription("Add button").performClick().performClick()
        rule.onNodeWithText("ante: 6").assertIsDisplayed()
        minus.performClick()
        rule.onNodeWithText("ante: 3").assertIsDisplayed()
    }

    @Test
    fun aSwatchShowsItsColourInTheTopCorner() {
        // The corner preview is the one node that has empty text and no click action.
        val corner = rule.onNode(hasText("") and hasClickAction().not())
        val swatch = swatches[4]
        assertNotEquals(backgroundOf(swatch), backgroundOf(corner))
        swatch.performClick()
        assertEquals(backgroundOf(swatch), backgroundOf(corner))
    }

    @Test
    fun dropWithoutAnteOrColourShowsTheToastOncePerSevenTaps() {
        dropButton.performClick()
        assertEquals("Please add ante and choice color", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithContentDescription("Add button").performClick()
        // Adding ante alone still leaves no colour chosen, so taps two to seven show nothing, and
        // the eighth tap overall shows the second toast.
        repeat(6) { dropButton.performClick() }
        assertEquals(1, ShadowToast.shownToastCount())
        dropButton.performClick()
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun dropPaysAnteTimesMultiplierInTheChosenBoxAndCostsTheAnteInAnother() {
        rule.onNodeWithContentDescription("Add button").performClick()
        swatches[2].performClick() // multiplier 2
        // The bounce is random: drop until one drop has landed in the chosen box and one in another.
        val changes = mutableSetOf<Int>()
        // With ante 3 and multiplier 2, a win changes points by +6 and a loss by -3. The loop
        // stops early once both changes have been seen, and it tries at most 25 drops.
        repeat(25) {
            if (changes.containsAll(setOf(3 * 2, -3))) return@repeat
            val before = points()
            dropButton.performClick()
            // First waits for the drop button to become disabled while the ball falls, then waits
            // up to 30 s for it to come back. This way points are read only after the drop has
            // settled.
            rule.waitUntil(2_000) { runCatching { dropButton.assertIsEnabled() }.isFailure }
            rule.waitUntil(30_000) { runCatching { dropButton.assertIsEnabled() }.isSuccess }
            changes += points() - before
        }
        // Adding 0 lets a drop that changed nothing pass. Any change other than +6 or -3, or a
        // missing win or loss, fails the test.
        assertEquals(setOf(0, 3 * 2, -3), changes + 0)
    }

    @Test
    fun backReturnsToTheMenu() {
        rule.waitForIdle()
        // A system back press from the game must bring the menu back.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Start").assertIsDisplayed()
    }
}
