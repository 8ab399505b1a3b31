/*
 * Captures every argument of a settings select row and replays them when called as a composable
 * Function2, so the row can be recomposed from this object alone. invoke takes the Composer from
 * obj, ignores obj2, and forwards the seven stored values to IconsKt.SettingsSelectRow with
 * updateChangedFlags(1) as its changed flags.
 */
package com.calrivik.library.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsSelectRowContent implements Function2 {
    public final String title;
    public final Object value;
    public final List options;
    public final Function1 onChange;
    public final Function1 onItemClick;
    public final Modifier modifier;
    public final boolean enabled;

    /**
     * The trailing int is not kept; only the seven values that invoke reads back are stored.
     */
    public SettingsSelectRowContent(String str, Object obj, List list, Function1 function1, Function1 function12, Modifier modifier, boolean z, int i) {
        this.title = str;
        this.value = obj;
        this.options = list;
        this.onChange = function1;
        this.onItemClick = function12;
        this.modifier = modifier;
        this.enabled = z;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        IconsKt.SettingsSelectRow(
                this.title,
                this.value,
                this.options,
                this.onChange,
                this.onItemClick,
                this.modifier,
                this.enabled, composer, Updater.updateChangedFlags(1)
        );
        return Unit.INSTANCE;
    }
}
