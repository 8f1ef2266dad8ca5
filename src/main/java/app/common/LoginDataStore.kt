/*
 * One instance for the process; loginData changes only through update and is never cleared here,
 * so it stays null until the first update.
 */
package app.common

import com.selrito.androidtv.mvp.data.LoginData

/**
 * The answer of the last successful login or register, kept in memory for this process (the token
 * itself is stored in AppPreferences by whoever calls update).
 */
class LoginDataStore private constructor() {

    var loginData: LoginData? = null
        private set

    fun update(data: LoginData) {
        loginData = data
    }

    companion object {
        val instance = LoginDataStore()
    }
}
