package app.event

/** Name of what the theme player started playing. */
data class PlayingEvent(val name: String?)
