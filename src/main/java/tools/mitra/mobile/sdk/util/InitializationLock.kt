/*
 * Gates SDK work behind ordered initialization stages. Each stage has a CompletableDeferred.
 * complete() releases a stage and reset() swaps in a fresh, uncompleted one. await(state) blocks
 * the caller until all earlier stages have completed.
 */
package tools.mitra.mobile.sdk.util

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import tools.mitra.mobile.sdk.di.mitraInject

internal object InitializationLock {
    private val logger by mitraInject { logger }

    /**
     * Every stage starts uncompleted, so await blocks until complete is called.
     */
    private val map = mutableMapOf(
        State.UNAUTHORIZED to CompletableDeferred<Unit>(Job()),
        State.AUTHORIZED to CompletableDeferred<Unit>(Job()),
        State.DEVICE_SYNCED to CompletableDeferred<Unit>(Job()),
    )

    // Blocks until every state preceding the given one has completed, in order.
    internal fun await(state: State) = runBlocking {
        // Example: await(DEVICE_SYNCED) waits for UNAUTHORIZED and then AUTHORIZED, while
        // await(UNAUTHORIZED) returns at once.
        State.entries
            .filter { state > it }
            .sortedBy { it }
            .mapNotNull { map[it] }
            .forEach { it.await() }
    }

    internal fun reset(state: State) {
        map[state] = CompletableDeferred()
        logger.logD("State $state reseted")
    }

    internal fun complete(state: State) {
        // Completing an already completed stage changes nothing, but the log line still appears.
        map[state]?.complete(Unit)
        logger.logD("State $state completed")
    }

    internal enum class State {
        UNAUTHORIZED,
        AUTHORIZED,
        DEVICE_SYNCED
    }
}
