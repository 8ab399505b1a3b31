/*
 * Keeps every argument of a ListItem_HXNGIdc call so it can be rerun with a new Composer. invoke
 * forwards the headline, modifier, overline, supporting and leading slots and the colors in the
 * order they were stored.
 */
package com.calrivik.library.ui;

import androidx.compose.material3.ListItemColors;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListItemContent implements Function2 {
    public final ComposableLambdaImpl headlineContent;
    public final Modifier modifier;
    public final Function2 overlineContent;
    public final Function2 supportingContent;
    public final Function2 leadingContent;
    public final ListItemColors colors;
    public final int changed;
    /**
     * Passed to the callee unchanged, unlike changed, which gets bit 0 set and goes through
     * Updater.updateChangedFlags.
     */
    public final int defaultFlags;

    public ListItemContent(ComposableLambdaImpl composableLambdaImpl, Modifier modifier, Function2 function2, Function2 function22, Function2 function23, ListItemColors listItemColors, int i, int i2) {
        this.headlineContent = composableLambdaImpl;
        this.modifier = modifier;
        this.overlineContent = function2;
        this.supportingContent = function22;
        this.leadingContent = function23;
        this.colors = listItemColors;
        this.changed = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first invoke argument must be a Composer for the cast below to succeed; the second
        // argument is never read.
        int updateChangedFlags = Updater.updateChangedFlags(this.changed | 1);
        IconsKt.ListItem_HXNGIdc(this.headlineContent, this.modifier, this.overlineContent, this.supportingContent, this.leadingContent, this.colors, (Composer) obj, updateChangedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
