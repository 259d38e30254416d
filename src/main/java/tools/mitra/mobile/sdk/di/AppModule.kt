package tools.mitra.mobile.sdk.di

/**
 * A single type exposing every module's dependencies, so one object serves them all.
 */
internal interface AppModule : ApiModule, AppContextModule, DataModule, PresentationModule, DomainModule
