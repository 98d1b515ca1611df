package com.qualadex.prototype

suspend fun checkCloudUpdateSecond(
    isTeacherMode: Boolean,
    fallback: com.qualadex.prototype.PrototypePayload,
    appContext: android.content.Context,
    currentClassId: androidx.compose.runtime.MutableState<String>,
    currentTeacherId: androidx.compose.runtime.MutableState<String>,
    isBusy: androidx.compose.runtime.MutableState<Boolean>,
    uiState: androidx.compose.runtime.MutableState<com.qualadex.prototype.PrototypeUiState>,
    currentTeacherToken: androidx.compose.runtime.MutableState<String>,
) {
    // State holders are passed rather than their values, so reloadRemote reads and writes the
    // caller's current ids, busy flag and uiState; the message describes the check.
    reloadRemote(
        isTeacherMode = isTeacherMode,
        fallback = fallback,
        context = appContext,
        currentClassId = currentClassId,
        currentTeacherId = currentTeacherId,
        isBusy = isBusy,
        uiState = uiState,
        currentTeacherToken = currentTeacherToken,
        successMessage = "检查云端更新...",
    )
}
