package api

import android.content.Context
import common.ui.getDeviceName
import data.local.TokenUtil
import settings.LanguageManager
import okhttp3.Request

object RequestHeaders {


    /**
     * Returns a copy of the request; header() replaces any existing value of the same name, so
     * each call overwrites rather than duplicates.
     */
    fun withHeaders(originalRequest: Request, ctx: Context, hash: String): Request {
        val builder = originalRequest.newBuilder()
        builder.header("uuid", TokenUtil.getDeviceId(ctx))
        builder.header("model-name", ctx.getDeviceName())
        // Read on every call, so a retry after a token refresh picks up the newly saved token; a
        // request that names its own auth (registration, login, refresh) keeps it.
        builder.header("auth", originalRequest.header("auth") ?: TokenUtil.getAuthHeader(ctx, false))
        builder.header("version", "4.5.0")
        builder.header("platform", "ANDROID")
        builder.header("hash_sum", hash)

        // Язык запроса
        val languageManager = LanguageManager(ctx)
        builder.header("Accept-Language", languageManager.getCurrentLanguage().code)
        return builder.build()
    }


}
