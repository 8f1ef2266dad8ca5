package l4;

/**
 * Handed to LoginProvider.login to hear back from a channel's own sign-in.
 */
public interface ThirdLoginCallback {
}
