/*
 * Builds lookup maps from string keys to Compose resource handles and exposes them as read-only
 * extension properties on Res. Each map is built the first time its Res property is read, through
 * a lazy delegate, and later reads return that same instance. The drawable and string maps start
 * empty, are passed to a collector function, and are then handed back typed as a read-only Map.
 */
@file:OptIn(InternalResourceApi::class)

package melritia.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * With the default synchronized lazy mode, threads that read this at the same moment share a
 * single build.
 */
private val allDrawableResourcesMap: Map<String, DrawableResource> by lazy {
    val map = mutableMapOf<String, DrawableResource>()
    // The map is filled in place, so the entries the collector adds are exactly the entries
    // callers see.
    _collectCommonMainDrawable0Resources(map)
    map
}

private val allStringResourcesMap: Map<String, StringResource> by lazy {
    val map = mutableMapOf<String, StringResource>()
    _collectCommonMainString0Resources(map)
    map
}

/**
 * Nothing is collected into the string array, plural and font maps below, so they always stay
 * empty.
 */
private val allStringArrayResourcesMap: Map<String, StringArrayResource> by lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

private val allPluralStringResourcesMap: Map<String, PluralStringResource> by lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

private val allFontResourcesMap: Map<String, FontResource> by lazy {
    val map = mutableMapOf<String, FontResource>()
    map
}

/**
 * These getters only forward to the private cached maps, so callers need the
 * ExperimentalResourceApi opt-in but never trigger a rebuild.
 */
@ExperimentalResourceApi
internal val Res.allDrawableResources: Map<String, DrawableResource>
    get() = allDrawableResourcesMap

@ExperimentalResourceApi
internal val Res.allStringResources: Map<String, StringResource>
    get() = allStringResourcesMap

@ExperimentalResourceApi
internal val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = allStringArrayResourcesMap

@ExperimentalResourceApi
internal val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = allPluralStringResourcesMap

@ExperimentalResourceApi
internal val Res.allFontResources: Map<String, FontResource>
    get() = allFontResourcesMap
