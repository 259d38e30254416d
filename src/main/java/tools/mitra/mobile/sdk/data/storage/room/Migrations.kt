/*
 * Declares Migrations as a singleton object with no members.
 */
package tools.mitra.mobile.sdk.data.storage.room

object Migrations
