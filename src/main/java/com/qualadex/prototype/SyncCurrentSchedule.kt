/*
 * Uploads the current schedule payload for a class or, in teacher mode, for a teacher with its
 * token, setting isBusy first. On failure it shows the error in the status text and clears isBusy.
 * On success it caches the payload, reloads remote data through reloadRemote, then sets a synced
 * status.
 */
package com.qualadex.prototype

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun syncCurrentSchedule(
    isTeacherMode: Boolean,
    appContext: Context,
    isBusy: MutableState<Boolean>,
    currentTeacherId: MutableState<String>,
    currentTeacherToken: MutableState<String>,
    uiState: MutableState<PrototypeUiState>,
    currentClassId: MutableState<String>,
    fallback: PrototypePayload,
) {
    isBusy.value = true
    runCatching {
        if (!isTeacherMode) {
            // Both branches send the payload together with the lastRemoteVersion read from the
            // current UI state.
            syncToRemote(currentClassId.value, uiState.value.payload, uiState.value.lastRemoteVersion)
        } else {
            syncTeacherToRemote(
                currentTeacherId.value,
                currentTeacherToken.value,
                uiState.value.payload,
                uiState.value.lastRemoteVersion,
            )
        }
    }
        // Merge a thrown exception and a failed sync result into one Result
        .getOrElse { Result.failure(it) }
        .onFailure { throwable ->
            uiState.value = uiState.value.copy(statusMessage = "同步失败：${throwable.message ?: "未知错误"}")
            isBusy.value = false
        }.onSuccess { metadata ->
            val version = metadata?.version ?: uiState.value.lastRemoteVersion
            writeCache(appContext, uiState.value.payload, version, isTeacherMode)
            reloadRemote(
                isTeacherMode = isTeacherMode,
                fallback = fallback,
                context = appContext,
                currentClassId = currentClassId,
                currentTeacherId = currentTeacherId,
                isBusy = isBusy,
                uiState = uiState,
                currentTeacherToken = currentTeacherToken,
                successMessage = "同步成功，正在刷新云端课表...",
            )
            // Runs after reloadRemote returns, so it replaces any status message set during the
            // reload.
            uiState.value = uiState.value.copy(statusMessage = "已同步到云端")
        }
}
