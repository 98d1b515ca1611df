/*
 * Bundles settings, time templates, courses and overrides with a base version string into one
 * record that kotlinx.serialization can encode.
 */
package com.qualadex.prototype

import kotlinx.serialization.Serializable

@Serializable
internal data class SavePayload(
    val settings: SettingsDto,
    val timeTemplates: List<TimeTemplateDto>,
    val courses: List<CourseDto>,
    val overrides: List<OverrideDto>,
    val baseVersion: String,
)
