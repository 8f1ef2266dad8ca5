package model

/** Posted when a page with a player is paused. */
class PauseEvent
