/*
 * Refreshes cloud data by forwarding all shared state to reloadRemote with a fixed status text.
 * Unlike the login and logout paths, it does not set isBusy itself before the reload.
 */
package com.qualadex.prototype

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun refreshCloud(
  isTeacherMode: Boolean,
  fallback: PrototypePayload,
  context: Context,
  currentClassId: MutableState<String>,
  currentTeacherId: MutableState<String>,
  isBusy: MutableState<Boolean>,
  uiState: MutableState<PrototypeUiState>,
  currentTeacherToken: MutableState<String>,
) {
  reloadRemote(
    isTeacherMode = isTeacherMode,
    fallback = fallback,
    context = context,
    currentClassId = currentClassId,
    currentTeacherId = currentTeacherId,
    isBusy = isBusy,
    uiState = uiState,
    currentTeacherToken = currentTeacherToken,
    successMessage = "正在刷新云端数据...",
  )
}
