/*
 * Sends and reads measurements on an IO coroutine scope. Sending first waits on the initialization
 * lock until the device is synced, then launches the send-and-save use case. Reading launches the
 * get use case and reports through one of two callbacks.
 */
package tools.mitra.mobile.sdk.presentation.managers.measurement

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tools.mitra.mobile.sdk.MitraLogger
import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.usecase.GetMeasurementUseCase
import tools.mitra.mobile.sdk.domain.usecase.SendAndSaveMeasurementsUseCase
import tools.mitra.mobile.sdk.util.InitializationLock

class MeasurementManagerImpl(
    private val logger: MitraLogger,
    private val sendAndSaveMeasurementsUseCase: SendAndSaveMeasurementsUseCase,
    private val getMeasurementUseCase: GetMeasurementUseCase
) : MeasurementManager {
    /**
     * Exceptions thrown inside launched coroutines go to the logger, not to the caller.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
            logger.logE(exception, exception.message.orEmpty())
        })

    override fun sendMeasurement(
        deviceId: String,
        measurements: List<Measurement>
    ) {
        // Blocks the caller until the device has been synced
        InitializationLock.await(InitializationLock.State.DEVICE_SYNCED)
        // The caller gets no result back, and a failure of the use case only reaches the logger.
        scope.launch {
            sendAndSaveMeasurementsUseCase(
                deviceId,
                measurements
            )
        }
    }

    override fun getMeasurements(
        deviceId: String,
        count: Int,
        onSuccess: (List<Measurement>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // onSuccess and onError run on an IO dispatcher thread, not on the thread that called this
        // method.
        scope.launch {
            // A failure of the use case reaches onError.
            runCatching { getMeasurementUseCase(deviceId, count) }.fold(onSuccess, onError)
        }
    }
}
