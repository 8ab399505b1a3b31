/*
 * Captures the arguments of a flexible top app bar call and replays them when invoked with a
 * Composer. One instance serves both bar sizes: classId picks LargeFlexibleTopAppBar or
 * MediumFlexibleTopAppBar. Both branches pass the same eight stored values in the same order, so
 * only the target differs. The second invoke argument is ignored, and the saved changed flags are
 * forwarded with bit 0 set.
 */
package com.calrivik.library.ui;

import androidx.compose.material3.TopAppBarColors;
import androidx.compose.material3.TopAppBarScrollBehavior;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.BiasAlignment;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class FlexibleTopAppBarContent implements Function2 {
    // 0 restarts the large flexible app bar, anything else the medium one.
    public final byte classId;
    public final ComposableLambdaImpl title;
    public final Modifier modifier;
    public final Function2 navigationIcon;
    public final Function2 subtitle;
    public final Function3 actions;
    public final BiasAlignment.Horizontal horizontalAlignment;
    public final TopAppBarColors colors;
    public final TopAppBarScrollBehavior scrollBehavior;
    /**
     * Flags of the captured call, kept unchanged so that every replay converts the same starting
     * value.
     */
    public final int changed;

    public FlexibleTopAppBarContent(ComposableLambdaImpl composableLambdaImpl, Modifier modifier, Function2 function2, Function2 function22, Function3 function3, BiasAlignment.Horizontal horizontal, TopAppBarColors topAppBarColors, TopAppBarScrollBehavior topAppBarScrollBehavior, int i, byte b) {
        this.classId = b;
        this.title = composableLambdaImpl;
        this.modifier = modifier;
        this.navigationIcon = function2;
        this.subtitle = function22;
        this.actions = function3;
        this.horizontalAlignment = horizontal;
        this.colors = topAppBarColors;
        this.scrollBehavior = topAppBarScrollBehavior;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        int i2 = this.changed;
        byte b = this.classId;
        // Only 0 selects the large bar; any other byte, such as 1 or -1, falls to the medium one.
        switch (b) {
            case 0:
                Composer composer = (Composer) obj;
                // Oring in 1 before conversion means a saved value of 4 is handed to
                // Updater.updateChangedFlags as 5.
                int updateChangedFlags = Updater.updateChangedFlags(i2 | 1);
                IconsKt.LargeFlexibleTopAppBar(this.title, this.modifier, this.navigationIcon, this.subtitle, this.actions, this.horizontalAlignment, this.colors, this.scrollBehavior, composer, updateChangedFlags);
                return unit;
            default:
                Composer composer2 = (Composer) obj;
                // Same flag handling as the large branch, so switching classId changes only which
                // composable runs.
                int updateChangedFlags2 = Updater.updateChangedFlags(i2 | 1);
                IconsKt.MediumFlexibleTopAppBar(this.title, this.modifier, this.navigationIcon, this.subtitle, this.actions, this.horizontalAlignment, this.colors, this.scrollBehavior, composer2, updateChangedFlags2);
                return unit;
        }
    }
}
