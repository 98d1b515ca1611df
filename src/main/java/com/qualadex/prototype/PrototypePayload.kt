/*
 * Groups settings, time templates, courses and overrides into one value that kotlinx.serialization
 * can encode and decode as a unit.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
data class PrototypePayload(
    val settings: SettingsDto,
    val timeTemplates: List<TimeTemplateDto>,
    val courses: List<CourseDto>,
    val overrides: List<OverrideDto>,
)
