/*
 * Captures a Scaffold_zOzJ79U call, including its bars, snackbar host, floating action button and
 * its position, colors and body. It reruns that call when invoked with a Composer, returning Unit
 * and ignoring the second argument.
 */
package com.calrivik.library.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScaffoldContent implements Function2 {
    public final Modifier modifier;
    public final ComposableLambdaImpl topBar;
    public final Function2 snackbarHost;
    public final Function2 floatingActionButton;
    public final Function2 bottomBar;
    /**
     * Stored as a plain int and forwarded unchanged; this class gives it no meaning of its own.
     */
    public final int floatingActionButtonPosition;
    /**
     * Colors are kept as raw long values and passed straight through along with contentColor, so
     * no conversion happens here.
     */
    public final long containerColor;
    public final long contentColor;
    public final ComposableLambdaImpl content;
    public final int changed;

    public ScaffoldContent(Modifier modifier, ComposableLambdaImpl composableLambdaImpl, Function2 function2, Function2 function22, Function2 function23, int i, long j, long j2, ComposableLambdaImpl composableLambdaImpl2, int i2) {
        this.modifier = modifier;
        this.topBar = composableLambdaImpl;
        this.snackbarHost = function2;
        this.floatingActionButton = function22;
        this.bottomBar = function23;
        this.floatingActionButtonPosition = i;
        this.containerColor = j;
        this.contentColor = j2;
        this.content = composableLambdaImpl2;
        this.changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Bit 0 is forced on, so a saved value of 0 enters the conversion as 1 and a saved 1 stays
        // 1.
        int updateChangedFlags = Updater.updateChangedFlags(this.changed | 1);
        IconsKt.Scaffold_zOzJ79U(this.modifier, this.topBar, this.snackbarHost, this.floatingActionButton, this.bottomBar, this.floatingActionButtonPosition, this.containerColor, this.contentColor, this.content, (Composer) obj, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
