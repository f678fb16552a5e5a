package com.zenbeno.melritia.ui.conversations.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import kotlinx.coroutines.launch
import com.zenbeno.melritia.service.PlatformInit
import com.zenbeno.melritia.service.SpeechRecognition
import com.zenbeno.melritia.service.SpeechRecognitionListener
import com.zenbeno.melritia.theme.appGreen
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.theme.textInputContent
import com.zenbeno.melritia.ui.analytics.AnalyticsViewModel
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.mic_icon
import melritia.composeapp.generated.resources.send_icon

@Composable
fun TextInput(
    conversationViewModel: ConversationViewModel,
    onTextChange: (String) -> Unit
) {
    val analyticsViewModel = koinViewModel<AnalyticsViewModel>()
    val coroutineScope = rememberCoroutineScope()

    TextInputIn(
        sendMessage = { text ->
            coroutineScope.launch {
                conversationViewModel.sendMessage(text)
            }
        },
        onTextChange = onTextChange)
}

@Composable
fun TextInputIn(
    sendMessage: (String) -> Unit,
    onTextChange: (String) -> Unit,
    enabled: Boolean = true
) {
    val coroutineScope = rememberCoroutineScope()
    var textValue by remember { mutableStateOf(TextFieldValue("")) }
    var isListening by remember { mutableStateOf(false) }
    // A single SpeechRecognition is kept across recompositions, so start and stop reach the same
    // instance.
    val speechRecognition = remember { SpeechRecognition() }
    // Whitespace-only text counts as empty, so the button stays a mic.
    val isSendReady = textValue.text.trim().isNotEmpty()

    PlatformInit(speechRecognition)

    val speechListener = remember {
        object : SpeechRecognitionListener {
            override fun onResult(result: String) {
                // Dictated text is appended after a space, and trim() drops that space when the
                // field was empty: "" plus "hello" gives " hello", which becomes "hello".
                // textValue is read through its state here, so the current text is used even
                // though this object is remembered once.
                textValue = TextFieldValue("${textValue.text} $result".trim())
                // The parent is told about dictated text the same way as typed text.
                onTextChange(textValue.text)
                isListening = false
            }

            override fun onError(error: String) {
                isListening = false
            }

            override fun onStateChange(listening: Boolean) {
                isListening = listening
            }
        }
    }


    val analyticsViewModel = koinViewModel<AnalyticsViewModel>()

    // This keeps the row above both the navigation bar and the keyboard.
    Box(
        modifier = Modifier
            .navigationBarsPadding()
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = LocalAppDimens.current.small2)
                .padding(horizontal = LocalAppDimens.current.small2),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Turning 0 to 360 spins the icon one full turn. Both ends look the same, so it
            // settles upright either way.
            val rotation by animateFloatAsState(
                targetValue = if (isSendReady) 360f else 0f,
                animationSpec = tween(durationMillis = 300)
            )
            val circleColor = if (enabled) Color.White else Color.LightGray

            val buttonScale by animateFloatAsState(
                targetValue = if (isSendReady) 1.1f else 1.0f,
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioMediumBouncy,
                    stiffness = Spring.StiffnessLow
                )
            )

            val textSize = MaterialTheme.typography.headlineSmall.fontSize

            OutlinedTextField(
                value = textValue,
                singleLine = false,
                onValueChange = {
                    textValue = it
                    onTextChange(it.text)
                },
                modifier = Modifier.fillMaxWidth(0.85f),
                textStyle = TextStyle(fontSize = textSize),
                shape = RoundedCornerShape(40),
                placeholder = {
                    Text(
                        text = "type here", color = textInputContent,
                        fontSize = textSize
                    )
                },
                enabled = enabled,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    Color(0xFF959B9D),
                    Color.Black,
                    Color(0xFF252525),
                    cursorColor = Color(0xFF959B9D),
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                ),
            )

            Spacer(modifier = Modifier.width(LocalAppDimens.current.extraSmall))

            // textValue is not a key. The lambda reads it through state at tap time, so typing
            // does not rebuild onClick; only changes to the listed values do.
            val onClick = remember(
                isSendReady,
                coroutineScope,
                sendMessage,
                analyticsViewModel,
                enabled,
                speechRecognition
            ) {
                {
                    // A non-blank field always makes the tap a send, even while listening.
                    if (isSendReady) {
                        coroutineScope.launch {
                            // The text is captured before the field is cleared, so the sent
                            // message is what was shown at tap time, untrimmed.
                            val text = textValue.text
                            textValue = TextFieldValue("")
                            sendMessage(text)
                            analyticsViewModel.logEvent(
                                "SendChatButtonClicked",
                                mapOf("screenName" to "ChatScreen")
                            )
                        }
                    } else if (enabled) {
                        analyticsViewModel.logEvent(
                            "MicButtonClicked",
                            mapOf("screenName" to "ChatScreen")
                        )
                        // Without permission a tap only asks for it. Listening does not start, so
                        // a second tap is needed after it is granted.
                        if (!speechRecognition.hasPermission()) {
                            speechRecognition.requestPermission()
                        } else {
                            // The flag is flipped before the recognizer reports anything.
                            // onStateChange, onResult and onError then overwrite it with the real
                            // state.
                            isListening = !isListening
                            if (isListening) {
                                speechRecognition.startListening(speechListener)
                            } else {
                                speechRecognition.stopListening()
                            }
                        }
                    }
                }
            }

            // Scale comes before clip, and clip before clickable, so the ripple and touch area
            // follow the scaled circle. RoundedCornerShape(50) makes a circle because the box is
            // square.
            Box(
                modifier = Modifier
                    .size(LocalAppDimens.current.bLogoSize)
                    .scale(buttonScale)
                    .clip(RoundedCornerShape(50))
                    .clickable(onClick = onClick)
                    .background(appGreen, RoundedCornerShape(50)),
                contentAlignment = Alignment.Center
            ) {
                if (enabled) {
                    Crossfade(
                        targetState = when {
                            isListening -> "listening"
                            isSendReady -> "send"
                            else -> "mic"
                        },
                        animationSpec = tween(300)
                    ) { state ->
                        when (state) {
                            "listening" ->
                                Box(
                                    modifier = Modifier.size(LocalAppDimens.current.sLogoSize),
                                    contentAlignment = Alignment.Center
                                ) {
                                    DotsTypingAnimation(
                                        dotSize = 6.dp,
                                        spacing = 4.dp
                                    )
                                }

                            "send" -> Icon(
                                painter = painterResource(Res.drawable.send_icon),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(LocalAppDimens.current.sLogoSize)
                                    .rotate(rotation),
                                tint = Color.Black
                            )

                            else -> Icon(
                                painter = painterResource(Res.drawable.mic_icon),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(LocalAppDimens.current.sLogoSize)
                                    .rotate(rotation),
                                tint = Color.Black
                            )
                        }
                    }
                }
            }

        }
    }
}

@Composable
private fun DotsTypingAnimation(
    color: Color = Color.White.copy(alpha = 0.6f),
    modifier: Modifier = Modifier,
    dotSize: Dp = 6.dp,
    spacing: Dp = 4.dp
) {
    val transition = rememberInfiniteTransition()
    val bounce = 5f

    // The 200 ms steps between dots make the bounce travel left to right.
    val dot1 = animateOffsetWithDelay(transition, bounce, 0)
    val dot2 = animateOffsetWithDelay(transition, bounce, 200)
    val dot3 = animateOffsetWithDelay(transition, bounce, 400)

    // The 5.dp top padding matches bounce, so a dot at its peak reaches the row's unpadded top.
    Row(
        modifier = modifier.padding(top = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Dot(size = dotSize, color = color, offsetY = dot1.value)
        Spacer(modifier = Modifier.width(spacing))
        Dot(size = dotSize, color = color, offsetY = dot2.value)
        Spacer(modifier = Modifier.width(spacing))
        Dot(size = dotSize, color = color, offsetY = dot3.value)
    }
}

@Composable
private fun Dot(size: Dp, color: Color, offsetY: Float) {
    Spacer(
        modifier = Modifier
            .size(size)
            .offset(y = (-offsetY).dp)
            .background(color = color, shape = CircleShape)
    )
}

@Composable
private fun animateOffsetWithDelay(transition: InfiniteTransition, bounce: Float, delay: Int) =
    transition.animateFloat(
        initialValue = 0f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Each dot rests, rises for 200 ms, then falls for 200 ms within an 800 ms cycle.
                // For delay 400 it is flat until 400, at 5 at 600, and back to 0 at 800. The delay
                // must stay at or below 400 so the last keyframe fits in durationMillis.
                durationMillis = 800
                0f at delay with LinearEasing
                bounce at delay + 200 with LinearEasing
                0f at delay + 400
            }
        ),
        label = "dot typing animation"
    )
