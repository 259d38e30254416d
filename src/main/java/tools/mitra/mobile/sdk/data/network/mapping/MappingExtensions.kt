/*
 * Converts between network DTOs, Room entities and domain models for devices, device models,
 * measurements, monitoring logs and auth requests, using only top-level functions that hold no
 * state of their own. Device data goes from DeviceSdkDto and DeviceModelDto into entities for
 * storage and from there into DeviceSdk and DeviceModel. Measurements go from the domain model
 * into stored or unsent entities and into upload DTOs, and stored rows map back again. Nullable
 * DTO strings become empty strings and nullable booleans become false, while a null modelId or an
 * unknown characteristic kind or mode throws. Callers supply (Long) -> String lambdas that format
 * the timestamps.
 */
package tools.mitra.mobile.sdk.data.network.mapping

import kotlin.uuid.Uuid
import tools.mitra.mobile.sdk.osName
import tools.mitra.mobile.sdk.data.network.model.auth.request.LoginRequestDto
import tools.mitra.mobile.sdk.data.network.model.auth.request.RefreshTokenRequestDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceLicenseDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceModelDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceSdkDto
import tools.mitra.mobile.sdk.data.network.model.device.GattCharacteristicDto
import tools.mitra.mobile.sdk.data.network.model.device.request.RegisterDeviceSdkRequestDto
import tools.mitra.mobile.sdk.data.network.model.measurement.MeasurementDto
import tools.mitra.mobile.sdk.data.network.model.monitoring.LogDto
import tools.mitra.mobile.sdk.data.network.model.monitoring.LogWrapperDto
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceEntity
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceModelEntity
import tools.mitra.mobile.sdk.data.storage.room.donation.entities.MeasurementEntity
import tools.mitra.mobile.sdk.data.storage.room.donation.entities.UnsentMeasurementEntity
import tools.mitra.mobile.sdk.data.storage.room.monitoring.entity.MonitoringEntity
import tools.mitra.mobile.sdk.domain.model.CharacteristicDetails
import tools.mitra.mobile.sdk.domain.model.device.DeviceLicense
import tools.mitra.mobile.sdk.domain.model.device.DeviceModel
import tools.mitra.mobile.sdk.domain.model.device.DeviceModelType
import tools.mitra.mobile.sdk.domain.model.device.DeviceSdk
import tools.mitra.mobile.sdk.domain.model.device.RegisterDeviceSdkRequest
import tools.mitra.mobile.sdk.domain.model.measurement.CharacteristicUuid
import tools.mitra.mobile.sdk.domain.model.measurement.Measurement

// Маппинг DeviceLicenseDto /////////
fun DeviceLicenseDto.toDomain(): DeviceLicense {
    // Each field is copied across unchanged, with no defaults or checks.
    return DeviceLicense(
        licenseId = this.licenseId,
        systemId = this.systemId,
        deviceUuid = this.deviceUuid,
        deviceName = this.deviceName,
        state = this.state,
        isPermanent = this.isPermanent,
        issuedAt = this.issuedAt,
        startedAt = this.startedAt,
        expiresAt = this.expiresAt,
        validity = this.validity,
        comment = this.comment,
        isValid = this.isValid
    )
}

// Маппинг LogMessages
fun List<MonitoringEntity>.toLogWrapperDto(
    phoneId: String,
    sdkOs: String,
    bluetoothName: String?,
    modelId: String?,
    deviceIdExternal: String?,
    deviceId: String,
    convertTime: (Long) -> String
): LogWrapperDto {
    // Each MonitoringEntity keeps its own message, severity and converted time, but bluetoothName,
    // deviceId, deviceIdExternal and modelId come from the parameters, so every LogDto in one
    // batch carries the same device fields. An empty list gives a wrapper with an empty logList.
    val logList = this.map {
        LogDto(
            message = it.message,
            severity = it.severity,
            time = convertTime(it.time),
            bluetoothName = bluetoothName,
            deviceId = deviceId,
            deviceIdExternal = deviceIdExternal,
            modelId = modelId
        )
    }
    // phoneId and sdkOs are set once on the wrapper, not on each log entry.
    return LogWrapperDto(
        phoneId = phoneId,
        sdkOs = sdkOs,
        logList = logList
    )
}

// Маппинг measurements
fun List<Measurement>.toMeasurementEntity(deviceId: String): List<MeasurementEntity> {
    return this.map {
        MeasurementEntity(
            id = it.id.toString(),
            timestamp = it.timeStamp,
            deviceId = deviceId,
            value = it.valueString,
            measureType = it.measureType,
        )
    }
}

/**
 * Builds exactly the same entity as mapToEntity, so either function can create a stored row.
 */
fun Measurement.toMeasurementEntity(deviceId: String): MeasurementEntity {
    return MeasurementEntity(
        id = this.id.toString(),
        timestamp = this.timeStamp,
        deviceId = deviceId,
        value = this.valueString,
        measureType = this.measureType,
    )
}

/**
 * If any element has an unknown kind or mode, the whole list fails with that element's exception.
 */
fun List<GattCharacteristicDto>.toCharacteristicsDetailsList(): List<CharacteristicDetails> =
    this.map { it.toCharacteristicDetails() }

internal fun GattCharacteristicDto.toCharacteristicDetails(): CharacteristicDetails {
    // kind and mode must equal these exact lowercase strings. Any other value, including a
    // different case, throws IllegalStateException through error(). For example, kind
    // "synchronous" with mode "notification" gives SYNC and NOTIFICATION.
    return CharacteristicDetails(
        name = this.name,
        uuid = CharacteristicUuid(this.uuid),
        type = when (this.kind) {
            "synchronous" -> CharacteristicDetails.CharacteristicType.SYNC
            "asynchronous" -> CharacteristicDetails.CharacteristicType.ASYNC
            else -> error("Unknown kind")
        },
        descriptorId = this.descriptorId,
        descriptorKind = when (this.mode) {
            "indication" -> CharacteristicDetails.DescriptorKind.INDICATION
            "notification" -> CharacteristicDetails.DescriptorKind.NOTIFICATION
            else -> error("Unknown mode")
        }
    )
}

/**
 * Puts the credentials into the request as given and does not check for empty values.
 */
fun toLoginRequestDto(userName: String, password: String): LoginRequestDto =
    LoginRequestDto(
        userName = userName,
        password = password
    )

/**
 * The receiver string is used as the refresh token without change.
 */
fun String.toRefreshTokenRequestDto(): RefreshTokenRequestDto =
    RefreshTokenRequestDto(
        refreshToken = this,
    )

// Маппинг Entity таблиц на domain модель
fun DeviceEntity.toDeviceSdk(deviceModelEntity: DeviceModelEntity): DeviceSdk {
    // The nested DeviceModel is built from the deviceModelEntity argument, not looked up by this
    // entity's modelId, so the caller must pass the matching model row. The stored macAddress is
    // exposed as deviceIdExternal.
    return DeviceSdk(
        deviceId = this.id,
        name = this.name,
        description = this.description,
        comment = this.comment,
        deviceIdExternal = this.macAddress,
        firmware = this.firmware,
        deviceModel = DeviceModel(
            modelId = deviceModelEntity.modelId,
            name = deviceModelEntity.name,
            description = deviceModelEntity.description,
            bluetoothName = deviceModelEntity.bluetoothName,
            comment = deviceModelEntity.comment,
            manufacturer = deviceModelEntity.manufacturer,
            type = DeviceModelType(
                code = deviceModelEntity.typeCode,
                name = deviceModelEntity.typeName,
                description = deviceModelEntity.typeDescription
            ),
            isSdkCompatible = deviceModelEntity.isSdkCompatible,
            characteristicDetails = deviceModelEntity.characteristicDetails.toCharacteristicsDetailsList()
        )
    )
}

fun List<MeasurementEntity>.toMeasurementList(): List<Measurement> {
    return this.map { it.toDomain() }
}

fun MeasurementEntity.toDomain(): Measurement {
    // Uuid.parse throws when id is not a valid UUID string. Rows written by the
    // Measurement-to-entity mappers here store id.toString(), so they parse back to the same Uuid.
    return Measurement(
        id = Uuid.parse(this.id),
        measureType = this.measureType,
        valueString = this.value,
        timeStamp = this.timestamp,
    )
}

fun List<Measurement>.mapToEntities(deviceId: String): List<MeasurementEntity> {
    // Maps each item through mapToEntity, giving the same result as the list version of
    // toMeasurementEntity.
    return this.map { it.mapToEntity(deviceId) }
}

// Маппинг unsend таблицы Entity на Dto
fun UnsentMeasurementEntity.mapToDto(mapDate: (Long) -> String): MeasurementDto {
    // Only the timestamp comes from the entity. The comment is sent as an empty string and
    // resultCount is always 1.
    return MeasurementDto(
        createdAt = mapDate(timestamp),
        comment = "",
        resultCount = 1
    )
}

// Маппинг domain модели на unsend таблицу Entity
fun List<Measurement>.mapToUnsentEntities(deviceId: String): List<UnsentMeasurementEntity> {
    // Gives one unsent row per measurement, in order, all with the same deviceId.
    return this.map { it.mapToUnsentEntity(deviceId) }
}

fun Measurement.mapToUnsentEntity(deviceId: String): UnsentMeasurementEntity {
    // Keeps the same columns as MeasurementEntity, so a queued measurement retains its id, value
    // and type along with the timestamp, although mapToDto reads only the timestamp.
    return UnsentMeasurementEntity(
        id = this.id.toString(),
        timestamp = this.timeStamp,
        deviceId = deviceId,
        value = this.valueString,
        measureType = this.measureType,
    )
}

// Маппинг domain модели на Entity
fun Measurement.mapToEntity(deviceId: String): MeasurementEntity {
    return MeasurementEntity(
        id = this.id.toString(),
        timestamp = this.timeStamp,
        deviceId = deviceId,
        value = this.valueString,
        measureType = this.measureType,
    )
}

// Маппинг domain model - dto
fun RegisterDeviceSdkRequest.toRegisterDeviceSdkRequestDto(): RegisterDeviceSdkRequestDto =
    RegisterDeviceSdkRequestDto(
        name = this.name,
        description = this.description,
        sdkOs = osName,
        deviceIdExternal = this.deviceId,
        modelId = this.modelId,
        firmware = this.firmware
    )

/**
 * The MAC address and modelId come from the caller, not from the DTO. A null name, description,
 * comment or firmware is stored as an empty string, and deviceId is copied as it is.
 */
fun DeviceSdkDto.toEntity(deviceMacAddress: String, modelId: String): DeviceEntity {
    return DeviceEntity(
        id = this.deviceId,
        name = this.name ?: "",
        description = this.description ?: "",
        comment = this.comment ?: "",
        macAddress = deviceMacAddress,
        firmware = this.firmware ?: "",
        modelId = modelId
    )
}

fun DeviceSdkDto.toDeviceSdk(): DeviceSdk = DeviceSdk(
    deviceId = deviceId,
    name = name ?: "",
    description = description ?: "",
    comment = comment ?: "",
    deviceIdExternal = deviceIdExternal ?: "",
    firmware = firmware ?: "",
    deviceModel = deviceModel.toDomain()
)


fun List<Measurement>.toMeasurementDto(deviceId: String, mapDate: (Long) -> String): List<MeasurementDto> {
    // Gives one DTO per measurement in the same order. deviceId is passed down to each call.
    return this.map { it.toMeasurementDto(deviceId, mapDate) }
}

/**
 * deviceId is not read. The result is the same as UnsentMeasurementEntity.mapToDto: the date comes
 * from mapDate, the comment is empty and resultCount is 1.
 */
fun Measurement.toMeasurementDto(deviceId: String, mapDate: (Long) -> String): MeasurementDto {
    return MeasurementDto(
        createdAt = mapDate(this.timeStamp),
        comment = "",
        resultCount = 1
    )
}

fun DeviceModelEntity.toDeviceModel(): DeviceModel {
    // characteristicDetails is converted from the stored GattCharacteristicDto list, so an unknown
    // kind or mode saved in a row throws here.
    return DeviceModel(
        modelId = this.modelId,
        name = this.name,
        description = this.description,
        bluetoothName = this.bluetoothName,
        comment = this.comment,
        manufacturer = this.manufacturer,
        type = DeviceModelType(this.typeCode, this.typeName, this.typeDescription),
        isSdkCompatible = this.isSdkCompatible,
        characteristicDetails = this.characteristicDetails.toCharacteristicsDetailsList()
    )
}

fun List<DeviceModelEntity>.toDomain(): List<DeviceModel> {
    // Maps each row through toDeviceModel in order. A row whose characteristics fail to convert
    // makes the whole call throw.
    return this.map { it.toDeviceModel() }
}

fun DeviceModelDto.toDomain(): DeviceModel {
    // modelId!! throws NullPointerException when modelId is null. Other strings default to "" and
    // isSdkCompatible defaults to false. A null type gives a DeviceModelType with three empty
    // strings, and characteristicDetails is always an empty list on this path.
    return DeviceModel(
        modelId = this.modelId!!,
        name = this.name ?: "",
        description = this.description ?: "",
        bluetoothName = this.bluetoothName ?: "",
        comment = this.comment ?: "",
        manufacturer = this.manufacturer ?: "",
        type = DeviceModelType(
            code = this.type?.code ?: "",
            name = this.type?.name ?: "",
            description = this.type?.description ?: ""
        ),
        isSdkCompatible = this.isSdkCompatible ?: false,
        characteristicDetails = emptyList()
    )
}

fun List<DeviceModelDto>.toEntities(): List<DeviceModelEntity> {
    return this.map { model ->
        DeviceModelEntity(
            modelId = model.modelId!!,
            name = model.name ?: "",
            description = model.description ?: "",
            bluetoothName = model.bluetoothName ?: "",
            comment = model.comment ?: "",
            manufacturer = model.manufacturer ?: "",
            typeCode = model.type?.code ?: "",
            typeName = model.type?.name ?: "",
            typeDescription = model.type?.description ?: "",
            isSdkCompatible = model.isSdkCompatible ?: false,
            characteristicDetails = emptyList()
        )
    }
}
