/*
 * Stores the arguments of a Tab_RFMEUTM call and reruns that call with the Composer handed to
 * invoke.
 */
package com.calrivik.library.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TabContent implements Function2 {
    public final boolean selected;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final Function2 content;
    public final long contentColor;

    /**
     * The trailing int is not stored; the flags used on replay come from a constant in invoke
     * instead.
     */
    public TabContent(boolean z, Function0 function0, Modifier modifier, boolean z2, Function2 function2, long j, int i) {
        this.selected = z;
        this.onClick = function0;
        this.modifier = modifier;
        this.enabled = z2;
        this.content = function2;
        this.contentColor = j;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every replay passes the same fixed value, whatever the original call's flags were.
        int updateChangedFlags = Updater.updateChangedFlags(24577);
        IconsKt.Tab_RFMEUTM(this.selected, this.onClick, this.modifier, this.enabled, this.content, this.contentColor, (Composer) obj, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
