/*
 * Holds one DrawableResource handle per drawable, each exposed as a property of a single object.
 * Each property delegates to the init_ function named after it, which runs only when that property
 * is first read. Touching the object builds no handles, and drawables that are never read never
 * have their handle created. After the first read, a property always returns the same cached
 * instance.
 */
package melritia.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * Being an object, it has exactly one shared instance. The internal modifier keeps it inside the
 * module even though its members are declared public.
 */
internal object CommonMainDrawable0 {
  /**
   * The lazy delegate runs init_account at most once per successful build. If the init call
   * throws, nothing is cached, so the next read tries again. Adding a drawable means adding a
   * property and init function in this same pattern.
   */
  public val account: DrawableResource by 
      lazy { init_account() }

  public val anti_stress: DrawableResource by 
      lazy { init_anti_stress() }

  public val back_icon: DrawableResource by 
      lazy { init_back_icon() }

  public val background: DrawableResource by 
      lazy { init_background() }

  public val breathingexercise: DrawableResource by 
      lazy { init_breathingexercise() }

  public val bug: DrawableResource by 
      lazy { init_bug() }

  public val charthome: DrawableResource by 
      lazy { init_charthome() }

  public val chatsendicon: DrawableResource by 
      lazy { init_chatsendicon() }

  public val collegue: DrawableResource by 
      lazy { init_collegue() }

  public val compose_multiplatform: DrawableResource by 
      lazy { init_compose_multiplatform() }

  public val contactUs: DrawableResource by 
      lazy { init_contactUs() }

  public val delete: DrawableResource by 
      lazy { init_delete() }

  public val destress_logo: DrawableResource by 
      lazy { init_destress_logo() }

  public val fam: DrawableResource by 
      lazy { init_fam() }

  public val forest: DrawableResource by 
      lazy { init_forest() }

  public val frnd: DrawableResource by 
      lazy { init_frnd() }

  /**
   * gm1 through gm6 are six separate properties, each with its own delegate, so reading one does
   * not build the others.
   */
  public val gm1: DrawableResource by 
      lazy { init_gm1() }

  public val gm2: DrawableResource by 
      lazy { init_gm2() }

  public val gm3: DrawableResource by 
      lazy { init_gm3() }

  public val gm4: DrawableResource by 
      lazy { init_gm4() }

  public val gm5: DrawableResource by 
      lazy { init_gm5() }

  public val gm6: DrawableResource by 
      lazy { init_gm6() }

  public val go_chat: DrawableResource by 
      lazy { init_go_chat() }

  /**
   * google_favicon and google_icon are distinct handles with separate init calls, even though
   * their names are alike.
   */
  public val google_favicon: DrawableResource by 
      lazy { init_google_favicon() }

  public val google_icon: DrawableResource by 
      lazy { init_google_icon() }

  public val grid: DrawableResource by 
      lazy { init_grid() }

  public val gridsounds: DrawableResource by 
      lazy { init_gridsounds() }

  public val high_stress: DrawableResource by 
      lazy { init_high_stress() }

  public val home: DrawableResource by 
      lazy { init_home() }

  public val homebackground: DrawableResource by 
      lazy { init_homebackground() }

  public val library: DrawableResource by 
      lazy { init_library() }

  public val log_out: DrawableResource by 
      lazy { init_log_out() }

  public val low_stress: DrawableResource by 
      lazy { init_low_stress() }

  public val mic_icon: DrawableResource by 
      lazy { init_mic_icon() }

  public val mid_stress: DrawableResource by 
      lazy { init_mid_stress() }

  public val music: DrawableResource by 
      lazy { init_music() }

  /**
   * The backticks only quote the identifier. The property is still called none and behaves like
   * every other entry here.
   */
  public val `none`: DrawableResource by 
      lazy { init_none() }

  public val ocean: DrawableResource by 
      lazy { init_ocean() }

  public val overlay: DrawableResource by 
      lazy { init_overlay() }

  public val pause_icon: DrawableResource by 
      lazy { init_pause_icon() }

  public val plus: DrawableResource by 
      lazy { init_plus() }

  public val privacy: DrawableResource by 
      lazy { init_privacy() }

  public val rain: DrawableResource by 
      lazy { init_rain() }

  public val rel: DrawableResource by 
      lazy { init_rel() }

  public val relax: DrawableResource by 
      lazy { init_relax() }

  public val selectgrid: DrawableResource by 
      lazy { init_selectgrid() }

  public val send_icon: DrawableResource by 
      lazy { init_send_icon() }

  public val setting_ic: DrawableResource by 
      lazy { init_setting_ic() }

  public val sound: DrawableResource by 
      lazy { init_sound() }

  public val soundshome: DrawableResource by 
      lazy { init_soundshome() }

  public val stresschart: DrawableResource by 
      lazy { init_stresschart() }

  public val suggestions: DrawableResource by 
      lazy { init_suggestions() }

  public val top_back: DrawableResource by 
      lazy { init_top_back() }

  public val volume: DrawableResource by 
      lazy { init_volume() }

  public val water: DrawableResource by 
      lazy { init_water() }

  public val white_noise: DrawableResource by 
      lazy { init_white_noise() }

  /**
   * The order of declaration has no effect, because every delegate is independent and runs only on
   * its own first read.
   */
  public val work: DrawableResource by 
      lazy { init_work() }
}
