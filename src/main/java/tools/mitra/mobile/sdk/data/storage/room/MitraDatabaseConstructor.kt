/*
 * Gives Room the factory that builds a MitraSdkDatabase_Impl when the database is constructed.
 */
package tools.mitra.mobile.sdk.data.storage.room

import androidx.room.RoomDatabaseConstructor

object MitraDatabaseConstructor : RoomDatabaseConstructor<MitraSdkDatabase> {
    override fun initialize(): MitraSdkDatabase = MitraSdkDatabase_Impl()
}
