package model

/** Asks the theme page to reload its data. */
class RefreshEvent
