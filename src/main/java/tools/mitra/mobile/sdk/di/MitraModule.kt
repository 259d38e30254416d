package tools.mitra.mobile.sdk.di

/**
 * Marks the SDK's DI modules.
 */
interface MitraModule
