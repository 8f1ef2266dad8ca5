package event

/** The episode whose rxTag equals tag is now playing; episode rows update their selection. */
data class VideoSelectEvent(val tag: String?)
