/*
 * Groups resource accessors under Res, whose nested category objects hold no entries; readBytes
 * and getUri place a relative path under one fixed composeResources prefix.
 */
package mitra.mitrasdk.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi

@OptIn(InternalResourceApi::class)
object Res {
  object drawable {
    }

  object string {
    }

  object array {
    }

  object plurals {
    }

  object font {
    }

  suspend fun readBytes(path: String): ByteArray =
      org.jetbrains.compose.resources.readResourceBytes("composeResources/mitra.mitrasdk.generated.resources/$path")

  public fun getUri(path: String): String =
      org.jetbrains.compose.resources.getResourceUri("composeResources/mitra.mitrasdk.generated.resources/$path")
}
