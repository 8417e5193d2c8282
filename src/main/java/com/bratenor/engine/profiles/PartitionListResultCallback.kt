/*
 * Receives a partition request's outcome: the raw string, or an exception.
 */
package com.bratenor.engine.profiles

interface PartitionListResultCallback {
    fun onSuccess(partitions: String)
    fun onFailure(exception: Exception)
}
