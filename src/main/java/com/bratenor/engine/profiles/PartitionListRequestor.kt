/*
 * Fetches a profile partition from the server, then the SSID list it points to, and replaces the
 * device's suggested Wi-Fi networks with that list. getList starts one worker thread, and
 * getPartition, getNetworksIfRequired and callServer then run one after another on it, because
 * callServer runs its request on the calling thread and passes the body to a callback. The
 * partition response starts the second request, and the SSID response drives addNetworks.
 * addNetworks removes the suggestions stored by the previous run, adds the new SSIDs in chunks and
 * records them in the repository. Request and parse failures are reported through
 * ProfileFetchJob.onProfileFetchFailure.
 */
package com.bratenor.engine.profiles

import android.content.Context
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build

import com.google.gson.Gson
import com.bratenor.engine.logic.EnginePrefs
import com.bratenor.infra.EnginePrefsItf
import com.bratenor.infra.SingleWeFiApp
import com.bratenor.infra.os.factories.WiFiCoreMethods
import com.bratenor.infra.os.factories.WiFiImplBuilder
import com.bratenor.types.hes.TEncMode
import com.bratenor.util.infra.log.LogSection
import com.bratenor.util.infra.log.LoggerWrapper

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

import welbefen.database.entity.WeFiSuggestedNetwork
import welbefen.repository.WeFiSuggestedNetworkRepository
import welbefen.repository.WeFiSuggestedNetworkRepositoryImpl

/**
 * weFiWiFiMgr defaults to the implementation WiFiImplBuilder returns for the given context, and it
 * receives the new SSID list on both removal and addition.
 */
class PartitionListRequestor(
    val context: Context,
    private val weFiWiFiMgr: WiFiCoreMethods = WiFiImplBuilder.getWiFiCoreMethods(
        context
    )
) {
    /**
     * The !! makes construction throw if getLogger returns null.
     */
    val LOG = LoggerWrapper.getLogger(LogSection.APP_FLOW)!!
    /**
     * Maximum number of items per removal or add call, so 45 items are sent as chunks of 20, 20
     * and 5.
     */
    private val CHUNK_SIZE = 20
    /**
     * Holds the SSIDs added by the last run, so getCurrentNetworkSuggestion can rebuild their
     * suggestions on the next run.
     */
    private val repository: WeFiSuggestedNetworkRepository = WeFiSuggestedNetworkRepositoryImpl.getInstance()

    /**
     * Returns false without doing any work when cnc is 0, which is the default. Otherwise it
     * starts one thread for the whole fetch and returns true at once, so true means only that the
     * fetch began.
     */
    fun getList(
        context: Context,
        domainAndGroup: PartitionListRequestor.DomainAndGroup? = null,
        partitionRequestLocation: PartitionListRequestor.PartitionRequestLocation? = null,
        cnc: Long = 0
    ): Boolean {
        if(cnc == 0L) return false
        val t = Thread(Runnable {
            getPartition(context, domainAndGroup, partitionRequestLocation, cnc,
                object: ServerCallResultCallback {
                    @Throws(MalformedURLException::class)
                    override fun onSuccess(result: String) {
                        // A Gson parse error here is thrown inside callServer's try block, so it
                        // reaches onFailure like a network error.
                        val profilePartition = Gson().fromJson(result, ProfilePartition::class.java)
                        getNetworksIfRequired(context, profilePartition)
                    }
                    override fun onFailure(exception: Exception?) {
                        ProfileFetchJob.onProfileFetchFailure(context)
                    }
                }
            )
        })
        t.start()
        return true
    }

    /**
     * A URI error, or a null URL because PartitionRequest found no base address, reports failure
     * and sends no request.
     */
    internal fun getPartition(
        context: Context,
        domainAndGroup: PartitionListRequestor.DomainAndGroup? = null,
        partitionRequestLocation: PartitionListRequestor.PartitionRequestLocation? = null,
        cnc: Long? = null,
        callback: ServerCallResultCallback
    ) {
        val url = try {
            PartitionRequest(domainAndGroup, partitionRequestLocation, cnc).asURL()
        } catch (e: URISyntaxException) {
            ProfileFetchJob.onProfileFetchFailure(context)
            e.printStackTrace()
            return
        }
        if (url != null) {
            callServer(url, callback)
        } else {
            ProfileFetchJob.onProfileFetchFailure(context)
        }
    }

    @Throws(MalformedURLException::class)
    internal fun getNetworksIfRequired(context: Context, partition: ProfilePartition) {
        val enginePrefs: EnginePrefsItf = EnginePrefs.getInstance()
        // lastModified is stored before the SSID list is fetched, so it stays updated even if the
        // second request fails.
        enginePrefs.setProfileLastUpdateTime(partition.lastModified)
        val url = try {
            ProfilesRequest(partition).asURL()
        } catch (e: URISyntaxException) {
            ProfileFetchJob.onProfileFetchFailure(context)
            e.printStackTrace()
            return
        }
        // This nested callServer also runs on the same worker thread, inside the first request's
        // onSuccess.
        callServer(url, object: ServerCallResultCallback {
            override fun onSuccess(result: String) {
                val profileSsids = Gson().fromJson(result, ProfileSsids::class.java)
                addNetworks(context, profileSsids)
                // Success is reported only after addNetworks returns, and an exception thrown in
                // it goes to onFailure instead.
                ProfileFetchJob.onProfileFetchSuccess(context, profileSsids)
            }
            override fun onFailure(exception: Exception?) {
                ProfileFetchJob.onProfileFetchFailure(context)
            }
        })
    }

    private fun addNetworks(context: Context, profileSsids: ProfileSsids) {
        val ssid_list = ArrayList<String>()
        // distinct keeps the first occurrence of each SSID, so duplicates from the server are
        // added and stored once.
        ssid_list.addAll(profileSsids.ssid_list.distinct())
        for(ssid in ssid_list) {
        }

        val app = SingleWeFiApp.getInstance()
        // The WifiManager comes from the application context, not from the context argument.
        val appContext: Context = app.App()

        val wifiManager = appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        listNetworks(wifiManager, "Before remove")

        removeNetworks(wifiManager, ssid_list)
        listNetworks(wifiManager, "After  remove")

        addNetworks(wifiManager, ssid_list)
        listNetworks(wifiManager, "After  add")
    }


    private fun listNetworks(wifiManager: WifiManager, headerText: String) {
        // WifiManager.getNetworkSuggestions exists only from Android 11, so on older versions this
        // logs nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val networks = wifiManager.networkSuggestions
            LOG.e("PartitionListRequestor", "***** $headerText - start count = ${networks.size} *****")
            for (network in networks) {
                LOG.e("PartitionListRequestor", "$headerText - listNetworks. Network ssid = $network")
            }
            LOG.e("PartitionListRequestor", "***** $headerText - finish *****")
        }
    }

    private fun removeNetworks(wifiManager: WifiManager, ssids: List<String>) {
        // Platform suggestion removal needs Android 10. On older versions only weFiWiFiMgr and the
        // repository are updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // A SecurityException stops the remaining chunks, but the weFiWiFiMgr removal and
                // repository.delete below still run.
                getCurrentNetworkSuggestion(wifiManager).forEach { ssidsChunk ->
                    wifiManager.removeNetworkSuggestions(ssidsChunk) }
            } catch (securityException: SecurityException) {
            }
        }
        // weFiWiFiMgr gets the new SSID list here, not the stored one.
        weFiWiFiMgr.removeNetworks(ssids)
        repository.delete()
    }

    /**
     * Builds SSID-only suggestions from the stored records, grouped by CHUNK_SIZE. With no stored
     * records it returns an empty list and nothing is removed.
     */
    private fun getCurrentNetworkSuggestion(wifiManager: WifiManager): List<List<WifiNetworkSuggestion>> {
        val currentNetworkSuggestion = mutableListOf<WifiNetworkSuggestion>()
        val allSuggestions = repository.read()
        allSuggestions.forEach { storedNetwork ->
            currentNetworkSuggestion.add(WifiNetworkSuggestion.Builder()
                .setSsid(storedNetwork.ssid).build())
        }
        return currentNetworkSuggestion.chunked(CHUNK_SIZE)
    }

    /**
     * Each SSID is stored with open encryption and null details. All records are written in one
     * create call after the last chunk has been handed to weFiWiFiMgr.
     */
    private fun addNetworks(wifiManager: WifiManager, ssids: List<String>) {
        val requestList = mutableListOf<WeFiSuggestedNetwork>()
        val ssidChunks = ssids.chunked(CHUNK_SIZE)
        ssidChunks.forEach { ssidsChunk ->
            weFiWiFiMgr.addNetworks(ssidsChunk)
            requestList.addAll(ssidsChunk.map { ssid ->
                WeFiSuggestedNetwork(ssid, null, null, TEncMode.ENC_NONE, null)
            })
        }
        repository.create(requestList)
    }

    private fun callServer(url: URL, callback: ServerCallResultCallback) {
        // run() executes the request on the calling thread
        object:Thread(){
            override fun run() {
                try {
                    val url_connection = url.openConnection() as HttpURLConnection
                    // Values are in milliseconds: the read times out after 10 s and the connect
                    // after 15 s.
                    url_connection.readTimeout = 10000
                    url_connection.connectTimeout = 15000
                    url_connection.requestMethod = "GET"
                    // HttpURLConnection's inputStream throws on an error status, so that case also
                    // ends in onFailure.
                    val reader = BufferedReader(InputStreamReader(url_connection.inputStream))
                    var result = reader.use { it.readText() }
                    LOG.e("PartitionListRequestor", "Url = $url   result = $result")
                    LOG.d("Profiles Result = $result")
                    // onSuccess is called only after the whole body was read. Any exception,
                    // including one thrown inside onSuccess, is logged and handed to onFailure.
                    callback.onSuccess(result)

                } catch (e: Exception) {
                    LOG.e(e.toString())
                    callback.onFailure(e)
                }
            }
        }.run()
    }

    /**
     * Sent by PartitionRequest as the lat, long and accuracy query parameters.
     */
    data class PartitionRequestLocation(
        val latitude: Double,
        val longitude: Double,
        val accuracy: Float
    )

    /**
     * Sent as the domain and group query parameters.
     */
    data class DomainAndGroup(
        val domain: Int,
        val group: Int
    )
}
