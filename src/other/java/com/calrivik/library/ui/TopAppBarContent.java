/*
 * Holds the arguments of a TopAppBar_iHT_50w call, including a float height and a scroll behavior.
 * It replays that call with the Composer given to invoke.
 */
package com.calrivik.library.ui;

import androidx.compose.material3.TopAppBarColors;
import androidx.compose.material3.TopAppBarScrollBehavior;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TopAppBarContent implements Function2 {
    public final ComposableLambdaImpl title;
    public final Modifier modifier;
    public final Function2 navigationIcon;
    public final Function3 actions;
    /**
     * Forwarded as is in fifth position; nothing here checks its range.
     */
    public final float height;
    public final TopAppBarColors colors;
    public final TopAppBarScrollBehavior scrollBehavior;

    /**
     * The trailing int is dropped, so the replay cannot carry the caller's flags.
     */
    public TopAppBarContent(ComposableLambdaImpl composableLambdaImpl, Modifier modifier, Function2 function2, Function3 function3, float f, TopAppBarColors topAppBarColors, TopAppBarScrollBehavior topAppBarScrollBehavior, int i) {
        this.title = composableLambdaImpl;
        this.modifier = modifier;
        this.navigationIcon = function2;
        this.actions = function3;
        this.height = f;
        this.colors = topAppBarColors;
        this.scrollBehavior = topAppBarScrollBehavior;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A constant 1 is converted instead of saved flags, so each replay passes the same value.
        int updateChangedFlags = Updater.updateChangedFlags(1);
        IconsKt.TopAppBar_iHT_50w(this.title, this.modifier, this.navigationIcon, this.actions, this.height, this.colors, this.scrollBehavior, (Composer) obj, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
