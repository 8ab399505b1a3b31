/* Stand-in for the NewPipe extractor's Localization: a language code and an optional country code. */
package org.schabi.newpipe.extractor.localization;

import java.util.Locale;

public final class Localization {
    public static final Localization DEFAULT = new Localization("en", "GB");

    private final String languageCode;
    private final String countryCode;

    public Localization(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode == null ? "" : countryCode;
    }

    public static Localization fromLocale(Locale locale) {
        return new Localization(locale.getLanguage(), locale.getCountry());
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return countryCode.isEmpty() ? languageCode : languageCode + "-" + countryCode;
    }
}
