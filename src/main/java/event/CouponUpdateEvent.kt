package event

/** The points total after a prize was drawn; it replaces the shown points. */
data class CouponUpdateEvent(val points: Int)
