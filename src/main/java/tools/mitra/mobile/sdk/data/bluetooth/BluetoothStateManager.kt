/*
 * Keeps the Bluetooth link's shared, process-wide state: device address, connection state and
 * deferreds that callers await before moving on. Each field is a mutable singleton property.
 */
package tools.mitra.mobile.sdk.data.bluetooth

import kotlinx.coroutines.CompletableDeferred

object BluetoothStateManager {

    enum class State {
        STATE_DISCONNECTED,
        STATE_CONNECTING,
        STATE_CONNECTED,
    }

    var bluetoothDeviceAddress: String? = null

    var connectionState: State = State.STATE_DISCONNECTED

    /**
     * The JVM name avoids a clash with the generated setter of connectionState.
     */
    @JvmName("changeConnectionState")
    fun setConnectionState(state: State) {
        connectionState = state
    }

    var subscribeToCharacteristicMutex: CompletableDeferred<Unit>? = null
    var glucometerRACPMutex: CompletableDeferred<Unit>? = null

    /**
     * This deferred is created once and can be completed only once, so later service discoveries
     * cannot signal it again.
     */
    val onServiceDiscovered = CompletableDeferred<Unit>()
}
