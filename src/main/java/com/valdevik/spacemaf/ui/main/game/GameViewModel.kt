/*
 * Runs a ball-drop betting game: setScreenSize puts the ball at the top centre and builds a grid
 * of round obstacles plus a row of multiplier boxes under it. resume launches a coroutine loop
 * that moves the ball down step by step. When the ball touches an obstacle it is knocked sideways
 * and up; when it lands in a box the ante is paid out or lost against the box the player chose
 * with setMultiplier. resetBallOffset stops the loop and puts the ball back once it falls past the
 * boxes. setScreenSize must finish before resume, because the loop reads the first multiplier box.
 */
package com.valdevik.spacemaf.ui.main.game

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valdevik.spacemaf.ui.main.model.GameData
import com.valdevik.spacemaf.ui.main.model.MultiplierModel
import com.valdevik.spacemaf.ui.main.model.ObstacleModel
import java.util.Random
import javax.inject.Inject
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class GameViewModel @Inject constructor() : ViewModel() {
    private val _ballOffset = MutableStateFlow(IntOffset.Zero)
    val ballOffset = _ballOffset.asStateFlow()

    private val _obstacleModelList = MutableStateFlow<List<ObstacleModel>>(emptyList())
    val obstacleModelList = _obstacleModelList.asStateFlow()

    private val _multiplierModelFlow = MutableStateFlow<List<MultiplierModel>>(emptyList())
    val multiplierModelFlow = _multiplierModelFlow.asStateFlow()

    private val _ante = MutableStateFlow<Int>(0)
    val ante = _ante.asStateFlow()

    /**
     * The balance starts at 300 and changes at most once per drop: ante times multiplier is added
     * for the chosen box, or the ante is subtracted for any other box.
     */
    private val _points = MutableStateFlow<Int>(300)
    val points = _points.asStateFlow()

    /**
     * True while the ball is at rest; the loop sets it false on start and resetBallOffset sets it
     * true again.
     */
    private val _isDropBallStarted = MutableStateFlow<Boolean>(true)
    val isDropBallStarted = _isDropBallStarted.asStateFlow()

    private val _chosenColor = MutableStateFlow<Color>(Color.Transparent)
    val chosenColor = _chosenColor.asStateFlow()

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    /**
     * Kept so that pause and resetBallOffset can cancel the running drop loop.
     */
    private var ballJob: Job? = null
    private var multiplier: Int = 0
    /**
     * Stops a drop from settling points more than once; resume clears it for the next drop.
     */
    private var isMultiplyCalculated = false

    fun setScreenSize(screenWidth: Int, screenHeight: Int) {
        this.screenHeight = screenHeight
        this.screenWidth = screenWidth
        // The obstacle list is emitted only after getObstacleOffset has also emitted the
        // multiplier boxes.
        viewModelScope.launch(Dispatchers.IO) {
            _ballOffset.emit(
                IntOffset(
                    screenWidth / 2,
                    100
                )
            )
            _obstacleModelList.emit(getObstacleOffset())
        }
    }

    fun setAnte(ante: Int) {
        // Bets add up, so setAnte(10) twice from 0 gives 20; the total drops back to 0 only if it
        // had gone negative.
        if (_ante.value < 0) _ante.value = 0
        else _ante.value = _ante.value + ante
    }

    private fun calculateBallOffset() {
        ballJob =
            viewModelScope.launch(Dispatchers.IO) {
                _isDropBallStarted.emit(false)
                // Loops until the ball is more than 50 px below the top of the first box; this
                // fails on an empty box list.
                while (ballOffset.value.y <= multiplierModelFlow.value[0].boxOffset.y + 50) {
                    delay(50L)
                    // Every 50 ms tick visits all 25 obstacles, and each miss moves the ball 1 px
                    // down, so a clear tick drops it up to 25 px.
                    for (obstacleIndex in obstacleModelList.value.indices) {
                        val obstacle = obstacleModelList.value[obstacleIndex]
                        val distance = sqrt(
                            (obstacle.offset.x - ballOffset.value.x).pow(2) + (obstacle.offset.y - ballOffset.value.y).pow(
                                2
                            )
                        )
                        // The ball touches an obstacle when it is within the obstacle radius plus the ball radius
                        if (distance <= obstacle.obstacleRadius + BALL_RADIUS) {
                            resetBallOffsetAfterCollision()
                        } else {
                            checkForMultiplier()
                            _ballOffset.value =
                                ballOffset.value.copy(y = ballOffset.value.y + 1)
                        }
                    }
                }
                // The ball can pass the threshold on the last step of a tick, after every check.
                resetBallOffset()
            }.apply { start() }
    }

    fun setMultiplier(multiplier: Int, color: Color) {
        _chosenColor.value = color
        this.multiplier = multiplier
    }

    private suspend fun multiplyTheMultiplierAndTheAnte(isChosenBox: Boolean) {
        if (multiplier == 0) return
        if (!isMultiplyCalculated) {
            if (isChosenBox.not()) {
                _points.value = _points.value - ante.value
                resetBallOffset()
            } else {
                resetBallOffset()
                _points.value = _points.value + (ante.value * multiplier)
            }
            isMultiplyCalculated = true
        }
    }

    private suspend fun resetBallOffsetAfterCollision() {
        val randomX = getRandomX()
        // getRandomX returns 0 to 9, so values 0 to 5 (six in ten) push the ball 70 px left, and 6
        // to 9 push it right; either way it rises 50 px.
        _ballOffset.value = ballOffset.value.copy(
            x = if (randomX <= 5) ballOffset.value.x - 70 else ballOffset.value.x + 70,
            y = ballOffset.value.y - 50
        )
        delay(80L)
    }

    private fun getRandomX() = Random().nextInt(10)

    fun pause() {
        // The ball keeps its offset, so resume carries on from where the drop stopped.
        ballJob?.cancel()
    }

    fun resume() {
        calculateBallOffset()
        if (isMultiplyCalculated) isMultiplyCalculated = false
    }

    private suspend fun checkForMultiplier() {
        val multiplierModelIterator = multiplierModelFlow.value.iterator()
        while (multiplierModelIterator.hasNext()) {
            val multiplierModel = multiplierModelIterator.next()
            // A hit needs x within 100 px of the box's left edge and y within BOX_HEIGHT of its
            // top.
            if (ballOffset.value.x >= multiplierModel.boxOffset.x && ballOffset.value.x <= multiplierModel.boxOffset.x + 100) {
                if (ballOffset.value.y >= multiplierModel.boxOffset.y && ballOffset.value.y <= multiplierModel.boxOffset.y + BOX_HEIGHT) {
                    if (multiplierModel.multiplier == multiplier) multiplyTheMultiplierAndTheAnte(
                        true
                    )
                    else multiplyTheMultiplierAndTheAnte(false)
                }
            } else resetBallOffset()
        }
    }

    private suspend fun resetBallOffset() {
        // Does nothing above the threshold, so it can be called on every step; only the final drop
        // past the boxes resets the ball.
        if (ballOffset.value.y >= multiplierModelFlow.value[0].boxOffset.y + 50) {
            // The job cancels itself here because this runs inside the loop.
            ballJob?.cancel()
            _ballOffset.value =
                IntOffset(
                    screenWidth / 2,
                    100
                )
            _isDropBallStarted.emit(true)
        }
    }

    private suspend fun getObstacleOffset(): List<ObstacleModel> = withContext(Dispatchers.Unconfined) {
        val obstacleModelList = mutableListOf<ObstacleModel>()
        val multiplierModelList = mutableListOf<MultiplierModel>()
        // Row r holds r + 2 obstacles at x = width·c/(r+3); with width 1000, row 1 gives 250, 500
        // and 750. In the y term height·r/9 the division is on integers.
        for (numRows in 1..5) {
            for (numCircles in 1..numRows + 2) {
                // Only the last row makes boxes, for c = 1 to 6, so six boxes are laid out with
                // seven spacing slots.
                if (numRows == 5 && numCircles != 7) {
                    val multiplierModel = getMultiplierModel(numRows, numCircles, numRows + 2)
                    multiplierModelList.add(multiplierModel)
                }
                obstacleModelList.add(
                    ObstacleModel(
                        obstacleRadius = 50f - (numRows * 6),
                        color = Color.White,
                        offset = Offset(
                            x = (screenWidth * numCircles / (numRows + 3).toFloat()),
                            y = screenHeight / 8f + (screenHeight * numRows / 9)
                        )
                    )
                )
            }
        }
        _multiplierModelFlow.emit(multiplierModelList)
        obstacleModelList.toList()
    }

    private fun getMultiplierModel(
        numRows: Int,
        numCircles: Int,
        numOfBoxes: Int,
    ): MultiplierModel {
        val boxSize = Size(
            width = 100f,
            height = 80f
        )

        return MultiplierModel(
            multiplier = GameData.multiplierList[numCircles],
            color = GameData.colorList[numCircles].copy(
                alpha = 0.8f
            ),
            boxSize = boxSize,
            boxOffset = Offset(
                x = (screenWidth * numCircles / (numOfBoxes + 1).toFloat()) + 20,
                y = (screenHeight / 8f + (screenHeight * numRows / 9)) + 30
            ),
            textOffset = Offset(
                x = (screenWidth * numCircles / (numOfBoxes + 1).toFloat()) + (boxSize.height / 2) + 10,
                y = (screenHeight / 8f + (screenHeight * numRows / 9)) + (boxSize.height / 2)
            )
        )
    }
}
