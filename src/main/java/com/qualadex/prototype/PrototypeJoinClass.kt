/*
 * Redeems a class code and stores the result in exactly one of two roles: teacher or class member.
 * Whichever branch runs fills its own fields and blanks the other role's fields in memory, in
 * prefs and in secPrefs. This keeps a device from holding both identities at once. The teacher
 * token lives only in secPrefs. Any exception surfaces as classError and leaves the input open.
 */
package com.qualadex.prototype

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal suspend fun joinClass(
  prefs: SharedPreferences,
  secPrefs: SharedPreferences,
  classCode: MutableState<String>,
  currentTeacherId: MutableState<String>,
  currentTeacherName: MutableState<String>,
  currentTeacherToken: MutableState<String>,
  currentClassId: MutableState<String>,
  currentClassName: MutableState<String>,
  showClassInput: MutableState<Boolean>,
  classError: MutableState<String>,
  isJoining: MutableState<Boolean>,
) {
  try {
    // Trimming keeps stray spaces out of the lookup; an empty code is still sent.
    val code = classCode.value.trim()
    val result = joinClassByCode(code)
    if (result.isTeacher) {
      // In the teacher case, the result's classId and className are reused as the teacher's id and
      // name.
      currentTeacherId.value = result.classId
      currentTeacherName.value = result.className
      currentTeacherToken.value = result.teacherToken
      currentClassId.value = ""
      currentClassName.value = ""
      prefs.edit()
        .putString("teacher_id", result.classId)
        .putString("teacher_name", result.className)
        .remove("class_id")
        .remove("class_name")
        .apply()
      secPrefs.edit().putString("teacher_token", result.teacherToken).apply()
    } else {
      currentClassId.value = result.classId
      currentClassName.value = result.className
      currentTeacherId.value = ""
      currentTeacherName.value = ""
      currentTeacherToken.value = ""
      prefs.edit()
        .putString("class_id", result.classId)
        .putString("class_name", result.className)
        .remove("teacher_id")
        .remove("teacher_name")
        .apply()
      // Joining as a class member drops any stored teacher token, so no earlier teacher session
      // survives.
      secPrefs.edit().remove("teacher_token").apply()
    }
    // The input is hidden and the error cleared only on success; on failure both stay, so the user
    // can correct the code.
    showClassInput.value = false
    classError.value = ""
  } catch (e: Exception) {
    classError.value = e.message ?: "加入失败"
  }
  // Placed after the try/catch, so the joining flag drops after both success and a caught failure.
  isJoining.value = false
}
