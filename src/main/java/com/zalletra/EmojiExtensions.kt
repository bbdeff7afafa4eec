/*
 * Extension helpers that turn letter codes into shifted code points, turn code point lists into
 * strings, and test whether text is made up only of EmojiCompat spans.
 */
package com.zalletra

import android.text.Spanned
import android.widget.TextView

import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.EmojiSpan

/**
 * Each uppercased char is shifted by a fixed offset and returned as lowercase hex with no prefix,
 * one string per input char.
 */
fun String.toEmojiUnicodeStr(): List<String> = this.toUpperCase().map { Integer.toHexString(it.toInt() + 0x1F1A5) }

/**
 * Every shifted value is above 0xFFFF, so Character.toChars gives a surrogate pair and a
 * two-letter code becomes four chars.
 */
fun String.countryCodeToFlagEmoji(): String = String(this.toUpperCase().map { it.toInt() + 0x1F1A5 }.flatMap { Character.toChars(it).asIterable() }.toCharArray())

fun IntArray.asUnicodeToString(): String = String(this.asIterable().flatMap { Character.toChars(it).asIterable() }.toCharArray())

fun List<Int>.asUnicodeToString(): String = String(this.flatMap { Character.toChars(it).asIterable() }.toCharArray())

fun Spanned.isEmojiOnly(): Boolean {
    val emojiSpans = this.getSpans(0, this.length, EmojiSpan::class.java)
    // True only when the span lengths add up to the whole length, so empty text also counts as
    // true.
    return emojiSpans.sumBy { this.getSpanEnd(it) - this.getSpanStart(it) } == this.length
}

fun TextView.isEmojiOnly(): Boolean {
    // Text that is not Spanned counts as not emoji-only.
    val spanned = (this.text as? Spanned) ?: return false

    val emojiSpans = spanned.getSpans(0, spanned.length, EmojiSpan::class.java)
    return emojiSpans.sumBy { spanned.getSpanEnd(it) - spanned.getSpanStart(it) } == spanned.length
}

fun CharSequence.isEmojiOnly(): Boolean {
    // EmojiCompat must already be initialized; a result that is not Spanned gives false.
    val processed = EmojiCompat.get().process(this)
    val spanned = (processed as? Spanned) ?: return false

    val emojiSpans = spanned.getSpans(0, spanned.length, EmojiSpan::class.java)
    return emojiSpans.sumBy { spanned.getSpanEnd(it) - spanned.getSpanStart(it) } == spanned.length
}
