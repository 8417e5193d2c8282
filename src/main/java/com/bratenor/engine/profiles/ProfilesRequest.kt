/*
 * Builds the URL of one partition's SSID list from the engine's base URL, after removing a
 * trailing "/ctlClient/" or "/ctlClient". For example, base "X/ctlClient/" with partition "p1"
 * gives "X/ssid/partition/p1/ssids.json".
 */
package com.bratenor.engine.profiles

import find.online.WfFindWifiOnline
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

class ProfilesRequest(profilePartition: ProfilePartition) {
    private var url: String = ""
    val endPoint: String
    private val endPointSuffix: String

    init {
        val urlFromEngine = WfFindWifiOnline.getmUrl()
        val endPointOnly = urlFromEngine?.removeSuffix("/ctlClient/")?.removeSuffix("/ctlClient")
        endPoint = "$endPointOnly/ssid/partition/"
        endPointSuffix = "/ssids.json"
        url = "${endPoint}${profilePartition.partition}$endPointSuffix"
    }

    override fun toString(): String {
        return url
    }

    /**
     * Each converter throws if the built string is not a valid URI or URL.
     */
    @Throws(URISyntaxException::class)
    fun asURI(): URI {
        return URI(url)
    }

    @Throws(MalformedURLException::class)
    fun asURL(): URL {
        return URL(url)
    }

}
