/*
 * Enum of two constants, REMOTE and LOCAL_FALLBACK, without fields or methods.
 */
package com.qualadex.prototype

enum class DataSource {
    REMOTE,
    LOCAL_FALLBACK
}
