/*
 * Mutable holder whose sizes start at 0 and whose data starts null.
 */
package app.card

/** A cell of a LabelRow: its size in pixels (-1 and -2 are match and wrap) and the item it shows. */
class LabelCell {
    var width: Int = 0
    var height: Int = 0
    var data: Any? = null
}
