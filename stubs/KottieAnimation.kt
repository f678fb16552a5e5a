// Stand-in for Kottie's KottieAnimation composable, which the library declares in the root
// package: instead of rendering the composition it draws one solid circle.

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kottieComposition.KottieComposition

@Composable
fun KottieAnimation(
    composition: KottieComposition?,
    progress: () -> Float,
    modifier: Modifier = Modifier
) {
    // progress is never called here, while Kottie reads it to pick the frame to draw.
    Canvas(modifier) {
        drawCircle(Color.Gray, radius = size.minDimension / 2)
    }
}
