/*
 * Shows the game's rules as a column of white text lines over a full-screen background image, with
 * a button below that hands control back through the caller's back lambda. The screen keeps no
 * state of its own, and leaving it is entirely up to whoever supplies back.
 */
package com.valdevik.spacemaf.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valdevik.spacemaf.R
import com.valdevik.spacemaf.ui.menu.ImageButton

@Composable
fun HowToPlayScreen(back: () -> Unit) {
    // Modifier order matters here: black is drawn first, the image is painted over it and
    // stretched to the whole column, and padding comes last so only the text and button are inset,
    // not the image.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black)
            .paint(painterResource(R.mipmap.main_dp), contentScale = ContentScale.FillBounds)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each rule becomes its own Text, so a test can find one rule by an exact match on its
        // line.
        listOf(
            "You start with 300 points.",
            "Tap Add to raise the ante by 3 and the bar to lower it by 3.",
            "Tap a colour: each colour is a box with its multiplier.",
            "Tap Drop: the ball falls and bounces off the obstacles.",
            "In the box of your colour you win ante x multiplier.",
            "In any other box you lose the ante."
        ).forEach { rule ->
            Text(text = rule, color = Color.White, fontSize = 18.sp)
        }
        ImageButton(modifier = Modifier
            .padding(top = 20.dp)
            .size(170.dp, 30.dp)
            .background(
                color = Color.Magenta.copy(alpha = 0.5f),
                RoundedCornerShape(20.dp)
            ), "Back", onClick = back)
    }
}
