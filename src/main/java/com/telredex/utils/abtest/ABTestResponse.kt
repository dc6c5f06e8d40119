package com.telredex.utils.abtest

/**
 * The experiment mark from the grouping service's data; a null markNum means no group was marked.
 */
class ABTestResponse(val markNum: Int? = null, val msg: String = "")
