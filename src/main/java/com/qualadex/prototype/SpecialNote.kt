package com.qualadex.prototype

private data class SpecialNote(
    val title: String,
    val body: String,
    val type: SpecialType,
)
