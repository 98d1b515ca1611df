/*
 * Plain, non-serializable holder pairing a title and body with a typed SpecialType category.
 */
package com.qualadex.prototype

data class SpecialNote(
    val title: String,
    val body: String,
    val type: SpecialType,
)
