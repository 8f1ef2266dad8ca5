package model

/** The favourite state (1 = favourite) of the program with this id after a favourite request succeeded. */
data class PlayEvent(val videoId: String?, val favorite: Int)
