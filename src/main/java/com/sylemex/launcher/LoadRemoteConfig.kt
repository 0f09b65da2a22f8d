/*
 * Fetches the remote configuration for a hotel id, which may be null.
 */
package com.sylemex.launcher

import com.sylemex.launcher.api.ApiClient
import com.sylemex.launcher.api.RemoteConfig

fun loadRemoteConfig(hotelId: Int?): RemoteConfig? { return ApiClient.getRemoteConfig(hotelId) }
