/*
 * Signs an administrator in for the current class and then reloads the schedule through
 * reloadRemote. The busy flag is raised first. A failed login writes its reason into the status
 * message, lowers the flag and stops before any refresh. A successful login clears the password,
 * refreshes, and then overwrites the status only when the data came from the cloud.
 */
package com.qualadex.prototype

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun loginAdminAndRefresh(
  isBusy: MutableState<Boolean>,
  currentClassId: MutableState<String>,
  username: MutableState<String>,
  password: MutableState<String>,
  isTeacherMode: Boolean,
  fallback: PrototypePayload,
  context: Context,
  currentTeacherId: MutableState<String>,
  uiState: MutableState<PrototypeUiState>,
  currentTeacherToken: MutableState<String>,
) {
  isBusy.value = true
  runCatching {
    adminLogin(
      currentClassId.value,
      username.value,
      password.value,
    )
  }.onFailure { throwable ->
    uiState.value = uiState.value.copy(statusMessage = "登录失败：${throwable.message ?: "未知错误"}")
    isBusy.value = false
    // Because onFailure is inline, this return leaves loginAdminAndRefresh itself, so reloadRemote
    // is skipped after a failed login.
    return
  }
  // The password is cleared only after a successful login, so a failed attempt keeps the typed
  // password for a retry.
  password.value = ""
  reloadRemote(
    isTeacherMode = isTeacherMode,
    fallback = fallback,
    context = context,
    currentClassId = currentClassId,
    currentTeacherId = currentTeacherId,
    isBusy = isBusy,
    uiState = uiState,
    currentTeacherToken = currentTeacherToken,
    successMessage = "管理员已登录，正在拉取云端课表...",
  )
  // Replaces reloadRemote's status only when the refresh came from the cloud; a fallback keeps its failure message.
  if (uiState.value.source == DataSource.REMOTE) {
    uiState.value = uiState.value.copy(statusMessage = "管理员已登录，云端课表已刷新")
  }
}
