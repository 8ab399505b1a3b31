package com.calrivik.library.media;

import kotlin.ranges.RangesKt;

/**
 * Polyphase resampler converting interleaved mono or stereo float PCM to 48 kHz,
 * using a Kaiser-windowed sinc low-pass split into [interpolation] phases.
 * Sources already at 48 kHz are marked [passthrough] and get no filter.
 */
public final class PolyphaseResampler {
    public static final float[] EMPTY = new float[0];
    /**
     * Stopband rejection target, in dB; drives the filter length.
     */
    private static final double STOPBAND_DB = 72.0;

    /**
     * interpolation and decimation are 48000 and inputRate, each divided by their GCD.
     */
    public final int interpolation;
    public final int decimation;
    public final int tapsPerPhase;
    public final float[][] coefficients;
    public final int channels;
    /** True when the input is already at 48 kHz. */
    public final boolean passthrough;

    /** Sample rate of the input, in Hz. */
    public final int inputRate;
    /** Input frames pushed so far. */
    public long framesIn;
    /** Input-frame position of the next output sample. */
    public long window;
    // Buffered interleaved input frames ([historyFrames] of them), starting at
    // absolute frame [historyStart].
    public float[] history;
    public int historyFrames;
    public long historyStart;
    /** Output phase in [0, interpolation). */
    public int phase;

    /**
     * inputRate must be positive and channels 1 or 2. The channel check runs only after the rate
     * check passes.
     */
    public PolyphaseResampler(int inputRate, int channels) {
            this.inputRate = inputRate;
            this.channels = channels;
            this.passthrough = inputRate == OpusPump.OPUS_SAMPLE_RATE;
            this.history = EMPTY;
            if (inputRate > 0) {
                if (channels < 1 || channels > 2) {
                    throw new IllegalArgumentException("channels must be 1..2");
                }
                // Greatest common divisor of the two rates.
                int g = inputRate;
                int h = OpusPump.OPUS_SAMPLE_RATE;
                while (h != 0) {
                    int r = g % h;
                    g = h;
                    h = r;
                }
                // For example, 44100 gives a GCD of 300, so 160/147, and 16000 gives 3/1. At 48000
                // both are 1.
                interpolation = OpusPump.OPUS_SAMPLE_RATE / g;
                decimation = inputRate / g;
                if (passthrough) {
                    // Passthrough builds no filter, so window also starts at 0.
                    tapsPerPhase = 0;
                    coefficients = new float[0][];
                } else {
                    double interp = interpolation;
                    // The result is always even and within 16..192. At 44100 the ratio term is 1,
                    // so ceil(40.12) * 2 = 82 taps. At 96000 the ratio is 2, giving 162.
                    tapsPerPhase = RangesKt.coerceIn(
                            (int) Math.ceil(Math.max(1.0d, decimation / interp) * STOPBAND_DB / 0.8973174016815847d / 2.0d)
                            * 2, 16, 192);

                    // Low-pass cutoff, normalized to the upsampled rate.
                    double cutoff = Math.min(inputRate, OpusPump.OPUS_SAMPLE_RATE) * 0.46875d / (interp * inputRate);
                    int prototypeLength = tapsPerPhase * interpolation;
                    double span = (double) (prototypeLength - 1);
                    double center = span / 2.0d;
                    // Kaiser window with beta 7.85726.
                    double i0Beta = besselI0(7.85726d);
                    double[] prototype = new double[prototypeLength];
                    for (int n = 0; n < prototypeLength; n++) {
                        // x runs from -1 to 1 across the prototype. span is never 0, because there
                        // are at least 16 taps.
                        double x = n * 2.0d / span - 1.0d;
                        double kaiser = besselI0(Math.sqrt(1.0d - x * x) * 7.85726d) / i0Beta;
                        // Scaling by twice the cutoff keeps the sinc's DC gain near 1 before
                        // normalizing.
                        double scale = cutoff * 2.0d;
                        double arg = (n - center) * scale;
                        double sinc;
                        if (arg == 0.0d) {
                            sinc = 1.0d;
                        } else {
                            double piArg = arg * Math.PI;
                            sinc = Math.sin(piArg) / piArg;
                        }
                        prototype[n] = scale * sinc * kaiser;
                    }
                    // Split the prototype filter into phases, each normalized to unit gain.
                    float[][] phases = new float[interpolation][];
                    for (int p = 0; p < interpolation; p++) {
                        double[] phaseTaps = new double[tapsPerPhase];
                        for (int k = 0; k < tapsPerPhase; k++) {
                            // Phase p takes every interpolation-th prototype tap, starting at p.
                            phaseTaps[k] = prototype[(k * interpolation) + p];
                        }
                        double sum = 0.0d;
                        for (int k = 0; k < phaseTaps.length; k++) {
                            sum += phaseTaps[k];
                        }
                        float[] normalized = new float[tapsPerPhase];
                        for (int k = 0; k < tapsPerPhase; k++) {
                            // Because each phase sums to 1, a constant input gives the same
                            // constant out whatever the phase.
                            normalized[k] = (float) (phaseTaps[k] / sum);
                        }
                        phases[p] = normalized;
                    }
                    coefficients = phases;
                }
                // This starts half a filter in, so the first output's leftmost tap is frame 0.
                this.window = tapsPerPhase / 2;
                return;
            }
            throw new IllegalArgumentException("rates must be positive");
    }

    /**
     * The zeroth-order modified Bessel function of the first kind, I0(x), by its power series
     * sum of ((x/2)^k / k!)^2, summed until a term no longer changes the total.
     */
    private static double besselI0(double x) {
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

    /**
     * Produces the outputs whose position is below outWindowEnd and whose leftmost tap is below
     * inputExclusiveEnd. A first pass only counts them.
     */
    public final float[] emit(long outWindowEnd, long inputExclusiveEnd) {
        long local = window;
        int ph = phase;
        int count = 0;
        while (true) {
            long leftmost = local - (tapsPerPhase / 2);
            if ((leftmost >= inputExclusiveEnd) || (local >= outWindowEnd)) {
                break;
            }
            count++;
            // Each output advances decimation/interpolation input frames, carrying the remainder
            // in the phase. This step must match the one in the output loop.
            int t = ph + decimation;
            local += t / interpolation;
            ph = t % interpolation;
        }
        // Returns the shared EMPTY array when no output is ready; callers must not write into it.
        if (count == 0) return EMPTY;
        float[] out = new float[count * channels];
        boolean ch2 = channels == 2;
        int idx = 0;
        for (int s = 0; s < count; s++) {
            float[] coeff = coefficients[phase];
            // Window samples taps-1..0 ending at the output position; taps outside
            // the buffered history are skipped.
            int j = (int) (window - historyStart);
            int firstTap = Math.max(0, j - historyFrames + 1);
            int lastTap = Math.min(tapsPerPhase - 1, j);
            float accL = 0f;
            float accR = 0f;
            // Indexing starts at frame j - firstTap and steps back one frame per tap.
            int hIdx = (j - firstTap) * channels;
            for (int tap = firstTap; tap <= lastTap; tap++) {
                float c = coeff[tap];
                accL += c * history[hIdx];
                if (ch2) accR += c * history[hIdx + 1];
                hIdx -= channels;
            }
            out[idx++] = accL;
            if (ch2) out[idx++] = accR;
            int t = phase + decimation;
            window += t / interpolation;
            phase = t % interpolation;
        }
        // Inputs older than tapsPerPhase-1 frames below the next window start can
        // never be touched again — drop them.
        long keepFrom = window - tapsPerPhase + 1L;
        long dropLong = keepFrom - historyStart;
        long historySize = historyFrames;
        // Never drops more than is buffered. A negative value drops nothing.
        int drop = (int) (dropLong > historySize ? historySize : dropLong);
        if (drop > 0) {
            int remaining = historyFrames - drop;
            // Shifts the kept frames to the front. The array itself is not shrunk.
            System.arraycopy(history, drop * channels, history, 0, remaining * channels);
            historyFrames = remaining;
            historyStart += drop;
        }
        return out;
    }
}
