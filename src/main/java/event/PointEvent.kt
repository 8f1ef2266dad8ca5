package event

/** Posted after a page of point rows was inserted; the row with this data index takes focus. */
data class PointEvent(val index: Int)
