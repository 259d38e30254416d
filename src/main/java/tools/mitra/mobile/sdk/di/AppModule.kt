/*
 * Combines the five feature modules into one AppModule, so a single object serves as the whole
 * dependency graph.
 */
package tools.mitra.mobile.sdk.di

internal interface AppModule : ApiModule, AppContextModule, DataModule, PresentationModule, DomainModule

internal fun AppModule(
    appContextModule: AppContextModule,
    domainModule: DomainModule,
    dataModule: DataModule,
    presentationModule: PresentationModule,
    apiModule: ApiModule
): AppModule {
    // Each interface forwards its members to the matching argument, so a dependency reached
    // through AppModule is the same lazily built instance its source module holds, not a new one.
    class AppModuleImpl(
        appContextModule: AppContextModule,
        domainModule: DomainModule,
        dataModule: DataModule,
        presentationModule: PresentationModule,
        apiModule: ApiModule
    ) : AppModule,
        AppContextModule by appContextModule,
        DomainModule by domainModule,
        DataModule by dataModule,
        PresentationModule by presentationModule,
        ApiModule by apiModule

    return AppModuleImpl(
        appContextModule = appContextModule,
        domainModule = domainModule,
        dataModule = dataModule,
        presentationModule = presentationModule,
        apiModule = apiModule
    )
}
