package com.telredex.statistics

/**
 * Where events go: ThinkingData, or the SDK's own server (SENSOR).
 */
enum class EventType {
    THINK_DATA,
    SENSOR
}
