package model

/** The "load more" entry at the end of a paged list. */
class MoreItem
