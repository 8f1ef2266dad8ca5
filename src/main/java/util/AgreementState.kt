/*
 * A single process-wide flag read by shouldShow and written by setShouldShow; it is kept only in
 * memory, so it is false again at every launch.
 */
package util

/**
 * Whether the agreement dialog may be shown. Off at process start, so the first screen's onCreate
 * does not show it; WelcomeActivity then sets it from the channel's showAgreement, and the dialog
 * comes after the splash. Cleared again once the dialog is shown.
 */
object AgreementState {
    private var show = false

    fun shouldShow(): Boolean = show

    fun setShouldShow(value: Boolean) {
        show = value
    }
}
