/*
 * Caches, per BSSID, the address string returned by an IP lookup web service. A lookup that misses
 * the cache returns null at once and starts a background thread. That thread fetches the address
 * and stores it through the synchronized setter, so the result reaches only later calls. The one
 * shared instance locks on itself in both map accessors, so reads and writes of the map never
 * overlap.
 */
package com.bratenor.engine.profiles

import android.util.Log
import com.bratenor.engine.logic.EnginePrefs
import com.bratenor.util.infra.log.LogSection
import com.bratenor.util.infra.log.LoggerWrapper
import java.io.BufferedReader
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URI
import java.net.URISyntaxException
import java.util.HashMap
import org.apache.http.HttpStatus
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.params.HttpClientParams
import org.apache.http.conn.params.ConnManagerParams
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.params.BasicHttpParams
import org.apache.http.params.HttpConnectionParams

class ProfilesApIpAddress private constructor() {

    protected val LOG = LoggerWrapper.getLogger(LogSection.ApListMan)

    private val apIpAddresses = HashMap<String, String>()

    /**
     * Returns null on a miss even though a fetch has started, because apIpAddress is read before
     * the thread can store anything. Every further miss starts another fetch.
     */
    @Synchronized
    fun getApIpAddress(bssid: String): String? {
        var apIpAddress: String? = apIpAddresses[bssid]
        if (apIpAddress == null) {
            getMyApIpAddress(bssid)
        }
        LOG.d("ProfilesApIpAddress.getApIpAddress fetched $apIpAddress for BSSID $bssid")
        return apIpAddress
    }

    @Synchronized
    private fun setApIpAddress(bssid: String, apIpAddress: String) {
        apIpAddresses[bssid] = apIpAddress
        LOG.d("ProfilesApIpAddress.setApIpAddress set to $apIpAddress for BSSID $bssid")
    }

    /**
     * Not synchronized because it only starts a thread. The result reaches the map only through
     * setApIpAddress, and any failure leaves the map unchanged.
     */
    fun getMyApIpAddress(bssid: String) {
        Thread {
            val uri: URI
            try {
                // The lookup URL comes from engine prefs and falls back to a built-in default when
                // unset.
                uri = URI(EnginePrefs.getInstance().ipLookupUrl ?: "http://ip-lookup.example/whoami/ip")
                val get = HttpGet(uri)

                val httpParams = BasicHttpParams()
                // Waits up to 30 seconds each for a pooled connection, for connecting and for each
                // read. Redirects are off, so a redirect reply is not followed and stores nothing.
                ConnManagerParams.setTimeout(httpParams, (30 * 1000).toLong())
                HttpConnectionParams.setStaleCheckingEnabled(httpParams, false)
                HttpConnectionParams.setSocketBufferSize(httpParams, 8 * 1024)
                HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000)
                HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000)
                HttpClientParams.setRedirecting(httpParams, false)
                val client = DefaultHttpClient(httpParams)
                var inputStream: InputStream? = null
                var reader: BufferedReader? = null
                try {
                    val response = client.execute(get)
                    val statusLine = response.statusLine
                    val statusCode = statusLine.statusCode
                    // Only a 200 reply with a body is used, and only its first line is stored,
                    // unparsed, under the BSSID given when the fetch started.
                    if (statusCode == HttpStatus.SC_OK) {
                        val entity = response.entity
                        if (entity != null) {
                            inputStream = DataInputStream(entity.content)
                            reader = BufferedReader(InputStreamReader(inputStream))
                            val line: String? = reader.readLine()
                            if (line != null) {
                                setApIpAddress(bssid,line)
                                Log.d("BackService", "getMyIp = $line")
                            }
                        }
                    }
                } catch (e: ClientProtocolException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    try {
                        // Closing the reader also closes the wrapped entity stream, and an error
                        // while closing is ignored.
                        reader?.close()

                    } catch (e: IOException) {

                    }
                    // Shutting the client's connection manager down releases its connection,
                    // whatever the reply was.
                    client.connectionManager.shutdown()
                }
            } catch (e1: URISyntaxException) {
                e1.printStackTrace()
            }

        }.start()

    }

    companion object {
        private val instance = ProfilesApIpAddress()
        fun getInstance(): ProfilesApIpAddress {
            return instance
        }
    }
}
