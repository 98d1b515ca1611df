/*
 * Asks reloadRemote to check for cloud updates. It forwards each mode flag, fallback payload and
 * state holder unchanged and adds only a fixed status text. Its body is identical to
 * checkCloudUpdateSecond.
 */
package com.qualadex.prototype

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun checkCloudUpdateFirst(
    isTeacherMode: Boolean,
    fallback: PrototypePayload,
    appContext: Context,
    currentClassId: MutableState<String>,
    currentTeacherId: MutableState<String>,
    isBusy: MutableState<Boolean>,
    uiState: MutableState<PrototypeUiState>,
    currentTeacherToken: MutableState<String>,
) {
    // The successMessage text means "checking cloud updates".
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
