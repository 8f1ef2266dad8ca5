package event

/** Posted when a details page stops its playback. */
class PlayPauseEvent
