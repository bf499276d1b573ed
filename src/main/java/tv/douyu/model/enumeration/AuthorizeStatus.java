package tv.douyu.model.enumeration;

/**
 * The older session state: signed in, not signed in, or signed in with an expired token.
 */
public enum AuthorizeStatus {
    Authorized, Unauthorized, AuthorizeExpired
}
