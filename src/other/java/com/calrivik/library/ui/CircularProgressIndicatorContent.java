/*
 * Holds the arguments of one CircularProgressIndicator_tAjK0ZQ call so the composition can rerun
 * it later. invoke takes the Composer from its first argument and ignores the second. It sends the
 * stored changed flags through Updater.updateChangedFlags and passes defaultFlags on untouched.
 */
package com.calrivik.library.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CircularProgressIndicatorContent implements Function2 {
    public final Modifier modifier;
    public final long color;
    public final float strokeWidth;
    public final long trackColor;
    /**
     * Kept as passed to the constructor and never modified, so each replay starts from the same
     * value.
     */
    public final int changed;
    public final int defaultFlags;

    public CircularProgressIndicatorContent(Modifier modifier, long j, float f, long j2, int i, int i2) {
        this.modifier = modifier;
        this.color = j;
        this.strokeWidth = f;
        this.trackColor = j2;
        this.changed = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Bit 0 is forced on before conversion, so a saved value of 0 enters as 1 and a saved 6
        // enters as 7.
        int updateChangedFlags = Updater.updateChangedFlags(this.changed | 1);
        IconsKt.CircularProgressIndicator_tAjK0ZQ(this.modifier, this.color, this.strokeWidth, this.trackColor, (Composer) obj, updateChangedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
