package model

/** The view id the cards of the first row move focus down to. */
data class NextFocusEvent(val nextFocusId: Int)
