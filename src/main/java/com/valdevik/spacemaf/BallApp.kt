package com.valdevik.spacemaf

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class BallApp: Application()
