/*
 * Renders the breathing-exercise menu: a header row with back and volume buttons, then a
 * scrollable column of four exercise cards that each navigate to "breathingScreen/<id>" when
 * tapped. Three of the cards also open a duration picker. Its values are read from flows on
 * UserPreferencesViewModel and written back through that view model's save methods. Local
 * remembered flags control which dialog is shown, and the shared VolumeState object holds the
 * volume. BreathingCard draws each card and gives it press feedback by scaling to 0.95 and drawing
 * a white border instead of a ripple.
 */
package com.zenbeno.melritia.ui.breathing

import androidx.compose.animation.core.EaseOutQuart
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.breathing.components.DurationPickerDialog
import com.zenbeno.melritia.ui.common.VolumeControlDialog
import com.zenbeno.melritia.ui.common.VolumeState
import com.zenbeno.melritia.utils.PlatformWindow
import com.zenbeno.melritia.utils.SetStatusBarColor
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.top_back
import melritia.composeapp.generated.resources.volume

/**
 * Builds the whole screen from remembered UI flags plus preference values collected from
 * userPrefsViewModel; nothing is saved until a duration dialog's onSave runs.
 */
@Composable
fun BreathingExerciseList(
    navController: NavController,
    extraStart: Float = 0f,
    extraTop: Float = 0f,
    extraEnd: Float = 0f,
    extraBottom: Float = 0f,
    window: PlatformWindow,
    userPrefsViewModel: UserPreferencesViewModel
) {
    val dimens = LocalAppDimens.current
    // Colors the status bar with bgBlack, the same color the main column paints behind its
    // content.
    SetStatusBarColor(window, bgBlack, false)

    val animationPlayed = remember { mutableStateOf(false) }
    // Set to true or false by each tap on the volume icon; the dialog's onDismiss always sets it
    // to false.
    val showVolumeDialog = remember { mutableStateOf(false) }
    val volumeIconX = remember { mutableStateOf(0f) }
    val volumeIconY = remember { mutableStateOf(0f) }
    val density = LocalDensity.current

    // The change-duration callbacks set selectedExercise before setting this flag, so the when
    // block below already sees the right exercise in the same recomposition.
    var showDurationDialog by remember { mutableStateOf(false) }
    // Starts empty, and an empty value matches none of the when branches, so no dialog can appear
    // until a card has set "box", "triangle" or "rectangle".
    var selectedExercise by remember { mutableStateOf("") }
    // collectAsState takes an initial value that is shown until the flow emits. Before the stored
    // preferences arrive, the dialogs therefore show 4 for box and triangle, and 4 and 6 for
    // rectangle.
    val boxPhaseTime by userPrefsViewModel.boxBreathingPhaseTime.collectAsState(4)
    val trianglePhaseTime by userPrefsViewModel.triangleBreathingPhaseTime.collectAsState(4)
    val rectangleInhaleExhaleTime by userPrefsViewModel.rectangleBreathingInhaleExhaleTime.collectAsState(4)
    val rectangleHoldTime by userPrefsViewModel.rectangleBreathingHoldTime.collectAsState(6)


    val scale by animateFloatAsState(
        targetValue = if (animationPlayed.value) 1f else 0.3f,
        animationSpec = tween(500, easing = EaseOutQuart)
    )

    val alpha by animateFloatAsState(
        targetValue = if (animationPlayed.value) 1f else 0f,
        animationSpec = tween(500)
    )

    LaunchedEffect(Unit) { animationPlayed.value = true }
    Box(modifier = Modifier.fillMaxSize()) {
        // Fills the screen with the bgBlack background and insets everything by dimens.small3. The
        // header row and the card list stack inside it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(bgBlack)
                .padding(dimens.small3)
        ) {
            // SpaceBetween pushes the back icon to the start and the volume icon to the end. Both
            // icons are dimens.topIcon wide, so the title sits midway between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = dimens.small3),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The interaction source feeds both clickable and collectIsPressedAsState, so the
                // 0.95 scale and white border follow the finger. indication = null turns off the
                // default ripple.
                val backInteractionSource = remember { MutableInteractionSource() }
                val backIsPressed by backInteractionSource.collectIsPressedAsState()
                val backScale by animateFloatAsState(targetValue = if (backIsPressed) 0.95f else 1f)

                Box(
                    modifier = Modifier
                        .size(dimens.topIcon)
                        .scale(backScale)
                        .border(
                            1.dp,
                            if (backIsPressed) Color.White else Color.Transparent,
                            CircleShape
                        )
                        .clickable(
                            interactionSource = backInteractionSource,
                            indication = null
                        ) {
                            // Navigates to the home route and pops the back stack up to and
                            // including any existing home entry, so home ends up on top with no
                            // duplicate of it below.
                            navController.navigate(NavRoutes.HomeScreen.route) {
                                popUpTo(NavRoutes.HomeScreen.route) {
                                    inclusive = true
                                }
                            }
                        }
                ) {
                    Icon(
                        painter = painterResource(Res.drawable.top_back),
                        contentDescription = "Back",
                        modifier = Modifier.fillMaxSize(),
                        tint = Color.White
                    )
                }
                Text(
                    text = "Breathing Exercises",
                    color = Color.White,
                    fontSize = MaterialTheme.typography.headlineMedium.fontSize,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFonts.interRegular
                )

                val volumeInteractionSource = remember { MutableInteractionSource() }
                val volumeIsPressed by volumeInteractionSource.collectIsPressedAsState()
                val volumeScale by animateFloatAsState(
                    targetValue = if (volumeIsPressed) 0.95f else 1f
                )

                // This wrapper Box holds the volume icon and, when it is shown, the
                // VolumeControlDialog, so both are composed at the same place in the tree.
                Box {
                    Box(
                        modifier = Modifier
                            .size(dimens.topIcon)
                            .scale(volumeScale)
                            .border(
                                1.dp,
                                if (volumeIsPressed) Color.White else Color.Transparent,
                                CircleShape
                            )
                            .onGloballyPositioned { coordinates ->
                                val position = coordinates.positionInRoot()
                                volumeIconX.value = position.x
                                volumeIconY.value = position.y
                            }
                            .clickable(
                                interactionSource = volumeInteractionSource,
                                indication = null
                            ) {
                                // A tap while the dialog is open closes it, so the icon acts as an
                                // on/off switch alongside the dialog's own onDismiss.
                                showVolumeDialog.value = !showVolumeDialog.value
                            }
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.volume),
                            contentDescription = "Volume",
                            modifier = Modifier.fillMaxSize(),
                            tint = Color.White
                        )
                    }

                    if (showVolumeDialog.value) {
                        // The volume is read from the shared VolumeState each time the dialog is
                        // composed. Changes are written straight back to VolumeState.volume, so
                        // this screen keeps no volume copy of its own.
                        val currentVolume = VolumeState.volume.value
                        VolumeControlDialog(
                            onDismiss = { showVolumeDialog.value = false },
                            volume = currentVolume,
                            onVolumeChange = { newVolume -> VolumeState.volume.value = newVolume },

                        )

                    }
                }


            }

            // Only this inner column scrolls, so the header row stays fixed. Cards are spaced
            // dimens.medium1 apart.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(dimens.medium1)
            ) {
                // This card passes changeDurationEnabled = false and no onChangeDuration. Its
                // duration button is therefore hidden and not clickable, and it falls back to the
                // default empty callback.
                BreathingCard(
                    title = "4-7-8",
                    description = "decrease stress levels, anxiety and improve heart health.",
                    accentColor = Color(0XFF7C98FF),
                    changeDurationEnabled = false,
                    indicatorShape = CircleShape,
                    indicatorColor = Color(0XFF17144F),
                    onClick = {
                        navController.navigate("breathingScreen/4-7-8")
                    }
                )

                // The change-duration callback marks this card as "box" and opens the dialog. A
                // tap anywhere else on the card goes to the box breathing route.
                BreathingCard(
                    title = "Box Breathing",
                    description = "relieve stress and reset the mind and body after a stressful situation.",
                    accentColor = Color(0XFFB37CFF),
                    onChangeDuration = {
                        selectedExercise = "box"
                        showDurationDialog = true
                    },
                    indicatorShape = RectangleShape,
                    indicatorColor = Color(0XFF250650),
                    onClick = {
                        navController.navigate("breathingScreen/box")
                    }
                )

                BreathingCard(
                    title = "Triangle Breathing",
                    description = "Improves brain activity, helps put the body in a state of calm and relaxation",
                    accentColor = Color(0XFFFF7C7C),
                    onChangeDuration = {
                        selectedExercise = "triangle"
                        showDurationDialog = true
                    },
                    indicatorShape = TriangleShape(),
                    indicatorColor = Color(0XFF2A220B),
                    onClick = {
                        navController.navigate("breathingScreen/triangle")
                    }
                )

                BreathingCard(
                    title = "Rectangle Breathing",
                    description = "helps body to relax and improve mental wellbeing increase the capacity of lungs.",
                    accentColor = Color(0XFFFFD44F),
                    onChangeDuration = {
                        selectedExercise = "rectangle"
                        showDurationDialog = true
                    },
                    indicatorShape = RectangularShape(),
                    indicatorColor = Color(0XFF300E0E),
                    onClick = {
                        navController.navigate("breathingScreen/rectangle")
                    }
                )
            }

            // Only one dialog is composed at a time, picked by selectedExercise. Every branch
            // hides the dialog on dismiss and after saving.
            if (showDurationDialog) {
                when (selectedExercise) {
                    "box" -> {
                        // Box breathing uses one value for every phase, so onSave ignores the
                        // second argument and stores only the first.
                        DurationPickerDialog(
                            title = "Inhale/Exhale/Hold Duration (seconds)",
                            value = boxPhaseTime,
                            onDismiss = { showDurationDialog = false },
                            onSave = { phaseDuration, _ ->
                                userPrefsViewModel.saveBoxBreathingPhaseTime(phaseDuration)
                                showDurationDialog = false
                            }
                        )
                    }

                    "rectangle" -> {
                        // Rectangle breathing shows a second picker for the hold time. The
                        // inhale/exhale time is always saved, while the hold time is saved only
                        // when the dialog passes a non-null value, so a null leaves the stored
                        // hold time unchanged.
                        DurationPickerDialog(
                            title = "Inhale/Exhale Duration (seconds)",
                            value = rectangleInhaleExhaleTime,
                            onDismiss = { showDurationDialog = false },
                            onSave = { inhaleExhaleTime, holdTime ->
                                userPrefsViewModel.saveRectangleBreathingInhaleExhaleTime(
                                    inhaleExhaleTime
                                )
                                if (holdTime != null) {
                                    userPrefsViewModel.saveRectangleBreathingHoldTime(holdTime)
                                }
                                showDurationDialog = false
                            },
                            showSecondPicker = true,
                            secondTitle = "Hold Duration (seconds)",
                            secondValue = rectangleHoldTime
                        )
                    }

                    "triangle" -> {
                        // Triangle breathing stores a single phase duration and ignores the second
                        // onSave argument, the same way box breathing does.
                        DurationPickerDialog(
                            title = "Phase Duration (seconds)",
                            value = trianglePhaseTime,
                            onDismiss = { showDurationDialog = false },
                            onSave = { phaseDuration, _ ->
                                userPrefsViewModel.saveTriangleBreathingPhaseTime(phaseDuration)
                                showDurationDialog = false
                            }
                        )
                    }
                }
            }
        }
    }
}


/**
 * Draws one exercise card. The left column holds the title, the description and a "Change
 * Duration" button, and an accent circle in the bottom-end corner holds the indicator shape. The
 * card and its button each track their own pressed state.
 */
@Composable

private fun BreathingCard(

    title: String,

    description: String,

    accentColor: Color,

    onChangeDuration: () -> Unit = {},

    onClick: () -> Unit = {},

    changeDurationEnabled: Boolean = true,

    indicatorShape: Shape = RectangleShape,

    indicatorColor: Color = Color(0XFF1F1F1F)

) {

    val dimens = LocalAppDimens.current

    // One interaction source is shared by the card's clickable and its pressed state, so the scale
    // and border react only to presses on the card itself.
    val interactionSource = remember { MutableInteractionSource() }

    val isPressed by interactionSource.collectIsPressedAsState()

    // The card shrinks to 0.95 while pressed and animates back to 1 on release.
    val scale by animateFloatAsState(

        targetValue = if (isPressed) 0.95f else 1f

    )



    // Modifier order matters here. scale comes first, so the border, touch area and background all
    // shrink together. The background draws its own rounded shape, and clip comes after it, so it
    // trims only the child content. That is how the offset accent circle gets cut off at the
    // card's rounded edge. RoundedCornerShape(15) means corners of 15 percent of the shorter side.
    Box(

        modifier = Modifier

            .scale(scale)

            .border(

                1.dp,

                if (isPressed) Color.White else Color.Transparent,

                shape = RoundedCornerShape(15)

            )

            .clickable(

                interactionSource = interactionSource,

                indication = null,

                onClick = onClick

            )

            .fillMaxWidth()

            .background(

                color = Color(0XFF1F1F1F),

                shape = RoundedCornerShape(15)

            )

            .clip(shape = RoundedCornerShape(15))

    ) {

        // Main content (left side)

        Column(

            modifier = Modifier

                .align(Alignment.CenterStart)

                .padding(dimens.small3)

        ) {

            Text(

                text = title,

                color = Color.White,

                fontSize = MaterialTheme.typography.headlineLarge.fontSize,

                fontWeight = FontWeight.SemiBold,

                fontFamily = AppFonts.interRegular,

                )



            Spacer(modifier = Modifier.height(dimens.small1))



            Text(

                text = description,

                color = Color.White,

                fontSize = MaterialTheme.typography.titleMedium.fontSize,

                fontFamily = AppFonts.interRegular,

                )



            Spacer(modifier = Modifier.height(dimens.small3))

            // The duration button has its own interaction source, so it gets its own press state
            // separate from the card's.
            val changeDurationInteractionSource = remember { MutableInteractionSource() }
            val changeDurationIsPressed by changeDurationInteractionSource.collectIsPressedAsState()
            // The scale only drops to 0.95 when the button is both pressed and enabled. A disabled
            // button therefore never animates.
            val changeDurationScale by animateFloatAsState(
                targetValue = if (changeDurationIsPressed && changeDurationEnabled) 0.95f else 1f
            )

            // Both enabled branches pick white, so the border is white whenever the button is
            // enabled, pressed or not, and transparent when it is disabled. RoundedCornerShape(20)
            // gives 20 percent corners.
            Box(
                modifier = Modifier
                    .scale(changeDurationScale)
                    .border(
                        1.dp,
                        if (changeDurationIsPressed && changeDurationEnabled) Color.White else if (changeDurationEnabled) Color.White else Color.Transparent,
                        shape = RoundedCornerShape(20)
                    )
                    .clickable(
                        interactionSource = changeDurationInteractionSource,
                        indication = null,
                        enabled = changeDurationEnabled
                    ) {
                        // The clickable is already disabled through enabled =
                        // changeDurationEnabled, and this check guards the callback a second time
                        // with the same flag.
                        if (changeDurationEnabled) {
                            onChangeDuration()
                        }
                    }
            ) {
                // A disabled button's text is drawn transparent rather than removed. The button
                // keeps its padding and size, so a card with the button hidden keeps the same
                // layout as the others.
                Text(
                    text = "Change Duration",
                    modifier = Modifier.padding(
                        horizontal = dimens.small2,
                        vertical = dimens.small2
                    ),
                    color = if (changeDurationEnabled) Color.White else Color.Transparent,
                    fontSize = MaterialTheme.typography.titleMedium.fontSize,
                    fontFamily = AppFonts.interRegular
                )
            }

            Spacer(modifier = Modifier.height(dimens.small2))
        }

        // Accent circle in the bottom-end corner, partly pushed out of the card
        Box(
            modifier = Modifier
                .size(dimens.cSideShape)
                .offset(x = 15.dp, y = 15.dp)
                .align(Alignment.BottomEnd)
                .background(
                    color = accentColor,
                    shape = CircleShape
                )
        ) {

            // Shape indicator, nudged up and left of the circle's center
            Box(
                modifier = Modifier
                    .size(dimens.topIcon)
                    .align(Alignment.Center)
                    .offset(x = (-5).dp, y = (-5).dp)
                    .background(
                        color = indicatorColor,
                        shape = indicatorShape
                    )
            )
        }
    }

}
