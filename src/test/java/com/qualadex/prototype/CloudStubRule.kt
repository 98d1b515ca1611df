/*
 * Points cloudBaseUrl at a Python cloud server it launches on a free port. When not running, it
 * points at a port that is reserved and released at once. The process is killed after each test,
 * or earlier by stop.
 */
package com.qualadex.prototype

import org.junit.rules.ExternalResource
import java.net.ServerSocket

/** Starts the cloud stand-in in stubs/ on a free port and points the app at it; or, not running, at a free port with no server. */
class CloudStubRule(private val running: Boolean = true) : ExternalResource() {
    private var process: Process? = null

    override fun before() {
        if (!running) {
            cloudBaseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"
            return
        }
        val started = ProcessBuilder("python3", "stubs/cloud_stub.py", "--port", "0").redirectErrorStream(true).start()
        process = started
        // The port is whatever follows the last colon of the first line the process prints.
        cloudBaseUrl = "http://127.0.0.1:" + started.inputStream.bufferedReader().readLine().substringAfterLast(':')
    }

    override fun after() = stop()

    fun stop() {
        process?.destroy()
        process?.waitFor()
    }
}
