/*
 * Lists the managers that the DI graph supplies to the presentation layer: devices, login,
 * measurements and initialization.
 */
package tools.mitra.mobile.sdk.di

import tools.mitra.mobile.sdk.presentation.managers.authorization.AuthorizationManager
import tools.mitra.mobile.sdk.presentation.managers.device.DeviceManager
import tools.mitra.mobile.sdk.presentation.managers.initialization.InitializationManager
import tools.mitra.mobile.sdk.presentation.managers.measurement.MeasurementManager

interface PresentationModule : MitraModule {
    val deviceManager: DeviceManager
    val authorizationManager: AuthorizationManager
    val measurementManager: MeasurementManager
    val initializationManager: InitializationManager
}
