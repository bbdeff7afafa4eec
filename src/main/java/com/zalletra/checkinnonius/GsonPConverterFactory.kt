package com.zalletra.checkinnonius

import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Gson converter for the Nonius backend, which may answer in JSONP (`callback({...});`): the
 * padding is dropped before the JSON is read.
 */
class GsonPConverterFactory(private val gson: Gson = Gson()) : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
        Converter<ResponseBody, Any?> { body -> body.use { gson.fromJson<Any?>(unpad(it.string()), type) } }

    private fun unpad(text: String): String {
        val s = text.trim()
        // Text that isn't padded passes through trimmed. For example, `cb({"a":1});` gives
        // `{"a":1}`.
        return jsonp.matchEntire(s)?.groupValues?.get(1) ?: s
    }

    companion object {
        /**
         * DOT_MATCHES_ALL lets the padded JSON span several lines.
         */
        private val jsonp = Regex("^[\\w.$]+\\s*\\((.*)\\)\\s*;?$", RegexOption.DOT_MATCHES_ALL)
    }
}
