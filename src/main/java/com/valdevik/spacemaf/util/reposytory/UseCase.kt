package com.valdevik.spacemaf.util.reposytory

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.valdevik.spacemaf.util.prefix.ConsValue
import com.valdevik.spacemaf.util.prefix.HelperClass
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A top-level const is inlined at each use site, so changing it needs a recompile of every caller.
 */
const val NOTHING_STR = "bcds"
private const val NAME = "wbghozz_fstsffsf"

class UseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataLocal: DataLocal
) {

    /**
     * Asks the answer server once, on a background thread. Null when it answers NOTHING_STR or
     * can't be asked.
     */
    suspend fun resultAnswer(): String? {
        val uid = dataLocal.getUid().ifEmpty { UUID.randomUUID().toString().also { dataLocal.saveUid(it) } }
        // The system property spacemaf.server holds all that goes before HelperClass().first.
        val server = System.getProperty("spacemaf.server") ?: (HelperClass.CONTRIBUTION + DataLocal.BASE)
        val helperClass = HelperClass()
        val link = server + helperClass.first + helperClass.second +
            ConsValue.uuid + encode(uid) +
            ConsValue.refData + encode(installReferrer()) +
            ConsValue.googleId + encode(advertisingId())
        return try {
            URL(link).readText().takeIf { it != NOTHING_STR }
        } catch (e: Exception) {
            null
        }
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    private fun advertisingId(): String = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
    } catch (e: Exception) {
        ""
    }

    private suspend fun installReferrer(): String = suspendCancellableCoroutine { continuation ->
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                val referrer = try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) client.installReferrer.installReferrer else ""
                } catch (e: Exception) {
                    ""
                }
                client.endConnection()
                if (continuation.isActive) continuation.resume(referrer ?: "")
            }

            override fun onInstallReferrerServiceDisconnected() {
                if (continuation.isActive) continuation.resume("")
            }
        })
    }
}
