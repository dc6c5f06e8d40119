/*
 * Contract for asking an A/B grouping service for a test's result.
 */
package com.telredex.utils.abtest

import org.json.JSONObject

interface ABTest {
    fun getABResult(testId: String, mode: Int, params: JSONObject?, extraParams: JSONObject?, listener: ABTestResultListener?)
}
