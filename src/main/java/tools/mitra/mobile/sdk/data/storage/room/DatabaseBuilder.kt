/*
 * Creates the Room builder for the SDK database file named by Constants.DATABASE_NAME in the app
 * context. Callers configure it and call build.
 */
package tools.mitra.mobile.sdk.data.storage.room

import androidx.room.Room
import androidx.room.RoomDatabase
import tools.mitra.mobile.sdk.PlatformConfiguration
import tools.mitra.mobile.sdk.util.Constants

fun getDatabaseBuilder(platformConfiguration: PlatformConfiguration): RoomDatabase.Builder<MitraSdkDatabase> =
    Room.databaseBuilder<MitraSdkDatabase>(platformConfiguration.context, Constants.DATABASE_NAME)
