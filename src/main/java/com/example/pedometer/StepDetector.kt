/*
 * Counts steps from accelerometer samples. onSensorChanged passes each event's timestamp and three
 * axes to updateAccelerometer. That method averages the last 50 samples, projects each new sample
 * onto the average's direction, and sums the last 10 projections into a velocity estimate. When
 * that estimate rises past a threshold after a minimum gap, onStep fires. Every call reads and
 * writes the same instance ring buffers and counters.
 */
package com.example.pedometer

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.sqrt

abstract class StepDetector : SensorEventListener {

    // 计步参数
    private val ACCEL_RING_SIZE = 50
    private val VEL_RING_SIZE = 10
    /**
     * Compared against the sum of all 10 velocity slots, not against a single projection.
     */
    private val STEP_THRESHOLD = 52f
    private val STEP_DELAY_NS = 200_000_000 // 200ms in nanoseconds

    // 计步状态变量
    private var accelRingCounter = 0
    private val accelRingX = FloatArray(ACCEL_RING_SIZE)
    private val accelRingY = FloatArray(ACCEL_RING_SIZE)
    private val accelRingZ = FloatArray(ACCEL_RING_SIZE)
    private var velRingCounter = 0
    private val velRing = FloatArray(VEL_RING_SIZE)
    private var oldVelocityEstimate = 0f
    private var lastStepTimeNs: Long = 0

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent?) {
        event?.let {
            updateAccelerometer(
                it.timestamp,
                it.values[0],
                it.values[1],
                it.values[2]
            )
        }
    }

    fun updateAccelerometer(timeNs: Long, x: Float, y: Float, z: Float) {
        val currentAccel = floatArrayOf(x, y, z)

        // 更新环形缓冲区
        accelRingCounter++
        accelRingX[accelRingCounter % ACCEL_RING_SIZE] = currentAccel[0]
        accelRingY[accelRingCounter % ACCEL_RING_SIZE] = currentAccel[1]
        accelRingZ[accelRingCounter % ACCEL_RING_SIZE] = currentAccel[2]

        // 计算平均向量
        val averageAccel = floatArrayOf(
            sum(accelRingX) / minOf(accelRingCounter, ACCEL_RING_SIZE),
            sum(accelRingY) / minOf(accelRingCounter, ACCEL_RING_SIZE),
            sum(accelRingZ) / minOf(accelRingCounter, ACCEL_RING_SIZE)
        )

        // 归一化平均向量
        val averageNorm = norm(averageAccel)
        averageAccel[0] /= averageNorm
        averageAccel[1] /= averageNorm
        averageAccel[2] /= averageNorm

        // 计算速度估计
        val dot = dot(averageAccel, currentAccel) - averageNorm
        velRingCounter++
        velRing[velRingCounter % VEL_RING_SIZE] = dot

        val currentVelocity = sum(velRing)

        // 检测步伐
        if (currentVelocity > STEP_THRESHOLD &&
            oldVelocityEstimate <= STEP_THRESHOLD &&
            (timeNs - lastStepTimeNs > STEP_DELAY_NS)
        ) {
            onStep(timeNs) // 触发步进回调
            lastStepTimeNs = timeNs
        }

        oldVelocityEstimate = currentVelocity
    }

    abstract fun onStep(timeNs: Long)

    fun sum(array: FloatArray) = array.sum()
    fun cross(arrayA: FloatArray, arrayB: FloatArray) = floatArrayOf(
        arrayA[1] * arrayB[2] - arrayA[2] * arrayB[1],
        arrayA[2] * arrayB[0] - arrayA[0] * arrayB[2],
        arrayA[0] * arrayB[1] - arrayA[1] * arrayB[0]
    )

    fun norm(array: FloatArray) = sqrt(array.fold(0f) { acc, v -> acc + v * v })
    fun dot(a: FloatArray, b: FloatArray) = a[0] * b[0] + a[1] * b[1] + a[2] * b[2]
    fun normalize(a: FloatArray): FloatArray {
        val norm = norm(a)
        return FloatArray(a.size) { i -> a[i] / norm }
    }
}
