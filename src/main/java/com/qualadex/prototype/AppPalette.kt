/*
 * Internal constants holding one dark colour scheme as Compose colours: layered backgrounds,
 * divider lines, three text tones, accents and warning states.
 */
package com.qualadex.prototype

import androidx.compose.ui.graphics.Color

internal object AppPalette {
    val background = Color(0xFF1F2531)
    val bg1 = Color(0xFF263041)
    val bg2 = Color(0xFF2D394A)
    val bg3 = Color(0xFF334155)

    val lineSoft = Color(0xFF3A4658)
    val lineStrong = Color(0xFF445268)

    val text1 = Color(0xFFEDF3FB)
    val text2 = Color(0xFFBCC7D8)
    val text3 = Color(0xFF8E9AAE)

    val accent = Color(0xFF63D0C8)
    val accent2 = Color(0xFF80AAFF)
    val accentSurface = Color(0xFF2B4650)

    /**
     * Unlike the opaque colours, its alpha byte is 0x19 of 0xFF, so whatever lies beneath shows
     * through.
     */
    val todayBg = Color(0x195FD4CB)
    val warningSurface = Color(0xFF4A3A2A)
    val warningText = Color(0xFFE4B170)
    val danger = Color(0xFFF08A90)
    val urgent = Color(0xFFEFC07D)
}
