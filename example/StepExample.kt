/*
 * Simulates a walk for StepDetector under Robolectric. walk adds a shadow accelerometer to
 * SensorManager, registers a detector that records each onStep time in seconds, and sends one
 * synthetic event per sample whose z is gravity plus the given swing. The shadow delivers each
 * event synchronously, so the list is complete when walk returns. shortWalk prints the steps found
 * for the swing pattern below.
 */
package com.example.pedometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import kotlin.math.PI
import kotlin.math.sin

/**
 * Registers a StepDetector for the accelerometer with SensorManager and feeds it gravity plus
 * swing(t) along z at the rate given; gives the steps' times in seconds.
 */
fun walk(samplesPerSecond: Int, seconds: Int, swing: (Double) -> Double): List<Double> {
    val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    shadowOf(sensors).addSensor(accelerometer)
    val steps = ArrayList<Double>()
    sensors.registerListener(object : StepDetector() {
        override fun onStep(timeNs: Long) { steps.add(timeNs / 1e9) }
    }, accelerometer, SensorManager.SENSOR_DELAY_FASTEST)
    for (i in 0 until samplesPerSecond * seconds) {
        // The time is computed from the sample index, multiplying before dividing so it stays
        // exact: at 50 samples per second, sample 60 falls at 1_200_000_000 ns, which is 1.2 s.
        val timeNs = i * 1_000_000_000L / samplesPerSecond
        // x and y stay 0, so only z carries gravity and the swing.
        val values = floatArrayOf(0f, 0f, (9.81 + swing(timeNs / 1e9)).toFloat())
        val event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(timeNs).setValues(values).build()
        shadowOf(sensors).sendSensorEventToListeners(event)
    }
    return steps
}

/** A swing of 0.24 s every 0.6 s from 1.2 s on: 7 swings in 5 s. */
fun swing(t: Double) = if (t >= 1 && t % 0.6 < 0.24) 12 * sin(t % 0.6 / 0.24 * PI) else 0.0

@RunWith(RobolectricTestRunner::class)
class StepExample {
    @Test
    fun shortWalk() {
        // 50 samples per second for 5 seconds gives 250 events, 0.02 s apart.
        val steps = walk(50, 5, ::swing)
        steps.forEachIndexed { i, t -> println("step ${i + 1} at $t s") }
        println("${steps.size} steps")
    }
}
