// Stand-in for androidx.emoji's FontRequestEmojiCompatConfig (androidx.emoji 1.x, not served):
// EmojiCompat set up with an emoji font from a font provider, by the served androidx.emoji2 one.
package androidx.emoji.text

import android.content.Context
import androidx.core.provider.FontRequest

class FontRequestEmojiCompatConfig(context: Context, request: FontRequest) :
        EmojiCompat.Config(androidx.emoji2.text.FontRequestEmojiCompatConfig(context, request))
