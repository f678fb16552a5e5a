/*
 * Builds each resource path by prefixing a fixed composeResources directory, then reads its bytes
 * or resolves its URI through the Compose resources library.
 */
package melritia.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class) internal object Res {
  /**
   * The prefix ends in a slash, so "files/a.txt" becomes
   * "composeResources/melritia.composeapp.generated.resources/files/a.txt".
   */
  private const val MD: String = "composeResources/melritia.composeapp.generated.resources/"

  /**
   * This is a suspend function because readResourceBytes suspends, so it must be called from a
   * coroutine.
   */
  @ExperimentalResourceApi
  suspend fun readBytes(path: String): ByteArray = readResourceBytes("${MD}$path")

  @ExperimentalResourceApi
  fun getUri(path: String): String = getResourceUri("$MD$path")

  internal object array

  internal object drawable

  internal object plurals

  internal object font

  internal object string
}
