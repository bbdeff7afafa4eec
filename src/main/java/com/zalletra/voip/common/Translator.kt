/*
 * Translates through the function last set; with none set, or when it returns null, gives back the
 * key and not the fallback.
 */
package com.zalletra.voip.common

object Translator {
	private var translationFunction: ((String, String?) -> String?)? = null

	fun setTranslationFunction(f: (key: String, fallback: String?) -> String?) {
		translationFunction = f
	}

	fun tf(key: String, fallback: String? = null): String {
		return translationFunction?.invoke(key, fallback) ?: key
	}
}
