package com.valdevik.spacemaf.util.reposytory

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton, so the whole app shares one preferences file and one editor.
 */
@Singleton
class DataLocal @Inject constructor(@ApplicationContext context: Context) {

    companion object {
        private const val UID = "randonazer_uuid"
        /**
         * BASE starts with "://" and carries no scheme, so a scheme has to be put in front of it.
         */
        const val BASE = "://pozzdohvvvvv.ghcfs/"
        private const val BEST_SCORE = "DataLocal_BEST_SCORE"
    }

    private val sharedPreferences = context.getSharedPreferences("randonazer", Context.MODE_PRIVATE)
    /**
     * One editor is reused for every write, and each apply() writes whatever is pending on it to
     * disk asynchronously.
     */
    private val sharedEditor = sharedPreferences.edit()

    fun getUid(): String {
        // Returns "" when no id has been saved, so an unset id looks the same as a saved empty
        // one.
        return sharedPreferences.getString(UID, "") ?: ""
    }

    fun saveUid(randomUid: String) {
        sharedEditor.putString(UID, randomUid).apply()
    }

    fun getBestScore() = sharedPreferences.getInt(BEST_SCORE, 0)

    fun saveBestScore(score: Int) {
        // Only a strictly higher score is stored, so the best score never goes down. Equal, lower
        // and negative scores are dropped.
        if (score > getBestScore()) {
            sharedEditor.putInt(BEST_SCORE, score).apply()
        }
    }
}
