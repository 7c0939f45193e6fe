/*
 * Application class annotated for Hilt, giving the injected activities their dependency graph.
 */
package com.valdevik.spacemaf

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class BallApp: Hilt_BallApp()
