/*
 * Ends the current session and reloads the view. In admin mode it first asks the server to log
 * out. Session cookies are then always cleared locally, and reloadRemote reloads with a status
 * text chosen by mode.
 */
package com.qualadex.prototype

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun logoutAndRefresh(
  isTeacherMode: Boolean,
  isBusy: MutableState<Boolean>,
  currentClassId: MutableState<String>,
  fallback: PrototypePayload,
  context: Context,
  currentTeacherId: MutableState<String>,
  uiState: MutableState<PrototypeUiState>,
  currentTeacherToken: MutableState<String>,
) {
  isBusy.value = true
  // The result is discarded, so a failed server logout still goes on to clear cookies and refresh.
  runCatching {
    // 教师模式下跳过 adminLogout，只清除会话 Cookie
    if (!isTeacherMode) {
      adminLogout(currentClassId.value)
    }
  }
  clearSessionCookies()
  reloadRemote(
    isTeacherMode = isTeacherMode,
    fallback = fallback,
    context = context,
    currentClassId = currentClassId,
    currentTeacherId = currentTeacherId,
    isBusy = isBusy,
    uiState = uiState,
    currentTeacherToken = currentTeacherToken,
    successMessage = if (isTeacherMode) "正在刷新..." else "已退出管理员，正在刷新游客视图...",
  )
}
