// Stand-in for Kottie's utils.KottieConstants (see kottieComposition/KottieComposition.kt).
package utils

object KottieConstants {
    const val IterateForever = Int.MAX_VALUE
}
