package tools.mitra.mobile.sdk

import android.content.Context

/**
 * Carries the Android context that the SDK's platform code works with.
 */
class PlatformConfiguration(val context: Context)
