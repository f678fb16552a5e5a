@file:OptIn(InternalResourceApi::class)

package melritia.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

internal object CommonMainString0 {
  public val cancel: StringResource by 
      lazy { init_cancel() }

  public val share: StringResource by 
      lazy { init_share() }
}

@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("cancel", CommonMainString0.cancel)
  map.put("share", CommonMainString0.share)
}

/**
 * Offset and size pick one line, "string|key|base64 value", out of the .cvr file.
 */
internal val Res.string.cancel: StringResource
  get() = CommonMainString0.cancel

internal fun init_cancel(): StringResource =
      StringResource("string:cancel", "cancel", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/values/strings.commonMain.cvr", 0, 22),
      ))

internal val Res.string.share: StringResource
  get() = CommonMainString0.share

internal fun init_share(): StringResource =
      StringResource("string:share", "share", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/values/strings.commonMain.cvr", 23, 21),
      ))
