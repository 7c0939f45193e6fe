/*
 * Waits up to eight seconds, checking every 100 ms, for an activity start and keeps its data
 * string. It then walks the unmerged semantics tree from the root and prints every text and
 * content description in depth-first order.
 */
package com.valdevik.spacemaf

import android.app.Application
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.valdevik.spacemaf.ui.main.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command. Starts the app under Robolectric as the manifest names
 * it, waits for the start-up answer, and prints what the screen shows and the link it opened.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Collects a node's own texts, then its content descriptions in brackets, and then recurses
     * into its children, so a parent's strings come before its children's.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" } +
            node.children.flatMap { texts(it) }

    @Test
    fun start() {
        ActivityScenario.launch(MainActivity::class.java)
        val app = ApplicationProvider.getApplicationContext<Application>()
        val end = System.currentTimeMillis() + 8000
        var link: String? = null
        // A started intent with no data leaves link null, so that start is used up and the wait
        // goes on.
        while (link == null && System.currentTimeMillis() < end) {
            link = shadowOf(app).nextStartedActivity?.dataString
            Thread.sleep(100)
        }
        // The unmerged tree is used so that text inside merged elements such as buttons is listed
        // on its own.
        println("Screen: " + texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).joinToString(" | "))
        println("Opened link: " + (link ?: "none"))
    }
}
