/*
 * Stores the arguments of an error-state call and replays them when invoked as a composable
 * Function2. invoke takes the Composer from obj and ignores obj2. It calls IconsKt.ErrorState with
 * the title, modifier, message, action label and action callback. The stored changed flags, with
 * bit 0 set, go through updateChangedFlags, and the defaults mask is passed unchanged.
 */
package com.calrivik.library.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StateScreenErrorContent implements Function2 {
    public final String title;
    public final Modifier modifier;
    public final String message;
    public final String actionLabel;
    public final Function0 onAction;
    public final int changed;
    public final int defaults;

    public StateScreenErrorContent(String str, Modifier modifier, String str2, String str3, Function0 function0, int i, int i2) {
        this.title = str;
        this.modifier = modifier;
        this.message = str2;
        this.actionLabel = str3;
        this.onAction = function0;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        IconsKt.ErrorState(this.title,
                this.modifier,
                this.message,
                this.actionLabel,
                this.onAction,
                composer,
                Updater.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
