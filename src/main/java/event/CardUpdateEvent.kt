package event

import com.selrito.androidtv.mvp.data.UserCard

/** Posted after a card changed on the server; holders showing the card with the same number update. */
data class CardUpdateEvent(val card: UserCard)
