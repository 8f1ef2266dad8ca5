package event

/** The teacher's new favourite state (1 = followed) after a follow request succeeded. */
data class TeacherFocusEvent(val favorite: Int)
