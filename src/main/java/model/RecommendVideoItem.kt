package model

import com.selrito.androidtv.mvp.data.Recommend
import player.PlayerSource

/**
 * A card that plays source inline under a cover image. shouldFocus makes the card take focus once
 * after it is bound; focusSubColumn makes it move focus down to the child column. The label shows
 * "new" (isNew, labelType "0") or "free", and none when isLabelHidden.
 */
class RecommendVideoItem(
    val coverUrl: String?,
    var shouldFocus: Boolean,
    val source: PlayerSource,
    val recommend: Recommend? = null,
    var focusSubColumn: Boolean = false,
    val isNew: Boolean = false,
    val labelType: String? = null,
    val isLabelHidden: Boolean = false
)
