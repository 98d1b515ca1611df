/*
 * Three categories of special entry, used as the type carried by SpecialNote.
 */
package com.qualadex.prototype

enum class SpecialType {
    MAPPED_DAY,
    HOLIDAY,
    SUSPENDED,
}
