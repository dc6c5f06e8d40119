/*
 * Callback pair that carries an A/B test's result or its error.
 */
package com.telredex.utils.abtest

interface ABTestResultListener {
    fun onSuccess(response: ABTestResponse?)

    fun onError(code: Int?, msg: String?)
}
