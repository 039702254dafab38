/*
 * Checks StepDetector through walk. It expects one step inside each of the seven swings, a single
 * step for two pulses 0.1 s apart, and no steps with gravity alone.
 */
package com.example.pedometer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StepDetectorTest {
    @Test
    fun oneStepWithinEachSwingOfAWalk() {
        val steps = walk(50, 5, ::swing)
        assertEquals(7, steps.size)
        steps.forEach { assertTrue("step at $it", it % 0.6 < 0.24) }
    }

    @Test
    fun swingsCloserThan200msGiveOneStep() {
        // At 200 samples per second the two 40 ms pulses, which start 100 ms apart, are both
        // sampled clearly.
        assertEquals(1, walk(200, 3) { t -> if (t in 1.5..1.54 || t in 1.6..1.64) 15.0 else 0.0 }.size)
    }

    @Test
    fun lyingStillGivesNoStep() {
        assertEquals(0, walk(50, 3) { 0.0 }.size)
    }
}
