package app.event

/** The user's new head portrait URL after it was changed. */
data class AvatarChangedEvent(val headPortrait: String?)
