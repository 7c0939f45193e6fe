/*
 * Checks that DataLocal's best score only ever rises and is stored, so that a new instance over
 * the same application context reads it back.
 */
package com.valdevik.spacemaf

import androidx.test.core.app.ApplicationProvider
import com.valdevik.spacemaf.util.reposytory.DataLocal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLocalTest {
    @Test
    fun bestScoreKeepsOnlyAHigherScoreAndIsReadBackByANewDataLocal() {
        val dataLocal = DataLocal(ApplicationProvider.getApplicationContext())
        // Saving 310 after 320 must not lower the best score, and saving 320 again must leave it
        // unchanged.
        dataLocal.saveBestScore(320)
        dataLocal.saveBestScore(310)
        dataLocal.saveBestScore(320)
        assertEquals(320, dataLocal.getBestScore())
        dataLocal.saveBestScore(345)
        assertEquals(345, DataLocal(ApplicationProvider.getApplicationContext()).getBestScore())
    }
}
