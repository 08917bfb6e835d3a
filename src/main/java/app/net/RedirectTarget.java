package app.net;

/**
 * Gives the URL that a redirect goes on to, or null to stop there and return the redirect itself.
 */
interface RedirectTarget {
    String getUrl();
}
