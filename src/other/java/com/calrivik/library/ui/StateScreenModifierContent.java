/*
 * Replays one of two composable calls that take only a Modifier plus an int, chosen by the
 * constructor used. Variant 0 calls IconsKt.LoadingState, passing flags with bit 0 set as its
 * changed flags. Variant 1 calls AndroidCursorHandle_androidKt.DefaultCursorHandle with
 * updateChangedFlags(1), and passes flags as its final argument.
 */
package com.calrivik.library.ui;

import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StateScreenModifierContent implements Function2 {
    public final byte variant;
    public final Modifier modifier;
    public final int flags;

    public StateScreenModifierContent(Modifier modifier, int i) {
        this.variant = (byte) 0;
        this.modifier = modifier;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                IconsKt.LoadingState(this.modifier, composer, Updater.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                AndroidCursorHandle_androidKt.DefaultCursorHandle(this.modifier, composer2, Updater.updateChangedFlags(1), this.flags);
                return Unit.INSTANCE;
        }
    }

    public StateScreenModifierContent(Modifier modifier, int i, int i2) {
        // The middle int is not kept; only i2 reaches invoke, as flags.
        this.variant = (byte) 1;
        this.modifier = modifier;
        this.flags = i2;
    }
}
