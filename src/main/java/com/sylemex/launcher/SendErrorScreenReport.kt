/*
 * Sends a stack trace with the stored token, or "unknown", and swallows any exception.
 */
package com.sylemex.launcher

import com.sylemex.launcher.api.ApiClient

fun sendErrorScreenReport(activity: MainActivity, stackTrace: String) { try { ApiClient.sendCrashReport(activity.tokenManager.getToken() ?: "unknown", stackTrace) } catch (e: Exception) { } }
