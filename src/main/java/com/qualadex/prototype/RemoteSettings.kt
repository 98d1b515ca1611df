/*
 * Serializable term settings whose defaults, such as 20 totalWeeks, fill in any key missing from
 * the decoded input.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class RemoteSettings(
    val termName: String = "",
    val semesterStart: String = "",
    val totalWeeks: Int = 20,
    val specialDates: List<RemoteSpecialDate> = emptyList()
)
