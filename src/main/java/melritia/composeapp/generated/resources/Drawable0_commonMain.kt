/*
 * Registers 57 drawable image resources under string keys and exposes each one as a typed property
 * on Res.drawable. Each resource has three parts kept in step: a map entry added by
 * _collectCommonMainDrawable0Resources, an extension property whose getter reads the member of
 * CommonMainDrawable0 with the same name, and an init_ function. That function builds a
 * DrawableResource with id "drawable:<name>" that points at one file in the drawable folder for
 * this package under composeResources. Code that holds a name as a String uses the filled map, and
 * code that knows the name at compile time reads the property. The file-level opt-in lets this
 * file call the DrawableResource and ResourceItem constructors, which the library marks with
 * InternalResourceApi.
 */
@file:OptIn(InternalResourceApi::class)

package melritia.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Because the collector carries InternalResourceApi itself, the opt-in requirement passes on to
 * its callers, and any code that calls it must opt in to InternalResourceApi as well.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Each key is spelled exactly like the property and like the part of the resource id after
  // "drawable:", e.g. key "account", property Res.drawable.account and id "drawable:account". All
  // 57 keys are distinct, so no put here replaces an earlier one from this list, and the order of
  // these lines does not change the result.
  map.put("account", CommonMainDrawable0.account)
  map.put("anti_stress", CommonMainDrawable0.anti_stress)
  map.put("back_icon", CommonMainDrawable0.back_icon)
  map.put("background", CommonMainDrawable0.background)
  map.put("breathingexercise", CommonMainDrawable0.breathingexercise)
  map.put("bug", CommonMainDrawable0.bug)
  map.put("charthome", CommonMainDrawable0.charthome)
  map.put("chatsendicon", CommonMainDrawable0.chatsendicon)
  map.put("collegue", CommonMainDrawable0.collegue)
  // The key uses an underscore, compose_multiplatform, but the file it loads further down is
  // compose-multiplatform.xml. A string lookup must therefore use the underscored name, because
  // the file name is not a key.
  map.put("compose_multiplatform", CommonMainDrawable0.compose_multiplatform)
  // Keys are plain String map keys and so are case-sensitive: "contactUs" finds this entry, while
  // "contactus" gets null from the map.
  map.put("contactUs", CommonMainDrawable0.contactUs)
  map.put("delete", CommonMainDrawable0.delete)
  map.put("destress_logo", CommonMainDrawable0.destress_logo)
  map.put("fam", CommonMainDrawable0.fam)
  map.put("forest", CommonMainDrawable0.forest)
  map.put("frnd", CommonMainDrawable0.frnd)
  map.put("gm1", CommonMainDrawable0.gm1)
  map.put("gm2", CommonMainDrawable0.gm2)
  map.put("gm3", CommonMainDrawable0.gm3)
  map.put("gm4", CommonMainDrawable0.gm4)
  map.put("gm5", CommonMainDrawable0.gm5)
  map.put("gm6", CommonMainDrawable0.gm6)
  map.put("go_chat", CommonMainDrawable0.go_chat)
  map.put("google_favicon", CommonMainDrawable0.google_favicon)
  map.put("google_icon", CommonMainDrawable0.google_icon)
  map.put("grid", CommonMainDrawable0.grid)
  map.put("gridsounds", CommonMainDrawable0.gridsounds)
  map.put("high_stress", CommonMainDrawable0.high_stress)
  // home and homebackground are separate keys, and map lookup matches whole strings, so "home"
  // never returns the homebackground entry.
  map.put("home", CommonMainDrawable0.home)
  map.put("homebackground", CommonMainDrawable0.homebackground)
  map.put("library", CommonMainDrawable0.library)
  map.put("log_out", CommonMainDrawable0.log_out)
  map.put("low_stress", CommonMainDrawable0.low_stress)
  map.put("mic_icon", CommonMainDrawable0.mic_icon)
  map.put("mid_stress", CommonMainDrawable0.mid_stress)
  map.put("music", CommonMainDrawable0.music)
  // The key "none" is an ordinary entry like the rest. The map's value type is a non-null
  // DrawableResource, so looking up "none" yields a resource, and callers must not treat this key
  // as meaning that no image exists.
  map.put("none", CommonMainDrawable0.none)
  map.put("ocean", CommonMainDrawable0.ocean)
  map.put("overlay", CommonMainDrawable0.overlay)
  map.put("pause_icon", CommonMainDrawable0.pause_icon)
  map.put("plus", CommonMainDrawable0.plus)
  map.put("privacy", CommonMainDrawable0.privacy)
  map.put("rain", CommonMainDrawable0.rain)
  map.put("rel", CommonMainDrawable0.rel)
  map.put("relax", CommonMainDrawable0.relax)
  map.put("selectgrid", CommonMainDrawable0.selectgrid)
  map.put("send_icon", CommonMainDrawable0.send_icon)
  map.put("setting_ic", CommonMainDrawable0.setting_ic)
  map.put("sound", CommonMainDrawable0.sound)
  map.put("soundshome", CommonMainDrawable0.soundshome)
  map.put("stresschart", CommonMainDrawable0.stresschart)
  map.put("suggestions", CommonMainDrawable0.suggestions)
  map.put("top_back", CommonMainDrawable0.top_back)
  map.put("volume", CommonMainDrawable0.volume)
  map.put("water", CommonMainDrawable0.water)
  map.put("white_noise", CommonMainDrawable0.white_noise)
  // This is the last entry. A drawable added to this file needs a line here, a Res.drawable
  // property and an init_ function. Without all three, string lookups and typed access would
  // disagree about which names exist.
  map.put("work", CommonMainDrawable0.work)
}

/**
 * This is a getter-only extension property with no backing field. Every read of
 * Res.drawable.account evaluates CommonMainDrawable0.account again, so this property and the map
 * entry above hand out the same member.
 */
internal val Res.drawable.account: DrawableResource
  get() = CommonMainDrawable0.account

/**
 * This expression-bodied factory builds a new DrawableResource on each call. The id
 * "drawable:account" joins the type prefix to the map key. The set holds exactly one ResourceItem,
 * so there is only one variant to choose from.
 */
internal fun init_account(): DrawableResource =
      DrawableResource("drawable:account", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/account.png", -1, -1),
      ))

/**
 * Names with underscores, such as anti_stress, are valid Kotlin identifiers as they stand, so the
 * key, the property name and the file name can match character for character.
 */
internal val Res.drawable.anti_stress: DrawableResource
  get() = CommonMainDrawable0.anti_stress

internal fun init_anti_stress(): DrawableResource =
      DrawableResource("drawable:anti_stress", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/anti_stress.png", -1, -1),
      ))

internal val Res.drawable.back_icon: DrawableResource
  get() = CommonMainDrawable0.back_icon

internal fun init_back_icon(): DrawableResource =
      DrawableResource("drawable:back_icon", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/back_icon.png", -1, -1),
      ))

internal val Res.drawable.background: DrawableResource
  get() = CommonMainDrawable0.background

internal fun init_background(): DrawableResource =
      DrawableResource("drawable:background", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/background.png", -1, -1),
      ))

internal val Res.drawable.breathingexercise: DrawableResource
  get() = CommonMainDrawable0.breathingexercise

internal fun init_breathingexercise(): DrawableResource =
      DrawableResource("drawable:breathingexercise", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/breathingexercise.png", -1, -1),
      ))

internal val Res.drawable.bug: DrawableResource
  get() = CommonMainDrawable0.bug

internal fun init_bug(): DrawableResource =
      DrawableResource("drawable:bug", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/bug.png", -1, -1),
      ))

internal val Res.drawable.charthome: DrawableResource
  get() = CommonMainDrawable0.charthome

internal fun init_charthome(): DrawableResource =
      DrawableResource("drawable:charthome", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/charthome.png", -1, -1),
      ))

internal val Res.drawable.chatsendicon: DrawableResource
  get() = CommonMainDrawable0.chatsendicon

internal fun init_chatsendicon(): DrawableResource =
      DrawableResource("drawable:chatsendicon", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/chatsendicon.png", -1, -1),
      ))

internal val Res.drawable.collegue: DrawableResource
  get() = CommonMainDrawable0.collegue

internal fun init_collegue(): DrawableResource =
      DrawableResource("drawable:collegue", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/collegue.png", -1, -1),
      ))

internal val Res.drawable.compose_multiplatform: DrawableResource
  get() = CommonMainDrawable0.compose_multiplatform

/**
 * The path ends in .xml rather than .png, so loading it goes through the library's XML vector
 * handling. The id keeps the underscored name while the path keeps the hyphen, and only the path
 * has to match the file on disk.
 */
internal fun init_compose_multiplatform(): DrawableResource =
      DrawableResource("drawable:compose_multiplatform", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/compose-multiplatform.xml", -1, -1),
      ))

internal val Res.drawable.contactUs: DrawableResource
  get() = CommonMainDrawable0.contactUs

/**
 * The path keeps the capital U. Where names are compared case-sensitively, contactUs.png and
 * contactus.png are different files, so renaming the image means changing this string too.
 */
internal fun init_contactUs(): DrawableResource =
      DrawableResource("drawable:contactUs", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/contactUs.png", -1, -1),
      ))

internal val Res.drawable.delete: DrawableResource
  get() = CommonMainDrawable0.delete

internal fun init_delete(): DrawableResource =
      DrawableResource("drawable:delete", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/delete.png", -1, -1),
      ))

internal val Res.drawable.destress_logo: DrawableResource
  get() = CommonMainDrawable0.destress_logo

internal fun init_destress_logo(): DrawableResource =
      DrawableResource("drawable:destress_logo", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/destress_logo.png", -1, -1),
      ))

internal val Res.drawable.fam: DrawableResource
  get() = CommonMainDrawable0.fam

internal fun init_fam(): DrawableResource =
      DrawableResource("drawable:fam", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/fam.png", -1, -1),
      ))

internal val Res.drawable.forest: DrawableResource
  get() = CommonMainDrawable0.forest

internal fun init_forest(): DrawableResource =
      DrawableResource("drawable:forest", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/forest.png", -1, -1),
      ))

internal val Res.drawable.frnd: DrawableResource
  get() = CommonMainDrawable0.frnd

internal fun init_frnd(): DrawableResource =
      DrawableResource("drawable:frnd", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/frnd.png", -1, -1),
      ))

/**
 * gm1 to gm6 are six separate resources, each with its own map entry, property and factory.
 * Nothing here groups or indexes them, so code that wants them in sequence must list them itself.
 */
internal val Res.drawable.gm1: DrawableResource
  get() = CommonMainDrawable0.gm1

/**
 * For each gm factory, the number in the path matches the number in the id, e.g. drawable:gm2
 * reads gm2.png. Editing one without the other would make the id name a different image from the
 * one it loads.
 */
internal fun init_gm1(): DrawableResource =
      DrawableResource("drawable:gm1", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/gm1.png", -1, -1),
      ))

internal val Res.drawable.gm2: DrawableResource
  get() = CommonMainDrawable0.gm2

internal fun init_gm2(): DrawableResource =
      DrawableResource("drawable:gm2", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/gm2.png", -1, -1),
      ))

internal val Res.drawable.gm3: DrawableResource
  get() = CommonMainDrawable0.gm3

internal fun init_gm3(): DrawableResource =
      DrawableResource("drawable:gm3", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/gm3.png", -1, -1),
      ))

internal val Res.drawable.gm4: DrawableResource
  get() = CommonMainDrawable0.gm4

internal fun init_gm4(): DrawableResource =
      DrawableResource("drawable:gm4", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/gm4.png", -1, -1),
      ))

internal val Res.drawable.gm5: DrawableResource
  get() = CommonMainDrawable0.gm5

internal fun init_gm5(): DrawableResource =
      DrawableResource("drawable:gm5", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/gm5.png", -1, -1),
      ))

internal val Res.drawable.gm6: DrawableResource
  get() = CommonMainDrawable0.gm6

internal fun init_gm6(): DrawableResource =
      DrawableResource("drawable:gm6", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/gm6.png", -1, -1),
      ))

internal val Res.drawable.go_chat: DrawableResource
  get() = CommonMainDrawable0.go_chat

internal fun init_go_chat(): DrawableResource =
      DrawableResource("drawable:go_chat", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/go_chat.png", -1, -1),
      ))

internal val Res.drawable.google_favicon: DrawableResource
  get() = CommonMainDrawable0.google_favicon

/**
 * google_favicon and google_icon are two distinct resources backed by two different files, not two
 * names for one image.
 */
internal fun init_google_favicon(): DrawableResource =
      DrawableResource("drawable:google_favicon", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/google_favicon.png", -1, -1),
      ))

internal val Res.drawable.google_icon: DrawableResource
  get() = CommonMainDrawable0.google_icon

internal fun init_google_icon(): DrawableResource =
      DrawableResource("drawable:google_icon", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/google_icon.png", -1, -1),
      ))

internal val Res.drawable.grid: DrawableResource
  get() = CommonMainDrawable0.grid

internal fun init_grid(): DrawableResource =
      DrawableResource("drawable:grid", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/grid.png", -1, -1),
      ))

internal val Res.drawable.gridsounds: DrawableResource
  get() = CommonMainDrawable0.gridsounds

internal fun init_gridsounds(): DrawableResource =
      DrawableResource("drawable:gridsounds", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/gridsounds.png", -1, -1),
      ))

/**
 * To this code, high_stress, low_stress and mid_stress are three unrelated entries. Nothing here
 * orders or ranks them, so any mapping from a level to one of them is left to the caller.
 */
internal val Res.drawable.high_stress: DrawableResource
  get() = CommonMainDrawable0.high_stress

internal fun init_high_stress(): DrawableResource =
      DrawableResource("drawable:high_stress", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/high_stress.png", -1, -1),
      ))

internal val Res.drawable.home: DrawableResource
  get() = CommonMainDrawable0.home

internal fun init_home(): DrawableResource =
      DrawableResource("drawable:home", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/home.png", -1, -1),
      ))

internal val Res.drawable.homebackground: DrawableResource
  get() = CommonMainDrawable0.homebackground

internal fun init_homebackground(): DrawableResource =
      DrawableResource("drawable:homebackground", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/homebackground.png", -1, -1),
      ))

internal val Res.drawable.library: DrawableResource
  get() = CommonMainDrawable0.library

internal fun init_library(): DrawableResource =
      DrawableResource("drawable:library", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/library.png", -1, -1),
      ))

internal val Res.drawable.log_out: DrawableResource
  get() = CommonMainDrawable0.log_out

internal fun init_log_out(): DrawableResource =
      DrawableResource("drawable:log_out", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/log_out.png", -1, -1),
      ))

internal val Res.drawable.low_stress: DrawableResource
  get() = CommonMainDrawable0.low_stress

internal fun init_low_stress(): DrawableResource =
      DrawableResource("drawable:low_stress", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/low_stress.png", -1, -1),
      ))

internal val Res.drawable.mic_icon: DrawableResource
  get() = CommonMainDrawable0.mic_icon

internal fun init_mic_icon(): DrawableResource =
      DrawableResource("drawable:mic_icon", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/mic_icon.png", -1, -1),
      ))

internal val Res.drawable.mid_stress: DrawableResource
  get() = CommonMainDrawable0.mid_stress

internal fun init_mid_stress(): DrawableResource =
      DrawableResource("drawable:mid_stress", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/mid_stress.png", -1, -1),
      ))

internal val Res.drawable.music: DrawableResource
  get() = CommonMainDrawable0.music

internal fun init_music(): DrawableResource =
      DrawableResource("drawable:music", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/music.png", -1, -1),
      ))

internal val Res.drawable.none: DrawableResource
  get() = CommonMainDrawable0.none

internal fun init_none(): DrawableResource =
      DrawableResource("drawable:none", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/none.png", -1, -1),
      ))

internal val Res.drawable.ocean: DrawableResource
  get() = CommonMainDrawable0.ocean

internal fun init_ocean(): DrawableResource =
      DrawableResource("drawable:ocean", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/ocean.png", -1, -1),
      ))

internal val Res.drawable.overlay: DrawableResource
  get() = CommonMainDrawable0.overlay

internal fun init_overlay(): DrawableResource =
      DrawableResource("drawable:overlay", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/overlay.png", -1, -1),
      ))

internal val Res.drawable.pause_icon: DrawableResource
  get() = CommonMainDrawable0.pause_icon

internal fun init_pause_icon(): DrawableResource =
      DrawableResource("drawable:pause_icon", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/pause_icon.png", -1, -1),
      ))

internal val Res.drawable.plus: DrawableResource
  get() = CommonMainDrawable0.plus

internal fun init_plus(): DrawableResource =
      DrawableResource("drawable:plus", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/plus.png", -1, -1),
      ))

internal val Res.drawable.privacy: DrawableResource
  get() = CommonMainDrawable0.privacy

internal fun init_privacy(): DrawableResource =
      DrawableResource("drawable:privacy", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/privacy.png", -1, -1),
      ))

internal val Res.drawable.rain: DrawableResource
  get() = CommonMainDrawable0.rain

internal fun init_rain(): DrawableResource =
      DrawableResource("drawable:rain", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/rain.png", -1, -1),
      ))

internal val Res.drawable.rel: DrawableResource
  get() = CommonMainDrawable0.rel

internal fun init_rel(): DrawableResource =
      DrawableResource("drawable:rel", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/rel.png", -1, -1),
      ))

internal val Res.drawable.relax: DrawableResource
  get() = CommonMainDrawable0.relax

internal fun init_relax(): DrawableResource =
      DrawableResource("drawable:relax", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/relax.png", -1, -1),
      ))

internal val Res.drawable.selectgrid: DrawableResource
  get() = CommonMainDrawable0.selectgrid

internal fun init_selectgrid(): DrawableResource =
      DrawableResource("drawable:selectgrid", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/selectgrid.png", -1, -1),
      ))

internal val Res.drawable.send_icon: DrawableResource
  get() = CommonMainDrawable0.send_icon

internal fun init_send_icon(): DrawableResource =
      DrawableResource("drawable:send_icon", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/send_icon.png", -1, -1),
      ))

internal val Res.drawable.setting_ic: DrawableResource
  get() = CommonMainDrawable0.setting_ic

internal fun init_setting_ic(): DrawableResource =
      DrawableResource("drawable:setting_ic", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/setting_ic.png", -1, -1),
      ))

internal val Res.drawable.sound: DrawableResource
  get() = CommonMainDrawable0.sound

internal fun init_sound(): DrawableResource =
      DrawableResource("drawable:sound", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/sound.png", -1, -1),
      ))

internal val Res.drawable.soundshome: DrawableResource
  get() = CommonMainDrawable0.soundshome

internal fun init_soundshome(): DrawableResource =
      DrawableResource("drawable:soundshome", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/soundshome.png", -1, -1),
      ))

internal val Res.drawable.stresschart: DrawableResource
  get() = CommonMainDrawable0.stresschart

internal fun init_stresschart(): DrawableResource =
      DrawableResource("drawable:stresschart", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/stresschart.png", -1, -1),
      ))

internal val Res.drawable.suggestions: DrawableResource
  get() = CommonMainDrawable0.suggestions

internal fun init_suggestions(): DrawableResource =
      DrawableResource("drawable:suggestions", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/suggestions.png", -1, -1),
      ))

internal val Res.drawable.top_back: DrawableResource
  get() = CommonMainDrawable0.top_back

internal fun init_top_back(): DrawableResource =
      DrawableResource("drawable:top_back", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/top_back.png", -1, -1),
      ))

internal val Res.drawable.volume: DrawableResource
  get() = CommonMainDrawable0.volume

internal fun init_volume(): DrawableResource =
      DrawableResource("drawable:volume", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/volume.png", -1, -1),
      ))

internal val Res.drawable.water: DrawableResource
  get() = CommonMainDrawable0.water

/**
 * Of the 57 paths, this is the only one ending in .gif, and compose-multiplatform.xml is the only
 * .xml. Every other file is a .png, so code that treats these resources alike as bitmaps has to
 * allow for these two.
 */
internal fun init_water(): DrawableResource =
      DrawableResource("drawable:water", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/water.gif", -1, -1),
      ))

internal val Res.drawable.white_noise: DrawableResource
  get() = CommonMainDrawable0.white_noise

internal fun init_white_noise(): DrawableResource =
      DrawableResource("drawable:white_noise", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/white_noise.png", -1, -1),
      ))

internal val Res.drawable.work: DrawableResource
  get() = CommonMainDrawable0.work

/**
 * This is the last factory. Each init_ function stands alone and touches no shared state, so
 * calling one twice gives two separate DrawableResource objects built from the same id and item.
 */
internal fun init_work(): DrawableResource =
      DrawableResource("drawable:work", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/drawable/work.png", -1, -1),
      ))
