package app.shared

/**
 * The object AppUtils creates once when it is first used. AppUtils reads nothing from it, so it
 * holds no state.
 */
class SharedInstance
