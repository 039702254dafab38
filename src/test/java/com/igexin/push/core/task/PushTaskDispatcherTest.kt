/*
 * Opens a one-connection loopback server on a free port and points push.port at it. It then
 * dispatches two values, reads both frames back, and checks that the ids differ and that the types
 * and UTF-8 text match.
 */
package com.igexin.push.core.task

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket

class PushTaskDispatcherTest {
    @Test
    fun dispatchedTasksReachTheServer() {
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            System.setProperty("push.port", server.localPort.toString())
            val dispatcher = PushTaskDispatcher()
            dispatcher.dispatch(true, "on")
            dispatcher.dispatch(false, "schön 你好")
            // Accepting after both dispatches still works: the backlog of 1 lets the dispatcher
            // connect first, and its frames wait in the connection's buffers.
            val input = DataInputStream(server.accept().getInputStream())
            fun frame() = Triple(input.readInt(), input.readByte().toInt(), String(ByteArray(input.readInt()).also { input.readFully(it) }))
            val (firstId, firstType, firstText) = frame()
            val (secondId, secondType, secondText) = frame()
            // The ids are checked only for being different, because the static counter keeps
            // counting across every dispatch in the process.
            assertNotEquals(firstId, secondId)
            assertEquals(listOf(50, "on", 49, "schön 你好"), listOf(firstType, firstText, secondType, secondText))
        }
    }
}
