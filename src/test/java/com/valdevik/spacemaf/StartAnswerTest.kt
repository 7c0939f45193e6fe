/*
 * Checks the start-up exchange with a server. Before launching MainActivity, each test points the
 * app at a local HTTP server through the spacemaf.server system property, records every request
 * path and watches which activities the app starts. An answer link must be opened with a view
 * intent, and the stored device id must be sent on every start. The NOTHING_STR answer must open
 * nothing, and a server that is not listening must leave the menu showing. The property is cleared
 * after each test so it cannot carry over to the next one.
 */
package com.valdevik.spacemaf

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.valdevik.spacemaf.ui.main.MainActivity
import com.valdevik.spacemaf.util.prefix.ConsValue
import com.valdevik.spacemaf.util.reposytory.DataLocal
import com.valdevik.spacemaf.util.reposytory.NOTHING_STR
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartAnswerTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val requests = LinkedBlockingQueue<String>()
    private var server: HttpServer? = null

    private fun serve(answer: String) {
        // Port 0 lets the system pick a free port, and the real port is read back to build the
        // server URL. Every path answers 200 with the same body.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                requests.add(exchange.requestURI.toString())
                val body = answer.toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty("spacemaf.server", "http://127.0.0.1:${server!!.address.port}/")
    }

    @After
    fun stop() {
        server?.stop(0)
        System.clearProperty("spacemaf.server")
    }

    /**
     * Polls every 50 ms until an activity start is recorded or the wait runs out, returning null
     * on timeout.
     */
    private fun startedIntent(waitMillis: Long): Intent? {
        val end = System.currentTimeMillis() + waitMillis
        do {
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
        return null
    }

    @Test
    fun answerLinkIsOpenedAndTheDeviceIdIsSentOnEveryStart() {
        serve("https://answer.example/page")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // The first request is kept so that the check below can confirm it carried the device id.
        val first = requests.poll(20, TimeUnit.SECONDS)
        val opened = startedIntent(5000)
        scenario.close()
        assertNotNull(opened)
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("https://answer.example/page", opened.dataString)

        val id = DataLocal(app).getUid()
        assertTrue(id.isNotEmpty())
        assertTrue(first!!.contains(ConsValue.uuid + id))
        // A second launch must send the same stored id again, not a new one.
        ActivityScenario.launch(MainActivity::class.java)
        assertTrue(requests.poll(20, TimeUnit.SECONDS)!!.contains(ConsValue.uuid + id))
    }

    @Test
    fun nothingAnswerOpensNothing() {
        serve(NOTHING_STR)
        ActivityScenario.launch(MainActivity::class.java)
        assertNotNull(requests.poll(20, TimeUnit.SECONDS))
        assertNull(startedIntent(1000))
        rule.onNodeWithText("Start").assertIsDisplayed()
    }

    @Test
    fun noServerLeavesTheAppOnItsMenu() {
        // Binding port 0 and closing the socket again yields a port with nothing listening on it.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("spacemaf.server", "http://127.0.0.1:$port/")
        ActivityScenario.launch(MainActivity::class.java)
        assertNull(startedIntent(2000))
        rule.onNodeWithText("Start").assertIsDisplayed()
    }
}
