/*
 * Declares the Room database for schema version 2 with five entity tables, an exported schema,
 * Converters for column type conversion and MitraDatabaseConstructor as its builder. Callers reach
 * the data only through the three DAO accessors, which MitraSdkDatabase_Impl fills in.
 */
package tools.mitra.mobile.sdk.data.storage.room

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import tools.mitra.mobile.sdk.data.storage.room.device.Converters
import tools.mitra.mobile.sdk.data.storage.room.device.DeviceDao
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceEntity
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceModelEntity
import tools.mitra.mobile.sdk.data.storage.room.donation.MeasurementDao
import tools.mitra.mobile.sdk.data.storage.room.donation.entities.MeasurementEntity
import tools.mitra.mobile.sdk.data.storage.room.donation.entities.UnsentMeasurementEntity
import tools.mitra.mobile.sdk.data.storage.room.monitoring.MonitoringDao
import tools.mitra.mobile.sdk.data.storage.room.monitoring.entity.MonitoringEntity

/**
 * The table SQL in MitraSdkDatabase_Impl.createAllTables and its checks in onValidateSchema mirror
 * these five entities and this version, so a change here that the Impl does not match makes schema
 * validation fail on open.
 */
@Database(
    entities = [
        MeasurementEntity::class,
        DeviceModelEntity::class,
        DeviceEntity::class,
        UnsentMeasurementEntity::class,
        MonitoringEntity::class

    ],
    version = 2,
    exportSchema = true
)
@TypeConverters(Converters::class)
@ConstructedBy(MitraDatabaseConstructor::class)
abstract class MitraSdkDatabase : RoomDatabase() {
    abstract fun measurementDao(): MeasurementDao
    abstract fun deviceDao(): DeviceDao
    abstract fun monitoringDao(): MonitoringDao
}
