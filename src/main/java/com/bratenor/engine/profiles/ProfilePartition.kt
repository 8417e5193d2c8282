/*
 * Pairs a partition name with its last-modified time, held as Long.
 */
package com.bratenor.engine.profiles

data class ProfilePartition(
        var partition: String,
        var lastModified: Long)
