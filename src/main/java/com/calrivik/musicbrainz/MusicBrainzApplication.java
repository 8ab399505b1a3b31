/*
 * Runs at process start. It configures the shared NetworkClient's TLS trust from the MUSICBRAINZ
 * bundle, then initializes NewPipe with an MbDownloader and the device locale and country. Trust
 * setup runs while holding the NetworkClient lock. It repeats only when the client is
 * uninitialized, uses a different bundle, or has no socket factory. An exception during setup is
 * logged and still marks the client initialized.
 */
package com.calrivik.musicbrainz;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.calrivik.library.network.BundledTrust;
import com.calrivik.library.network.NetworkClient;
import com.calrivik.library.network.TrustBundle;
import com.calrivik.musicbrainz.data.download.MbDownloader;

import java.util.Locale;

import javax.net.ssl.SSLSocketFactory;

import kotlin.Pair;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

public final class MusicBrainzApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        NetworkClient networkClient = NetworkClient.INSTANCE;
        TrustBundle trustBundle = TrustBundle.MUSICBRAINZ;
        // Locks the singleton so concurrent initializers cannot interleave writes to
        // NetworkClient's static fields.
        synchronized (networkClient) {
            Context applicationContext = getApplicationContext();
            // A null factory always satisfies this test, so a bundle that produced none is retried
            // on every call.
            if (!NetworkClient.initialized || trustBundle != NetworkClient.currentBundle || NetworkClient.defaultSslSocketFactory == null) {
                try {
                    // The bundle is recorded before the factory attempt, so it stays set even if
                    // createFactory throws.
                    NetworkClient.currentBundle = trustBundle;
                    BundledTrust bundledTrust = BundledTrust.INSTANCE;
                    Pair trust = bundledTrust.createFactory(applicationContext);
                    // A null pair and a pair with a null first element both leave no custom
                    // factory.
                    NetworkClient.defaultSslSocketFactory = trust != null ? (SSLSocketFactory) trust.getFirst() : null;
                    if (NetworkClient.defaultSslSocketFactory == null) {
                        Log.w("NetworkClient", "Bundle " + trustBundle + " produced no factory (missing DERs?), falling back to system trust");
                    } else {
                        Log.i("NetworkClient", "Initialized with bundle " + trustBundle);
                    }
                    NetworkClient.initialized = true;
                } catch (Exception e) {
                    Log.e("NetworkClient", "init failed for bundle " + trustBundle + ", falling back to system", e);
                    NetworkClient.initialized = true;
                }
            }
        }
        MbDownloader mbDownloader = new MbDownloader();
        Locale locale = Locale.getDefault();
        Localization localization = Localization.fromLocale(locale);
        // A locale with no region yields an empty country code, which maps to
        // ContentCountry.DEFAULT.
        ContentCountry contentCountry = localization.getCountryCode().length() == 0 ? ContentCountry.DEFAULT : new ContentCountry(localization.getCountryCode());
        NewPipe.init(mbDownloader, localization, contentCountry);
    }
}
