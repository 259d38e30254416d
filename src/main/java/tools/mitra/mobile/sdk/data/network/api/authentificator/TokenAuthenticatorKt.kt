/*
 * Gives the current wall-clock time as whole epoch seconds, used for token expiry checks.
 */
package tools.mitra.mobile.sdk.data.network.api.authentificator

import kotlinx.datetime.Clock

internal fun getCurrentTimeInSeconds(): Long = Clock.System.now().epochSeconds
