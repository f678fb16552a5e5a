// Stand-in for Kottie (io.github.ismai117:kottie, no Android artifact served): compositions are
// not parsed and the animation state only moves a progress value from 0 to 1.
package kottieComposition

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import utils.KottieConstants

sealed interface KottieCompositionSpec {
    /**
     * The animation's JSON text; the stand-in never reads it.
     */
    data class File(val jsonString: String) : KottieCompositionSpec
}

class KottieComposition internal constructor()

class KottieAnimationState internal constructor(val progress: Float)

@Composable
fun rememberKottieComposition(spec: KottieCompositionSpec): KottieComposition = remember(spec) { KottieComposition() }

/**
 * One second per iteration; IterateForever loops whether or not isPlaying is set.
 */
@Composable
fun animateKottieCompositionAsState(
    composition: KottieComposition?,
    isPlaying: Boolean = true,
    iterations: Int = 1
): State<KottieAnimationState> {
    val progress = if (iterations == KottieConstants.IterateForever) {
        rememberInfiniteTransition().animateFloat(0f, 1f, infiniteRepeatable(tween(1000)))
    } else {
        animateFloatAsState(if (isPlaying && composition != null) 1f else 0f, tween(1000 * iterations))
    }
    return remember(progress) { derivedStateOf { KottieAnimationState(progress.value) } }
}
