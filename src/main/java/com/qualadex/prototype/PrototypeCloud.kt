/*
 * Talks to the schedule cloud over JSON HTTP and keeps one disk cache per mode. Every request goes
 * through callCloud, which sends the process-wide session cookie, checks the shared ok/error
 * envelope and returns the raw reply for the caller to decode. Any Set-Cookie in a reply, such as
 * the one at login, replaces the stored cookie. Teacher calls carry the id and token in the query
 * instead. reloadRemote fetches, writes the cache and publishes a fresh uiState, falling back to
 * the cache or the bundled payload when the fetch fails.
 */
package com.qualadex.prototype

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * ignoreUnknownKeys lets each reply be decoded twice: once as the ok/error envelope and once as
 * its own response type, which has other fields.
 */
internal val PrototypeJson = Json { ignoreUnknownKeys = true }

/** The cloud's base URL; tests point it at their own server. */
internal var cloudBaseUrl = "http://127.0.0.1:8787"

// The admin session cookie the cloud set at login; sent with every later call.
private var sessionCookie: String? = null

/**
 * Form-style encoding, so a space becomes "+" and "&" becomes "%26", and ids or tokens can't break
 * the query string.
 */
private fun query(value: String) = URLEncoder.encode(value, "UTF-8")

// POSTs body when given, else GETs. Replies carry ok and error; ok false throws the error text.
private suspend fun callCloud(path: String, body: String? = null): String = withContext(Dispatchers.IO) {
    // Each call opens its own connection, and the finally block disconnects it on success or
    // failure.
    val connection = URL(cloudBaseUrl + path).openConnection() as HttpURLConnection
    try {
        // Times are in milliseconds: 3 s to connect and 5 s per read. A timeout throws, and
        // callers treat that as the cloud being down.
        connection.connectTimeout = 3000
        connection.readTimeout = 5000
        sessionCookie?.let { connection.setRequestProperty("Cookie", it) }
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading responseCode sends the request. Bodies of 4xx and 5xx replies come from
        // errorStream, so the cloud's own error text can still reach the ok/error check.
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        // Only the name=value part before the first ';' is kept, so attributes such as Path are
        // never sent back.
        connection.getHeaderField("Set-Cookie")?.let { sessionCookie = it.substringBefore(';') }
        // A reply with no body gives a null stream, and then the HTTP status code becomes the
        // error text.
        val text = stream?.bufferedReader()?.use { it.readText() } ?: throw IOException("HTTP ${connection.responseCode}")
        val status = PrototypeJson.decodeFromString(LoginResponse.serializer(), text)
        // When the reply says ok false but gives no error, a generic failure message is thrown.
        if (!status.ok) throw IOException(status.error ?: "云端请求失败")
        text
    } finally {
        connection.disconnect()
    }
}

/**
 * The join code goes in a JSON body {"code": ...}. The reply's is_teacher flag picks which fields
 * fill the result.
 */
internal suspend fun joinClassByCode(code: String): JoinResult {
    val text = callCloud("/api/join", PrototypeJson.encodeToString(mapOf("code" to code)))
    val reply = PrototypeJson.decodeFromString(JoinResponse.serializer(), text)
    // A teacher's id and name travel in the class fields of the result.
    return if (reply.is_teacher) {
        JoinResult(reply.teacher_id, reply.teacher_name, isTeacher = true, teacherToken = reply.teacher_token)
    } else {
        JoinResult(reply.class_id, reply.class_name)
    }
}

/**
 * Any session cookie this reply sets is stored by callCloud and sent with every later call.
 */
internal suspend fun adminLogin(classId: String, username: String, password: String) {
    callCloud(
        "/api/admin/login",
        PrototypeJson.encodeToString(mapOf("class_id" to classId, "username" to username, "password" to password)),
    )
}

internal suspend fun adminLogout(classId: String) {
    callCloud("/api/admin/logout", PrototypeJson.encodeToString(mapOf("class_id" to classId)))
}

/**
 * Only the in-memory cookie is dropped; nothing on disk holds it.
 */
internal fun clearSessionCookies() {
    sessionCookie = null
}

internal suspend fun syncToRemote(classId: String, payload: PrototypePayload, baseVersion: String) =
    saveRemote("/api/save?class_id=${query(classId)}", payload, baseVersion)

internal suspend fun syncTeacherToRemote(teacherId: String, token: String, payload: PrototypePayload, baseVersion: String) =
    saveRemote("/api/teacher/save?teacher_id=${query(teacherId)}&token=${query(token)}", payload, baseVersion)

/**
 * Failures come back as a Result instead of a throw, carrying the cloud's error text. A save reply
 * without meta yields null.
 */
private suspend fun saveRemote(path: String, payload: PrototypePayload, baseVersion: String): Result<RemoteMeta?> =
    runCatching {
        // Only settings, templates, courses and overrides are sent, plus the version this device
        // last saw.
        val body = SavePayload(payload.settings, payload.timeTemplates, payload.courses, payload.overrides, baseVersion)
        val text = callCloud(path, PrototypeJson.encodeToString(SavePayload.serializer(), body))
        PrototypeJson.decodeFromString(SaveResponse.serializer(), text).meta
    }

internal suspend fun fetchRemote(isTeacherMode: Boolean, classId: String, teacherId: String, token: String): DecodedRemote {
    val path = if (isTeacherMode) {
        "/api/teacher/bootstrap?teacher_id=${query(teacherId)}&token=${query(token)}"
    } else {
        "/api/bootstrap?class_id=${query(classId)}"
    }
    // The cloud's nested DTOs are copied into the local DTO types, so cached, fetched and bundled
    // schedules share one payload shape. A special date with no note gets "".
    val remote = PrototypeJson.decodeFromString(RemoteBootstrapPayload.serializer(), callCloud(path))
    val settings = remote.settings
    val payload = PrototypePayload(
        SettingsDto(
            settings.termName,
            settings.semesterStart,
            settings.totalWeeks,
            settings.specialDates.map { SpecialDateDto(it.date, it.type, it.effectiveDay, it.note.orEmpty()) },
        ),
        remote.timeTemplates.map { template ->
            TimeTemplateDto(template.id, template.name, template.slots.map { TimeSlotDto(it.id, it.label, it.startTime, it.endTime) })
        },
        remote.courses.map {
            CourseDto(
                it.id, it.name, it.day, it.weeksRaw, it.location, it.colorKey, it.scheduleMode,
                it.templateId, it.slotIds, it.startTime, it.endTime, it.className,
            )
        },
        remote.overrides,
    )
    // With no meta or version the version is "", which the screen then hides.
    return DecodedRemote(payload, remote.meta?.version.orEmpty(), remote.is_admin)
}

// Class and teacher schedules are cached apart, each with the version it was fetched or saved at.
private fun cacheFile(context: Context, isTeacherMode: Boolean) =
    File(context.filesDir, if (isTeacherMode) "teacher_cache.json" else "class_cache.json")

internal fun writeCache(context: Context, payload: PrototypePayload, version: String, isTeacherMode: Boolean) {
    // The whole cache file for the mode is overwritten with the payload and its version.
    cacheFile(context, isTeacherMode).writeText(PrototypeJson.encodeToString(CloudCache.serializer(), CloudCache(payload, version)))
}

/**
 * A missing file or unreadable JSON both give null, so the caller falls back to the bundled
 * schedule.
 */
internal fun readCache(context: Context, isTeacherMode: Boolean): CloudCache? = runCatching {
    PrototypeJson.decodeFromString(CloudCache.serializer(), cacheFile(context, isTeacherMode).readText())
}.getOrNull()

internal suspend fun reloadRemote(
    isTeacherMode: Boolean,
    fallback: PrototypePayload,
    context: Context,
    currentClassId: MutableState<String>,
    currentTeacherId: MutableState<String>,
    isBusy: MutableState<Boolean>,
    uiState: MutableState<PrototypeUiState>,
    currentTeacherToken: MutableState<String>,
    successMessage: String,
) {
    // The busy flag disables the cloud buttons first. While the fetch runs, the status line shows
    // the caller's message.
    isBusy.value = true
    uiState.value = uiState.value.copy(statusMessage = successMessage)
    runCatching {
        fetchRemote(isTeacherMode, currentClassId.value, currentTeacherId.value, currentTeacherToken.value)
    }.onSuccess { remote ->
        writeCache(context, remote.payload, remote.version, isTeacherMode)
        // A new state is built instead of a copy, so isAdmin comes only from this reply.
        uiState.value = PrototypeUiState(
            payload = remote.payload,
            source = DataSource.REMOTE,
            statusMessage = "云端课表已更新",
            isAdmin = remote.isAdmin,
            isTeacher = isTeacherMode,
            lastRemoteVersion = remote.version,
        )
    }.onFailure { throwable ->
        // The cloud failed: the cached copy, else the bundled schedule.
        val cache = readCache(context, isTeacherMode)
        // On failure admin rights are dropped. The version shown is the cache's, or "" when only
        // the bundled schedule is left.
        uiState.value = PrototypeUiState(
            payload = cache?.payload ?: fallback,
            source = DataSource.LOCAL_FALLBACK,
            statusMessage = "云端不可用（${throwable.message ?: "未知错误"}），" +
                if (cache != null) "显示缓存课表" else "显示内置课表",
            isAdmin = false,
            isTeacher = isTeacherMode,
            lastRemoteVersion = cache?.version.orEmpty(),
        )
    }
    // Cleared after either branch has set the new state.
    isBusy.value = false
}
