/*
 * Holds a private flag that starts false and can only be read.
 */
package app.dalvonex

object SwitchState {
    private var enabled = false

    fun isEnabled(): Boolean = enabled
}
