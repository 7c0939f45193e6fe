/*
 * Hosts the Compose screen. On creation it starts a background call to the injected use case, then
 * sets themed content that fills the screen with the navigation graph and ignores back presses. A
 * non-null result from the use case is passed, together with the activity, to showAbout.
 */
package com.valdevik.spacemaf.ui.main

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.valdevik.spacemaf.ui.navigation.MainActivityNavigation
import com.valdevik.spacemaf.ui.theme.BallPathPursuitTheme
import com.valdevik.spacemaf.util.reposytory.UseCase
import com.valdevik.spacemaf.util.showAbout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this during super.onCreate, so start() must run after that call or the lateinit
     * read throws.
     */
    @Inject
    lateinit var useCase: UseCase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        start()
        setContent {
            BallPathPursuitTheme {
                // A surface container using the 'error' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.error
                ) {
                    MainActivityNavigation(Modifier.fillMaxSize())
                }
            }
            // Swallows back presses
            BackHandler {

            }
        }
    }

    private fun start() {
        // The coroutine is tied to lifecycleScope, so it is cancelled when the activity is
        // destroyed, and showAbout is also called on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            // A null result skips showAbout entirely.
            useCase.resultAnswer()?.let { showAbout(this@MainActivity, it) }
        }
    }
}
