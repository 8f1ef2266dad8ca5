package event

/** Points added to (or, negative, taken from) the shown total, with the sign-in status (0 = not signed in today). */
data class PointsUpdateEvent(val addedPoints: Int, val signStatus: Int)
