/*
 * Immutable value pairing two Compose colors, background and border.
 */
package com.qualadex.prototype

import androidx.compose.ui.graphics.Color

data class CourseScheme(
    val background: Color,
    val border: Color
)
