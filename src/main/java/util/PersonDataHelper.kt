/*
 * Gets the user's data for a screen according to the login state. A logged-in user's data comes
 * straight from the user-info request. Otherwise the same observer goes to the login dialog, which
 * delivers the data after a successful login.
 */
package util

import app.presenter.DataObserver
import app.util.AppUtils
import app.util.LoginManager
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.ui.activity.BaseActivity
import network.ApiService

/**
 * The signed-in user's data for a screen that needs it.
 */
object PersonDataHelper {
    /**
     * Logged in: loads the user's data and hands it to observer. Logged out: opens the login
     * dialog instead, on its login page (login true) or its register page (false); observer then
     * gets the data loaded after the login.
     */
    fun requestPersonData(activity: BaseActivity, login: Boolean, observer: DataObserver<PersonData>?) {
        if (AppUtils.isLoggedIn()) {
            activity.requestNetworkData(ApiService.requestUserInfo(), observer)
        } else {
            LoginManager.showLogin(activity, login, observer)
        }
    }
}
