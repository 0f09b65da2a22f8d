/*
 * Fetches launcher data with the stored token, or an empty token when none is stored.
 */
package com.sylemex.launcher

import com.sylemex.launcher.api.ApiClient
import com.sylemex.launcher.api.LauncherResponse

fun loadLauncherData(activity: MainActivity): LauncherResponse? { return ApiClient.getLauncherData(activity.tokenManager.getToken() ?: "") }
