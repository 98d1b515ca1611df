/*
 * Five-state enum declared private, so it is visible only inside this file.
 */
package com.qualadex.prototype

private enum class StatusTone {
    IDLE,
    ACTIVE,
    URGENT,
    CRITICAL,
    QUEUED,
}
