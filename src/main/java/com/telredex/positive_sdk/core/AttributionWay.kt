/*
 * Names the two attribution backends SeaHorseParams selects between: AppFlyer or Adjust.
 */
package com.telredex.positive_sdk.core

enum class AttributionWay {
    AppFlyer, Adjust
}
