/*
 * Declares an empty class with no constructor parameters, properties or methods.
 */
package tools.mitra.mobile.sdk.domain.model.device

class CreateDeviceLicenseRequest
