/*
 * Wraps a list of SSID strings, as passed to onProfileFetchSuccess.
 */
package com.bratenor.engine.profiles

data class ProfileSsids(
        var ssid_list: List<String>
)
