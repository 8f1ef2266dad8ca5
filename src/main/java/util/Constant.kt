package util

/**
 * Process-wide flags shared between the Application and the screens.
 */
object Constant {
    /**
     * Set while the app itself sends the user to the launcher, so going to the background then
     * does not end the process. App clears it on every activity create, start and resume.
     */
    var isOpenLauncherPage = false
}
