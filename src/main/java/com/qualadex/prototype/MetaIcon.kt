/*
 * File-private enum with exactly two constants: TIME and LOCATION.
 */
package com.qualadex.prototype

private enum class MetaIcon {
    TIME,
    LOCATION,
}
