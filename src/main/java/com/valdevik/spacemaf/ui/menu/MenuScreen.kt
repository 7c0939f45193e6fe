/*
 * Builds the main menu screen: a black full-screen box stretched with a background image, two
 * centered text buttons that call the supplied callbacks, and a half-scaled plane image at the
 * bottom-left that rocks back and forth. The only shared state is the infinite transition's float,
 * which feeds the plane's rotation.
 */
package com.valdevik.spacemaf.ui.menu

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valdevik.spacemaf.R

/**
 * Does no navigation itself; tapping Start calls openGame and tapping How to play calls howToPlay.
 */
@Composable
fun MenuScreen(openGame:()->Unit,howToPlay:()->Unit){
    val infiniteTransition = rememberInfiniteTransition("infin")
    // Each swing waits 100 ms and then moves 0 to 10 over 1500 ms. Reverse mode then runs 10 back
    // to 0, so one full rock takes about 3200 ms.
    val rotateAnimation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 10f,
        animationSpec = infiniteRepeatable(
            tween(1500 , easing = LinearEasing,delayMillis = 100),
            repeatMode = RepeatMode.Reverse
        ),
        label = "plain_anim"
    )
    // The black background is drawn first and then the image is painted over it, stretched to the
    // box size regardless of aspect ratio.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black)
        .paint(painterResource(R.mipmap.main_dp), contentScale = ContentScale.FillBounds)
        , contentAlignment = Alignment.TopStart) {

        //First button
        ImageButton(modifier = Modifier
            .padding(14.dp)
            .size(170.dp, 30.dp)
            .background(
                color = Color.Magenta.copy(alpha = 0.5f),
                RoundedCornerShape(20.dp)
            )
            .align(Alignment.Center),"Start", onClick = openGame)

        //Second button
        ImageButton(modifier = Modifier
            .padding(top = 120.dp)
            .align(Alignment.Center)
            .size(170.dp, 30.dp)
            .background(
                color = Color.Magenta.copy(alpha = 0.5f),
                RoundedCornerShape(20.dp)
            ),"How to play", onClick = howToPlay)
        // plane big icon
        Image(painter = painterResource(R.mipmap.dop_bal),
            contentDescription = "PLaine",
            modifier = Modifier
                .size(300.dp)
                .align(
                    Alignment.BottomStart
                )
                .scale(0.5f)
                .graphicsLayer {
                    // The value is read inside graphicsLayer, so each frame updates the layer
                    // without recomposing. Negating it tilts the plane counterclockwise by up to
                    // 10 degrees.
                    rotationZ = -rotateAnimation
                }
                )

    }
    // It is disabled, so back presses reach the system as usual and the empty lambda never runs.
    BackHandler(false,{})
}

/**
 * Passing isClick as false turns off clicks on the text.
 */
@Composable
fun ImageButton(modifier: Modifier,name: String, onClick:()->Unit,isClick:Boolean = true){
    // clickable comes after the caller's padding, so the padding itself does not respond to taps.
    Text( modifier = modifier.clickable(isClick, onClick = onClick),
        text = name, color = Color.White, fontSize = 25.sp, textAlign = TextAlign.Center)
}
