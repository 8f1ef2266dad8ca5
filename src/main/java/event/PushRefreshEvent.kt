package event

/** Posted when a push message asks for a refresh; the profile page reloads. */
class PushRefreshEvent
