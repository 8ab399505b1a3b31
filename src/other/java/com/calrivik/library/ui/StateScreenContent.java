/*
 * Stores the arguments of one of two composable calls and replays them when invoked as a
 * Function2. Variant 0, set by the String constructor, calls IconsKt.EmptyState. Variant 1, set by
 * the PopupPositionProvider constructor, calls AndroidPopup_androidKt.Popup. title, message and
 * modifier are typed Object because each variant stores different types in them, and invoke casts
 * them back by variant. Both branches ignore obj2, pass the stored changed value with bit 0 set
 * through updateChangedFlags, and pass defaults unchanged.
 */
package com.calrivik.library.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.AndroidPopup_androidKt;
import androidx.compose.ui.window.PopupPositionProvider;
import androidx.compose.ui.window.PopupProperties;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StateScreenContent implements Function2 {
    public final byte variant;
    /**
     * Holds the String title for variant 0, or the PopupPositionProvider for variant 1.
     */
    public final Object title;
    /**
     * Holds the message String for variant 0, or the Function0 given as Popup's second argument
     * for variant 1.
     */
    public final Object message;
    public final Object modifier;
    public final Function2 content;
    public final int changed;
    public final int defaults;

    public StateScreenContent(PopupPositionProvider popupPositionProvider, Function0 function0, PopupProperties popupProperties, ComposableLambdaImpl composableLambdaImpl, int i, int i2) {
        this.variant = (byte) 1;
        this.title = popupPositionProvider;
        this.message = function0;
        this.modifier = popupProperties;
        this.content = composableLambdaImpl;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                IconsKt.EmptyState(
                        (String) this.title,
                        (Modifier) this.modifier,
                        (String) this.message,
                        this.content,
                        composer,
                        Updater.updateChangedFlags(this.changed | 1),
                        this.defaults);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                AndroidPopup_androidKt.Popup((PopupPositionProvider) this.title, (Function0) this.message, (PopupProperties) this.modifier, (ComposableLambdaImpl) this.content, composer2, Updater.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }

    public StateScreenContent(String str, Modifier modifier, String str2, Function2 function2, int i, int i2) {
        this.variant = (byte) 0;
        this.title = str;
        this.modifier = modifier;
        this.message = str2;
        this.content = function2;
        this.changed = i;
        this.defaults = i2;
    }
}
