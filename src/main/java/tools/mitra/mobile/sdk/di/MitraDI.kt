/*
 * Holds one shared module graph for the process. setAppContextModule must run before init, which
 * builds the api, data, domain and presentation modules and stores them as appModule. Repeat init
 * calls return early.
 */
package tools.mitra.mobile.sdk.di

internal object MitraDI {

    val isInitialized get() = ::appModule.isInitialized

    fun init() {
        if (isInitialized) return
        if (!::appContextModule.isInitialized) {
            throw Exception("App Context Module is not initialized.")
        }

        // Modules are built in dependency order: each receives only modules created above it.
        val apiModule = ApiModule(appContextModule)
        val dataModule = DataModule(appContextModule, apiModule)
        val domainModule = DomainModule(
            dataModule,
            apiModule,
        )
        val presentationModule = PresentationModule(domainModule, apiModule, dataModule, appContextModule)
        appModule = AppModule(
            appContextModule = appContextModule,
            domainModule = domainModule,
            dataModule = dataModule,
            presentationModule = presentationModule,
            apiModule = apiModule,
        )
    }

    internal lateinit var appModule: AppModule

    internal lateinit var appContextModule: AppContextModule

    fun setAppContextModule(module: AppContextModule) {
        appContextModule = module
    }
}
