// Stand-in for androidx.emoji's EmojiCompat (androidx.emoji 1.x, not served): set up and used
// through the served androidx.emoji2 EmojiCompat; process() marks each emoji with an
// androidx.emoji.text.EmojiSpan.
package androidx.emoji.text

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

class EmojiCompat private constructor(private val delegate: androidx.emoji2.text.EmojiCompat) {

    abstract class InitCallback {
        open fun onInitialized() {}
        open fun onFailed(throwable: Throwable?) {}
    }

    open class Config(internal val delegate: androidx.emoji2.text.EmojiCompat.Config) {
        /** Whether emoji the system can show are replaced too. */
        fun setReplaceAll(replaceAll: Boolean): Config = apply { delegate.setReplaceAll(replaceAll) }
    }

    fun registerInitCallback(callback: InitCallback) {
        delegate.registerInitCallback(object : androidx.emoji2.text.EmojiCompat.InitCallback() {
            override fun onInitialized() = callback.onInitialized()
            override fun onFailed(throwable: Throwable?) = callback.onFailed(throwable)
        })
    }

    /** [text] with its emoji marked by EmojiSpans (throws until the emoji font has loaded). */
    fun process(text: CharSequence): CharSequence {
        val processed = delegate.process(text) ?: return text
        if (processed !is Spanned) return processed
        val spannable = processed as? Spannable ?: SpannableString(processed)
        for (span in spannable.getSpans(0, spannable.length, androidx.emoji2.text.EmojiSpan::class.java)) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            val flags = spannable.getSpanFlags(span)
            spannable.removeSpan(span)
            spannable.setSpan(EmojiSpan(span), start, end, flags)
        }
        return spannable
    }

    /**
     * init() and get() return a new wrapper on every call, while androidx.emoji returns its one
     * instance, so identity checks fail here.
     */
    companion object {
        @JvmStatic
        fun init(config: Config): EmojiCompat = EmojiCompat(androidx.emoji2.text.EmojiCompat.init(config.delegate))

        @JvmStatic
        fun get(): EmojiCompat = EmojiCompat(androidx.emoji2.text.EmojiCompat.get())
    }
}
