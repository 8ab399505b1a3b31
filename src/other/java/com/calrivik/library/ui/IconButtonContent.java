/*
 * Stores the arguments of an IconButton call and replays them through invoke. invoke takes the
 * Composer from its first argument, ignores the second and returns Unit.
 */
package com.calrivik.library.ui;

import androidx.compose.material3.IconButtonColors;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconButtonContent implements Function2 {
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final IconButtonColors colors;
    public final ComposableLambdaImpl content;
    /**
     * Kept as passed; invoke ors in 1 and converts the result on each call, so a saved 2 becomes 3
     * before Updater.updateChangedFlags sees it.
     */
    public final int changed;

    public IconButtonContent(Function0 function0, Modifier modifier, boolean z, IconButtonColors iconButtonColors, ComposableLambdaImpl composableLambdaImpl, int i) {
        this.onClick = function0;
        this.modifier = modifier;
        this.enabled = z;
        this.colors = iconButtonColors;
        this.content = composableLambdaImpl;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int updateChangedFlags = Updater.updateChangedFlags(this.changed | 1);
        // The argument order here matches the constructor order, so a new field must be added in
        // both places to reach IconButton.
        IconsKt.IconButton(this.onClick, this.modifier, this.enabled, this.colors, this.content, (Composer) obj, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
