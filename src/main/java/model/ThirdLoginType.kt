/*
 * Every getter may return null, so a provider can leave out any value it does not have.
 */
package model

/**
 * What a third-party sign-in hands back: the provider (loginType) and the account it gave, which
 * the login dialog passes on to the server and keeps for the profile.
 */
interface ThirdLoginType {
    fun loginType(): String?
    fun openId(): String?
    fun nickName(): String?
    fun avatarUrl(): String?
}
