/*
 * Wraps the platform's default X509 trust manager so certificate checks can be made without
 * declaring CertificateException. The delegate is built once per instance, when the field is
 * initialized. Each check call passes straight through to it. A rejection escapes as the same
 * CertificateException object, thrown unchecked through a generic cast.
 */
package app.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager {
    /**
     * Built during construction, so a failing setup makes the constructor throw
     * IllegalStateException rather than any later check.
     */
    private final X509TrustManager platform = defaultTrustManager();

    /**
     * Uses the platform default trust store (null KeyStore) and returns the first X509 manager;
     * throws IllegalStateException when there is none or setup fails.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            // getDefaultAlgorithm names the platform's configured algorithm, so this follows the
            // system's trust settings.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Reached when the factory produced managers but none of them is an X509TrustManager.
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * The cast to T is erased at runtime, so calling with T = RuntimeException lets the compiler
     * accept throwing a checked exception without a throws clause; the object thrown is t itself,
     * not wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            platform.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // The caller still receives the original CertificateException, just undeclared.
            PlatformTrustManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            platform.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Same pass-through as for client chains: a server chain the platform rejects surfaces
            // as its own CertificateException.
            PlatformTrustManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Reports exactly what the platform manager lists as its trusted issuers.
        return platform.getAcceptedIssuers();
    }
}
