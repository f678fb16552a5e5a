/*
 * Shows a modal bottom sheet that invites the user to share the app, using the injected
 * PlatformShareHandler and the platform-specific store URL. On each composition it hands the
 * handler the current Context before any button can use it. The Share button sends the app name
 * and URL through the handler and then calls onDismiss. Cancel, a swipe down or a tap on the scrim
 * only call onDismiss, so the caller decides whether to stop composing the sheet.
 */
package com.zenbeno.melritia.overlay

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.a_friend_in_need_is_a_friend_indeed_share_the_joy_today
import melritia.composeapp.generated.resources.cancel
import melritia.composeapp.generated.resources.invite_friends
import melritia.composeapp.generated.resources.library
import melritia.composeapp.generated.resources.share

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShareAppBottomSheet(
    onDismiss: () -> Unit = {}
) {
    // The handler comes from Koin, and initContext below must run before shareApp can work;
    // otherwise a Share click quietly does nothing because the stored context is still null.
    val platformShareHandler: PlatformShareHandler = koinInject()
    val appUrl = getPlatformAppUrl()

    // This call is made directly in composition rather than in an effect, so it runs again on
    // every recomposition of this function and leaves the latest Context in the handler.
    platformShareHandler.initContext()

    // The sheet starts Expanded so it is visible on first composition without a show call. A swipe
    // down or a tap on the scrim dismisses it like Cancel does.
    val sheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Expanded,
        confirmValueChange = { if (it == ModalBottomSheetValue.Hidden) onDismiss(); true }
    )

    // The layout's own content slot is empty, so only the sheet and its scrim are drawn, and the
    // sheet is this composable's whole visible output.
    ModalBottomSheetLayout(
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetState = sheetState,
        scrimColor = Color.Black.copy(alpha = 0.5f),
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(Res.string.invite_friends),
                    color = Color.Black,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center

                )
                Text(
                    text = stringResource(Res.string.a_friend_in_need_is_a_friend_indeed_share_the_joy_today),
                    color = Color.Black,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                // The image fills the width at a fixed height of 150 dp, and the default Fit
                // scaling keeps the drawable's proportions inside that box.
                Image(
                    painter = painterResource(Res.drawable.library),
                    contentDescription = "Sharing Illustration",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp)
                )

                // Share starts the chooser and then dismisses the sheet at once, without waiting
                // for any result from the chooser. The app name it passes is a literal string here
                // rather than a resource.
                Button(
                    onClick = {
                        platformShareHandler.shareApp("deStress", appUrl)
                        onDismiss()
                    },
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.Black)
                ) {
                    Text(
                        text = stringResource(Res.string.share),
                        color = Color.White,
                        textAlign = TextAlign.Center
                    )
                }

                // The transparent background keeps this button visually secondary to Share, and it
                // dismisses the sheet without sharing.
                Button(
                    onClick = { onDismiss() },
                    modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
                ) {
                    Text(
                        text = stringResource(Res.string.cancel),
                        color = Color.Black,
                        textAlign = TextAlign.Center
                    )
                }

            }
        }
    ) {

    }
}
