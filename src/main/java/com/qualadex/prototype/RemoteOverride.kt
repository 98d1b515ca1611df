package com.qualadex.prototype

/** The cloud sends overrides in the same shape as the bundled schedule, so one class serves both. */
typealias RemoteOverride = OverrideDto
