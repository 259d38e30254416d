/*
 * Declares setup calls for a base URL, old-log removal and log retrieval through an optional
 * callback.
 */
package tools.mitra.mobile.sdk.presentation.managers.initialization

import tools.mitra.mobile.sdk.presentation.managers.Log

interface InitializationManager {
    fun setBaseUrl(url: String)
    fun dropOldLogs()
    fun handleLogs(logs: ((List<Log>) -> Unit)? = null)
}
