/*
 * Builds the partition request URL once, in the constructor, from the server base address and the
 * optional domain/group, location and cnc values. When no base address is available the URL stays
 * empty and asURL returns null.
 */
package com.bratenor.engine.profiles

import find.online.WfFindWifiOnline

import java.net.URI
import java.net.URISyntaxException
import java.net.URL

class PartitionRequest(private val domainAndGroup: PartitionListRequestor.DomainAndGroup? = null,
                       private val partitionRequestLocation: PartitionListRequestor.PartitionRequestLocation? = null,
                       private val cnc: Long? = null) {
    /**
     * Stays empty when the base address is null or empty.
     */
    private var url: String = ""
    private var suffix = "/ssid/partition"

    init {
        // Strips a trailing /ctlClient/ or /ctlClient, so B/ctlClient/ becomes B.
        val baseUrl = WfFindWifiOnline.getmUrl()?.removeSuffix("/ctlClient/")?.removeSuffix("/ctlClient")
        if(baseUrl != null && baseUrl != ""){
            var requestUrl = "$baseUrl$suffix"
            // The first parameter gets ? and each later one gets &. For example, domain 3, group 7
            // and cnc 5 give B/ssid/partition?domain=3&group=7&cnc=5.
            var separator = "?"
            if (domainAndGroup != null) {
                requestUrl += "?domain=${domainAndGroup.domain}&group=${domainAndGroup.group}"
                separator = "&"
            }
            if(partitionRequestLocation != null){
                requestUrl += "$separator" + "lat=${partitionRequestLocation.latitude}&long=${partitionRequestLocation.longitude}&accuracy=${partitionRequestLocation.accuracy}"
                separator = "&"
            }
            if(cnc != null)
                requestUrl += "$separator" + "cnc=$cnc"

            url = requestUrl
        }
    }

    override fun toString(): String {
        return url
    }

    @Throws(URISyntaxException::class)
    fun asURI(): URI {
        return URI(url)
    }
    /**
     * Returns null instead of building a URL from the empty string.
     */
    fun asURL(): URL? = if(url=="") null else URL(url)
}
