package com.calrivik.musicbrainz

import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import stubs.StubServer

/** Runs the stand-in web services of stubs/server on the port that the calrivik.hosts setting names. */
class StubServerRule : ExternalResource() {
    private var server: HttpServer? = null
    private val port = System.getProperty("stub.port", "18089").toInt()

    override fun before() = start()

    override fun after() = stop()

    fun start() {
        server = StubServer.start(port)
    }

    fun stop() {
        server?.stop(0)
        server = null
    }
}
