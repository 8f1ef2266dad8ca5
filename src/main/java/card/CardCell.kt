/*
 * A mutable value holder: sizes and offsets start at 0 and data at null until a builder such as
 * InterestPresenter sets them.
 */
package card

/** A cell of a CardRow: its size and its offset inside the row in pixels, and the item it shows. */
class CardCell {
    var width: Int = 0
    var height: Int = 0
    var x: Int = 0
    var y: Int = 0
    var data: Any? = null
}
