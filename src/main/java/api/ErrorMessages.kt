/*
 * Turns failed Retrofit responses and network exceptions into user-facing text or dialogs.
 * getErrorMessage returns a message for the caller to show, showError builds and shows the dialog
 * itself, and getConnectionErrorMessage covers failures where no response arrived. Both response
 * methods map 404 to the generic unavailable message. For 426 they show a non-cancelable update
 * dialog and return nothing further. For other codes they read the reason field of a JSON error
 * body.
 */
package api

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import common.ui.isNetworkConnected
import org.json.JSONObject
import retrofit2.Response
import java.net.SocketTimeoutException
import tj.humo.transfer.R

/**
 * Утилиты для обработки ошибок HTTP и сетевых ошибок.
 */
object ErrorMessages {

    /**
     * Извлекает сообщение об ошибке из ответа Retrofit.
     */
    fun getErrorMessage(ctx: Context, response: Response<*>): String? {
        // This check runs before the when below, so a 404 never reaches the error-body parsing and
        // its body is left unread.
        if (response.raw().code == 404) {
            return ctx.resources.getString(R.string.all_error_service_is_temporarily_unavailable)
        }

        when (response.raw().code) {
            426 -> { // Обновление приложения
                val builder = AlertDialog.Builder(ctx)
                // Requires a non-null JSON error body holding reason; this parse has no fallback
                // message.
                val json = JSONObject(response.errorBody()!!.string())
                builder.setMessage(json.getString("reason"))
                builder.setCancelable(false)
                builder.setPositiveButton(ctx.resources.getString(R.string.all_update),
                    MarketClickListener(ctx, 1))
                builder.setNegativeButton(ctx.resources.getString(R.string.settings_logout),
                    DialogActionListener(0, ctx))
                builder.show()
                // Null tells the caller that the dialog already covers the error and there is no
                // text to show.
                return null
            }

            else -> {
                val errorBody = response.errorBody()
                return if (errorBody != null) {
                    try {
                        // string() reads and closes the body, so it can be consumed only once;
                        // {"reason":"Limit exceeded"} yields "Limit exceeded".
                        JSONObject(errorBody.string()).getString("reason")
                    } catch (e: Exception) {
                        // Сообщение об ошибке, если JSON парсинг не удался
                        ctx.resources.getString(R.string.all_error_service_is_temporarily_unavailable)
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * Определяет, является ли сбой сетевым (нет интернета, таймаут) или серверным.
     */
    fun getConnectionErrorMessage(mContext: Context, t: Throwable): String {
        // Connectivity is checked first, so a timeout that happens while offline still reports no
        // internet connection.
        return if (!mContext.isNetworkConnected()) {
            // Отсутствие подключения к интернету
            mContext.resources.getString(R.string.all_no_internet_connection)
        } else if (t is SocketTimeoutException) {
            // Таймаут сети
            mContext.resources.getString(R.string.all_service_is_temporarily_unavailable)
        } else {
            // Ошибка соединения с сервером или другие ошибки
            mContext.resources.getString(R.string.all_can_not_connect_to_server)
        }
    }

    /**
     * Отображает стандартное сообщение об ошибке в AlertDialog.
     */
    fun showError(ctx: Context, response: Response<*>, canAction: Boolean) {
        var errorMessage: String? = null

        when (response.raw().code) {

            404 -> {
                errorMessage = ctx.resources.getString(R.string.all_error_service_is_temporarily_unavailable)
            }

            426 -> { // Обновление приложения
                val builder = AlertDialog.Builder(ctx)
                val jObjError = JSONObject(response.errorBody()!!.string())
                builder.setMessage(jObjError.getString("reason"))
                builder.setCancelable(false)
                builder.setPositiveButton(ctx.resources.getString(R.string.all_update),
                    MarketClickListener(ctx, 0))
                builder.setNegativeButton(ctx.resources.getString(R.string.settings_logout),
                    FinishAffinityListener(ctx, canAction))
                builder.show()
                return // Диалог уже показан, выходим
            }

            else -> { // Другие ошибки (например, 500)
                errorMessage = if (response.errorBody() != null) {
                    try {
                        JSONObject(response.errorBody()!!.string()).getString("reason")
                    } catch (e: Exception) {
                        ctx.resources.getString(R.string.all_error_service_is_temporarily_unavailable)
                    }
                } else {
                    null
                }
            }
        }

        // Показать диалог только если есть сообщение
        if (errorMessage != null) {
            val builder = AlertDialog.Builder(ctx)
            builder.setMessage(errorMessage)

            // With canAction set, the dialog cannot be dismissed by back or outside taps, only
            // through its OK button.
            if (canAction) {
                builder.setCancelable(false)
            }

            builder.setPositiveButton(ctx.resources.getString(R.string.title_ok),
                SettingsDialogListener(ctx, canAction))

            // Requires ctx to be an Activity, since the cast fails for any other Context. A
            // finishing Activity gets no dialog.
            if (!(ctx as Activity).isFinishing) {
                builder.show()
            }
        }
    }
}
