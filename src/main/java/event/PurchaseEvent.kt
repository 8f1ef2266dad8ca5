package event

/** Posted after a purchase; the details page reloads. */
class PurchaseEvent
