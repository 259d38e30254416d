package tools.mitra.mobile.sdk.di

import kotlin.reflect.KProperty

// Property delegate that resolves its value from the current AppModule on every access.
internal class MitraInjector<T>(private val initializer: AppModule.() -> T) {

    /**
     * thisRef is non-null Any, so this delegate fits only properties with a receiver, not
     * top-level or local ones. Reading before MitraDI.init throws, because appModule is lateinit.
     */
    operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        return MitraDI.appModule.initializer()
    }
}

internal fun <T> mitraInject(initializer: AppModule.() -> T) = MitraInjector(initializer)
