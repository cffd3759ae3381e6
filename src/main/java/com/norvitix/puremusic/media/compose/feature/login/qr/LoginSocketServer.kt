/*
 * Runs a small TCP server on a fixed port that takes one connection at a time, reads one HTTP
 * request from it, passes the parsed request to the callback, and answers 200 if the callback
 * returns true or 500 if it returns false. start launches the accept loop in the given scope, and
 * stop shuts it down. Both methods share the running flag, the socket, the job and the selector.
 */
package com.norvitix.puremusic.media.compose.feature.login.qr

import com.norvitix.lib.server.http.request.HttpRequestHandler
import com.norvitix.lib.server.http.io.TimedByteReadChannel
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.util.Logger2
import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.ServerSocket
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeStringUtf8
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class LoginSocketServer(
    private val scope: CoroutineScope,
    private val callback: (HttpRequestHandler) -> Boolean
) {

    val port: Int = 6677

    /**
     * Only the launched coroutine sets this to true. stop clears it before closing the socket, so
     * the accept failure that follows is only logged and not shown to the user.
     */
    private var running = false
    private var serverSocket: ServerSocket? = null
    private var serverJob: Job? = null
    private var selectorManager: SelectorManager? = null

    fun start() {
        serverJob = scope.launch(Dispatchers.Default) {
            try {
                val selectorManager = SelectorManager(Dispatchers.Default)
                running = true
                val server = aSocket(selectorManager).tcp().bind(port = port)
                this@LoginSocketServer.serverSocket = server
                this@LoginSocketServer.selectorManager = selectorManager
                // Clients are handled one after another, so a slow client holds up the next accept
                // until its timed read channel gives up.
                while (running) {
                    val client = server.accept()
                    try {
                        handleClient(client)
                    } catch (e: Throwable) {
                        // Once the job is cancelled, this throws, and the loop ends in the outer
                        // catch instead of logging the error and accepting again.
                        ensureActive()
                        Logger2.loge("handle client error", "SyncServer", e)
                    }
                }
            } catch (e: Throwable) {
                Logger2.loge("start sync server error", "SyncServer", e)
                // Failures while the server should still be running, such as a failed bind, reach
                // the user. Failures caused by stop are only logged.
                if (running) {
                    RootMessenger.showInRoot(e.message ?: "")
                }
            }
        }
    }

    private suspend fun handleClient(socket: Socket) {
        val readChannel = socket.openReadChannel()
        val writeChannel = socket.openWriteChannel()
        try {
            val handler = HttpRequestHandler(TimedByteReadChannel(readChannel, 5000L))
            handler.readRequest()
            // If readRequest or the callback throws, no status is written, but the finally block
            // still closes the client.
            val success = callback(handler)
            if (success) {
                writeChannel.writeStringUtf8(HttpRequestHandler.statusText(200))
            } else {
                writeChannel.writeStringUtf8(HttpRequestHandler.statusText(500))
            }
        } finally {
            closeClient(socket, writeChannel)
        }
    }

    /**
     * Each close is wrapped on its own, so a failed flush does not stop the socket from closing.
     */
    private suspend fun closeClient(socket: Socket, writeChannel: ByteWriteChannel?) {
        runCatching {
            writeChannel?.flushAndClose()
        }
        runCatching {
            socket.close()
        }
    }

    fun stop() {
        running = false
        // Closing the socket first wakes the blocked accept, and the cleared flag keeps the loop
        // from running again.
        serverSocket?.close()
        serverJob?.cancel()
        selectorManager?.close()
    }

}
