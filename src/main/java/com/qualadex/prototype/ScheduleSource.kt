/*
 * Tells whether a resolved course's times came from a template or direct times.
 */
package com.qualadex.prototype

enum class ScheduleSource {
    TEMPLATE,
    DIRECT
}
