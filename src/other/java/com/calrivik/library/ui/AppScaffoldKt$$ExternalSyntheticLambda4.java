/*
 * A two-argument composable callback that renders IconsKt.AppTopBar from seven values captured at
 * construction. $r8$classId selects the mode: 0 is the normal body, which asks the GapComposer
 * whether to run and otherwise skips the group; 1 forwards the Composer with a fixed changed mask
 * derived from 1. Both modes pass the same captured values in the same order.
 */
package com.calrivik.library.ui;

import androidx.compose.material3.TopAppBarScrollBehavior;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.OpaqueKey;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class AppScaffoldKt$$ExternalSyntheticLambda4 implements Function2 {
    public final byte $r8$classId;
    public final Function2 actions;
    public final AppBarAlignment alignment;
    public final ComposableLambdaImpl content;
    public final Function2 navigationIcon;
    public final TopAppBarScrollBehavior scrollBehavior;
    public final AppBarSize size;
    public final Function3 title;

    /**
     * Sets $r8$classId to 1; the trailing int is not stored.
     */
    public /* synthetic */ AppScaffoldKt$$ExternalSyntheticLambda4(ComposableLambdaImpl composableLambdaImpl, Function2 function2, Function2 function22, Function3 function3, AppBarAlignment appBarAlignment, AppBarSize appBarSize, TopAppBarScrollBehavior topAppBarScrollBehavior, int i) {
        this.$r8$classId = 1;
        this.content = composableLambdaImpl;
        this.navigationIcon = function2;
        this.actions = function22;
        this.title = function3;
        this.alignment = appBarAlignment;
        this.size = appBarSize;
        this.scrollBehavior = topAppBarScrollBehavior;
    }

    /**
     * Sets $r8$classId to 0 for the body mode.
     */
    public AppScaffoldKt$$ExternalSyntheticLambda4(ComposableLambdaImpl composableLambdaImpl, Function2 function2, Function2 function22, Function3 function3, AppBarAlignment appBarAlignment, AppBarSize appBarSize, TopAppBarScrollBehavior topAppBarScrollBehavior) {
        this.$r8$classId = 0;
        this.content = composableLambdaImpl;
        this.navigationIcon = function2;
        this.actions = function22;
        this.title = function3;
        this.alignment = appBarAlignment;
        this.size = appBarSize;
        this.scrollBehavior = topAppBarScrollBehavior;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                Composer composer = (Composer) obj;
                int changed = ((Integer) obj2).intValue();
                GapComposer gapComposer = (GapComposer) composer;
                // shouldExecute gets bit 0 of changed and whether the low two bits differ from 2;
                // changed=2 yields (0, false), while changed=3 yields (1, true).
                if (gapComposer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    OpaqueKey opaqueKey = ComposerKt.invocation;
                    IconsKt.AppTopBar(this.content, this.navigationIcon, this.actions, this.title, this.alignment, this.size, this.scrollBehavior, gapComposer, 0);
                } else {
                    // When shouldExecute declines, the top bar call is skipped and the composer
                    // moves to the end of the current group.
                    gapComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                ((Number) obj2).intValue();
                // The mask passed on comes from the constant 1, not from the caller's value.
                int updateChangedFlags = Updater.updateChangedFlags(1);
                IconsKt.AppTopBar(this.content, this.navigationIcon, this.actions, this.title, this.alignment, this.size, this.scrollBehavior, (Composer) obj, updateChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
