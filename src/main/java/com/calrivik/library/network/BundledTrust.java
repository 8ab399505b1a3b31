/*
 * Builds, once per trust bundle, an SSLSocketFactory and X509TrustManager pair that trusts only CA
 * certificates read from app assets. createFactory runs under a lock: it returns a cached pair if
 * present, otherwise loads each asset path of the bundle into an empty in-memory KeyStore,
 * skipping assets that fail, then feeds that store to a TrustManagerFactory and a TLS SSLContext.
 * The finished pair is published by replacing the shared volatile cache map. Every failure path
 * returns null and caches nothing, so a later call tries again.
 */
package com.calrivik.library.network;

import android.content.Context;
import android.util.Log;

import kotlin.io.CloseableKt;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.Pair;

public final class BundledTrust {

    public static final BundledTrust INSTANCE = new BundledTrust();
    /**
     * Replaced, never modified in place: createFactory assigns a fresh map, so a thread reading
     * this volatile field sees either the whole old map or the whole new one.
     */
    public static volatile Map cache = Collections.emptyMap();

    private static final String TAG = "BundledTrust";

    /**
     * Locks the instance, so a second caller waits for a first build to finish and then gets the
     * cached pair instead of loading the assets again.
     */
    public final Pair createFactory(Context context) {
        TrustBundle bundle = TrustBundle.MUSICBRAINZ;
        synchronized (this) {
            Pair cached = (Pair) cache.get(bundle);
            if (cached != null) {
                return cached;
            }
            List assetPaths = bundle.assetPaths();
            if (assetPaths.isEmpty()) {
                Log.w(TAG, "Bundle " + bundle + " has no asset paths");
                return null;
            }
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream creates an empty store; setCertificateEntry below
                // requires the store to be initialized first.
                keyStore.load(null, null);
                Iterator iterator = assetPaths.iterator();
                int index = 0;
                int loaded = 0;
                while (iterator.hasNext()) {
                    // index counts every attempted asset, including failed ones, so the third path
                    // gets an alias starting ca-2- even if the first two failed.
                    int nextIndex = index + 1;
                    String path = (String) iterator.next();
                    try {
                        InputStream stream = context.getAssets().open(path);
                        try {
                            Certificate certificate = certificateFactory.generateCertificate(stream);
                            X509Certificate x509Certificate;
                            if (certificate instanceof X509Certificate) {
                                x509Certificate = (X509Certificate) certificate;
                            } else {
                                x509Certificate = null;
                            }
                            if (x509Certificate != null) {
                                // Aliases mix position and path hash, so the same path listed
                                // twice yields two entries instead of one overwriting the other.
                                keyStore.setCertificateEntry("ca-" + index + "-" + path.hashCode(), x509Certificate);
                                loaded++;
                            } else {
                                Log.w(TAG, "Asset " + path + " did not decode to X509Certificate");
                            }
                        } catch (Throwable t) {
                            // The stream goes to CloseableKt.closeFinally on both the failure path and
                            // the normal path.
                            CloseableKt.closeFinally(stream, t);
                            // The rethrow lands in the per-asset catch below, which logs and moves
                            // on; an Error passes both catch (Exception) blocks and leaves
                            // createFactory.
                            throw t;
                        }
                        CloseableKt.closeFinally(stream, null);
                    } catch (Exception e) {
                        // A broken asset is skipped; the remaining ones are still tried
                        Log.w(TAG, "Failed to load CA asset " + path + ": " + e.getMessage());
                    }
                    index = nextIndex;
                }

                // Returning here leaves cache untouched, so the next call reads the assets again.
                if (loaded == 0) {
                    Log.w(TAG, "No CAs loaded for bundle " + bundle + " (checked " + assetPaths.size()
                            + " assets) — falling back to system trust");
                    return null;
                }

                // The factory sees only the bundled CAs, so the trust managers it yields accept
                // chains rooted in those certificates alone.
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                X509TrustManager x509TrustManager = null;
                for (TrustManager manager : trustManagers) {
                    if (manager instanceof X509TrustManager) {
                        x509TrustManager = (X509TrustManager) manager;
                        break;
                    }
                }

                if (x509TrustManager == null) {
                    Log.e(TAG, "No X509TrustManager found for bundle " + bundle);
                    return null;
                }

                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; null randomness selects
                // the default source.
                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
                SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                Pair pair = new Pair(socketFactory, x509TrustManager);
                // Copy-on-write: an empty cache becomes an immutable single-entry map, otherwise
                // the old entries are copied into a new LinkedHashMap and the bundle is added.
                Map current = cache;
                Map updated;
                if (current.isEmpty()) {
                    updated = Collections.singletonMap(bundle, pair);
                } else {
                    updated = new LinkedHashMap<>(current);
                    updated.put(bundle, pair);
                }
                cache = updated;
                Log.i(TAG, "Bundle " + bundle + " loaded " + loaded + " roots");
                return pair;
            } catch (Exception e) {
                Log.e(TAG, "Failed to create factory for bundle " + bundle, e);
                return null;
            }
        }
    }
}
