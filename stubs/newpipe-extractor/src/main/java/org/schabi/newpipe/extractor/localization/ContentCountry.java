/* Stand-in for the NewPipe extractor's ContentCountry: the country whose content is asked for. */
package org.schabi.newpipe.extractor.localization;

public final class ContentCountry {
    public static final ContentCountry DEFAULT = new ContentCountry("GB");

    private final String countryCode;

    public ContentCountry(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return countryCode;
    }
}
