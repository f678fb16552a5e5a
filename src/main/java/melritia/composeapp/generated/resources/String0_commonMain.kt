/*
 * Declares four string resources that are read from one shared .cvr file. Each Res.string accessor
 * returns a lazily built property of CommonMainString0, and its init function records where the
 * value sits in that file. _collectCommonMainString0Resources copies all four into a map by key,
 * and reading them there forces every lazy value to be built.
 */
@file:OptIn(InternalResourceApi::class)

package melritia.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * by lazy builds each StringResource once, on first access, and returns that same instance
 * afterwards.
 */
internal object CommonMainString0 {
  public val a_friend_in_need_is_a_friend_indeed_share_the_joy_today: StringResource by 
      lazy { init_a_friend_in_need_is_a_friend_indeed_share_the_joy_today() }

  public val cancel: StringResource by 
      lazy { init_cancel() }

  public val invite_friends: StringResource by 
      lazy { init_invite_friends() }

  public val share: StringResource by 
      lazy { init_share() }
}

@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("a_friend_in_need_is_a_friend_indeed_share_the_joy_today", CommonMainString0.a_friend_in_need_is_a_friend_indeed_share_the_joy_today)
  map.put("cancel", CommonMainString0.cancel)
  map.put("invite_friends", CommonMainString0.invite_friends)
  map.put("share", CommonMainString0.share)
}

/**
 * Offset and size pick one line, "string|key|base64 value", out of the .cvr file.
 */
internal val Res.string.a_friend_in_need_is_a_friend_indeed_share_the_joy_today: StringResource
  get() = CommonMainString0.a_friend_in_need_is_a_friend_indeed_share_the_joy_today

/**
 * The entries sit back to back with one byte between them: 0 + 139 = 139 but the next starts at
 * 140; 140 + 22 = 162, next at 163; 163 + 42 = 205, next at 206. The empty qualifier set makes
 * each item the only, unqualified variant of its string.
 */
internal fun init_a_friend_in_need_is_a_friend_indeed_share_the_joy_today(): StringResource =
      StringResource("string:a_friend_in_need_is_a_friend_indeed_share_the_joy_today", "a_friend_in_need_is_a_friend_indeed_share_the_joy_today", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/values/strings.commonMain.cvr", 0, 139),
      ))

internal val Res.string.cancel: StringResource
  get() = CommonMainString0.cancel

internal fun init_cancel(): StringResource =
      StringResource("string:cancel", "cancel", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/values/strings.commonMain.cvr", 140, 22),
      ))

internal val Res.string.invite_friends: StringResource
  get() = CommonMainString0.invite_friends

internal fun init_invite_friends(): StringResource =
      StringResource("string:invite_friends", "invite_friends", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/values/strings.commonMain.cvr", 163, 42),
      ))

internal val Res.string.share: StringResource
  get() = CommonMainString0.share

internal fun init_share(): StringResource =
      StringResource("string:share", "share", setOf(
        ResourceItem(setOf(), "composeResources/melritia.composeapp.generated.resources/values/strings.commonMain.cvr", 206, 21),
      ))
