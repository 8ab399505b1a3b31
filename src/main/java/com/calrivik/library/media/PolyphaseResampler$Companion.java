package com.calrivik.library.media;

/** PolyphaseResampler's static helper: the Kaiser window's Bessel function. */
public final class PolyphaseResampler$Companion {
    /**
     * The zeroth-order modified Bessel function of the first kind, I0(x), by its power series
     * sum of ((x/2)^k / k!)^2, summed until a term no longer changes the total.
     */
    public static double besselI0(double x) {
        double sum = 1.0d;
        double term = 1.0d;
        double half = x / 2.0d;
        for (int k = 1; k < 500; k++) {
            term *= half / k;
            double add = term * term;
            sum += add;
            if (add < sum * 1e-17) break;
        }
        return sum;
    }
}
