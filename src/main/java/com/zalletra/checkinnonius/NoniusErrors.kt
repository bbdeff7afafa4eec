package com.zalletra.checkinnonius

import com.zalletra.app.t
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.HttpException

/** The backend refused the guest's data; [code] is its error or HTTP status, the message is shown. */
class AuthenticationError(val code: String?, message: String?) : Exception(message)

/** The stay found does not identify the guest's room or reservation. */
class InvalidRoomInfoException(message: String) : Exception(message)

/** An HTTP error answer becomes an AuthenticationError with its status code; other errors pass on. */
internal fun <T> mapError(): Function<Throwable, SingleSource<T>> = Function { e ->
    Single.error<T>(if (e is HttpException) AuthenticationError(e.code().toString(), t("error_label")) else e)
}
