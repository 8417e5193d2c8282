/*
 * Receives a server call's outcome: a result string, or an optional exception.
 */
package com.bratenor.engine.profiles

import java.net.MalformedURLException

interface ServerCallResultCallback {
    @Throws(MalformedURLException::class)
    fun onSuccess(result: String)

    fun onFailure(exception: Exception?)
}
