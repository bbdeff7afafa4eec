package com.zalletra.voip.common

object TrClass {
	private var trfun: ((String, String?) -> String?)? = null

	fun setTranslationFunction(f: (key: String, defaultvalue: String?) -> String?) {
		trfun = f
	}

	fun tf(key: String, fallback: String? = null): String {
		// Falls back to the key itself when no function is set or it returns null.
		return trfun?.invoke(key, fallback) ?: key
	}
}
