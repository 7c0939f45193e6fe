/*
 * Renders a ball-drop game screen in Compose on top of a stretched background image. It collects
 * the view model's state flows and copies several of them into local state. A full-screen Canvas
 * then draws the obstacles, the ball and the multiplier boxes from those copies. Controls along
 * the bottom change the ante in steps of 3, pick a multiplier and its color, and start a drop
 * through resume(). Every control, and the back handler, is enabled only while the local
 * isDropBallStarted is true.
 */
package com.valdevik.spacemaf.ui.main.game

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.valdevik.spacemaf.R
import com.valdevik.spacemaf.ui.main.model.MultiplierModel
import com.valdevik.spacemaf.ui.main.model.ObstacleModel
import com.valdevik.spacemaf.ui.util.dpToPx
import com.valdevik.spacemaf.ui.util.toOffset

const val BOX_HEIGHT = 100f
/**
 * Ball radius in canvas pixels, since drawCircle takes px rather than dp.
 */
const val BALL_RADIUS = 30f

@Composable
fun GameScreen(
    backTo: () -> Unit
) {
    // Obtained through Hilt and scoped to the nearest ViewModelStoreOwner, so its flows outlive
    // recomposition of this screen.
    val gameViewModel = hiltViewModel<GameViewModel>()
    val viewBallOffset by gameViewModel.ballOffset.collectAsState()
    val obstacleModels by gameViewModel.obstacleModelList.collectAsState()
    val multiplierModelFlow by gameViewModel.multiplierModelFlow.collectAsState()
    val chosenColor by gameViewModel.chosenColor.collectAsState()
    val isDropBallStartedState by gameViewModel.isDropBallStarted.collectAsState()

    val configuration = LocalConfiguration.current
    val context = LocalContext.current

    // The local mirrors start at defaults until their LaunchedEffects copy the flow values, so the
    // first frame can draw the ball at the origin.
    var ballOffset by remember {
        mutableStateOf(IntOffset.Zero)
    }

    // Starts true, so the controls are clickable before the view model's flag is copied in.
    var isDropBallStarted by remember {
        mutableStateOf(true)
    }

    var ballObstacleOffset by remember {
        mutableStateOf(listOf<ObstacleModel>())
    }

    var multiplierModel by remember {
        mutableStateOf(listOf<MultiplierModel>())
    }

    val anteViewModel by gameViewModel.ante.collectAsState()
    var ante by remember {
        mutableIntStateOf(0)
    }

    var toastCounter by remember {
        mutableIntStateOf(0)
    }
    val measurer = rememberTextMeasurer()

    val points by gameViewModel.points.collectAsState()

    // The key never changes, so this runs only when the screen enters composition, handing the
    // configuration's dp sizes to the view model through dpToPx.
    LaunchedEffect(null) {
        gameViewModel.setScreenSize(
            screenWidth = configuration.screenWidthDp.dpToPx(),
            screenHeight = configuration.screenHeightDp.dpToPx()
        )
    }

    LaunchedEffect(isDropBallStartedState) {
        // Reads the flow's current value instead of the collected state; both hold the same value
        // when this effect fires.
        isDropBallStarted = gameViewModel.isDropBallStarted.value
    }

    LaunchedEffect(anteViewModel) {
        ante = anteViewModel
    }

    // Keyed on the obstacle count only, so both lists are copied only when that count changes. A
    // new list of the same size, or a change to multiplierModelFlow alone, does not update the
    // drawn obstacles or multipliers.
    LaunchedEffect(obstacleModels.size) {
        ballObstacleOffset = obstacleModels

        multiplierModel = multiplierModelFlow
    }

    // Copies each new ball position, which makes the Canvas redraw with the ball in its new place.
    LaunchedEffect(viewBallOffset) {
        ballOffset = viewBallOffset
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .paint(
            painter = painterResource(id = R.mipmap.main_dp),
            contentScale = ContentScale.FillBounds
        )
    ) {
        Text(
            modifier = Modifier.padding(10.dp),
            text = "Points: $points", color = Color.White, fontSize = 20.sp
        )

        // An empty Text clipped to a 40dp circle serves as a swatch for chosenColor. Transparent
        // counts as "no color chosen" in the drop check below.
        Text(modifier = Modifier
            .padding(10.dp)
            .size(40.dp)
            .clip(CircleShape)
            .align(Alignment.TopEnd)
            .background(
                color = chosenColor
            ),
            text = ""
        )

        // Draw order sets layering: obstacles first, then the ball over them, then the multiplier
        // boxes and labels over both.
        Canvas(modifier = Modifier.fillMaxSize()) {
            ballObstacleOffset.forEach { model ->
                drawCircle(
                    color = model.color,
                    radius = model.obstacleRadius,
                    center = model.offset
                )
            }

            drawCircle(
                color = Color.Red,
                radius = BALL_RADIUS,
                center = ballOffset.toOffset()
            )

            multiplierModel.forEach { multiplierModel ->
                drawRect(
                    color = multiplierModel.color,
                    topLeft = multiplierModel.boxOffset,
                    size = multiplierModel.boxSize
                )

                // Each label is measured with the shared TextMeasurer and placed at the model's
                // own textOffset rather than centred in its box.
                drawText(
                    textMeasurer = measurer,
                    text = multiplierModel.multiplier.toString(),
                    topLeft = multiplierModel.textOffset,
                    style = TextStyle(color = Color.White, fontSize = 16.sp)
                )
            }
        }

        Row(
            modifier = Modifier
                .padding(bottom = 100.dp)
                .align(Alignment.BottomStart),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // DrawLine serves as the minus button, drawing a dash inside the rounded background.
            DrawLine(
                Modifier
                    .padding(10.dp)
                    .size(50.dp)
                    .background(
                        color = Color.LightGray.copy(0.5f),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clickable(enabled = isDropBallStarted) {
                        if (ante > 0) { // only decrease while ante is positive
                            // Steps by 3, the same size as the add button.
                            gameViewModel.setAnte(-3)
                        }
                    }
            )

            Text(
                modifier = Modifier.padding(10.dp),
                text = "ante: $ante", color = Color.White, fontSize = 20.sp
            )

            Image(
                painter = painterResource(id = R.drawable.ic_add),
                contentDescription = "Add button",
                modifier = Modifier
                    .padding(10.dp)
                    .size(50.dp)
                    .background(
                        color = Color.LightGray.copy(0.5f),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .clickable(enabled = isDropBallStarted) {
                        gameViewModel.setAnte(+3)
                    }
            )

            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // One tappable circle per multiplier. A tap sends both the multiplier and its
                // color to the view model, and the circle is faded while drops are disabled.
                multiplierModel.forEach { model ->
                    Text(
                        text = "",
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .alpha(if (isDropBallStarted) 1f else 0.5f)
                            .background(
                                color = model.color
                            )
                            .clickable(enabled = isDropBallStarted) {
                                gameViewModel.setMultiplier(model.multiplier, model.color)
                            },
                        color = model.color
                    )
                }
            }
        }

        Image(
            painter = painterResource(id = R.mipmap.btn_play),
            contentDescription = "Drop ball",
            modifier = Modifier
                .padding(30.dp)
                .alpha(if (isDropBallStarted) 1f else 0.5f)
                .align(Alignment.BottomCenter)
                .size(60.dp)
                .clip(RoundedCornerShape(30.dp))
                .clickable(enabled = isDropBallStarted) {
                    // A drop needs a non-zero ante and a chosen color. While either is missing,
                    // the toast shows on blocked taps 1, 8, 15 and so on: the counter climbs 1 to
                    // 6, then a silent tap resets it to 0. A successful drop does not reset the
                    // counter.
                    if (ante == 0 || chosenColor == Color.Transparent) {
                        if (toastCounter == 0) {
                            Toast.makeText(context, "Please add ante and choice color", Toast.LENGTH_SHORT)
                                .show()
                            toastCounter += 1
                        } else if (toastCounter >= 6) {
                            toastCounter = 0
                        } else {
                            toastCounter += 1
                        }
                    } else {
                        // Starts the drop; all other input stays behind the isDropBallStarted
                        // flag.
                        gameViewModel.resume()
                    }
                }
        )
    }

    // When disabled, this handler does not consume the back press. When enabled, navigation runs
    // first and pause follows.
    BackHandler(
        enabled = isDropBallStarted,
        onBack = {
            backTo.invoke()
            gameViewModel.pause()
        }
    )
}

/**
 * Draws a fixed horizontal black line from x = 20px to x = 100px at mid-height, in pixels
 * regardless of density. For example, a 50dp box at density 2.0 is 100px wide, so the line spans
 * from 20px to its right edge.
 */
@Composable
fun DrawLine(modifier: Modifier) {
    Canvas(
        modifier = modifier
    ) {
        drawLine(
            color = Color.Black,
            start = Offset(x = 20f, y = size.height / 2),
            end = Offset(x = 100f, y = size.height / 2),
            strokeWidth = 10f
        )
    }
}
