/*
 * Immutable UI state pairing the payload with its data source, status text, latest remote version
 * and role flags, where isTeacher defaults to false.
 */
package com.qualadex.prototype

data class PrototypeUiState(
    val payload: PrototypePayload,
    val source: DataSource,
    val statusMessage: String,
    val isAdmin: Boolean,
    val isTeacher: Boolean = false,
    val lastRemoteVersion: String,
)
