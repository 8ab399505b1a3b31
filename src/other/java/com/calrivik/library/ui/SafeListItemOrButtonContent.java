/*
 * Lets one class replay either SafeListItemLayout or Button with a Composer. The ListItemColors
 * constructor sets classId to 0 and the Function0 constructor sets it to 1. Each constructor fills
 * the shared Object fields with the values its own target expects. invoke reads those fields into
 * locals and casts them back by classId, so the field roles stay consistent as long as instances
 * come only from these constructors. In both branches the saved changed flags get bit 0 set and
 * pass through Updater.updateChangedFlags.
 */
package com.calrivik.library.ui;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonElevation;
import androidx.compose.material3.ListItemColors;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SafeListItemOrButtonContent implements Function2 {
    // 0 restarts the list item layout, anything else a button.
    public final byte classId;
    /**
     * Holds a ListItemColors for the list item and the onClick Function0 for the button; invoke
     * casts it to match.
     */
    public final Object colorsOrOnClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final PaddingValues contentPadding;
    /**
     * Together with contentOrColors and contentOrElevation, carries either the three list item
     * slot lambdas in order or the button's Shape, ButtonColors and ButtonElevation.
     */
    public final Object contentOrShape;
    public final Object contentOrColors;
    public final Object contentOrElevation;
    /**
     * Passed unchanged as the trailing content in both branches, whichever composable runs.
     */
    public final ComposableLambdaImpl content;
    public final int changed;

    public SafeListItemOrButtonContent(Function0 function0, Modifier modifier, boolean z, Shape shape, ButtonColors buttonColors, ButtonElevation buttonElevation, PaddingValues paddingValues, ComposableLambdaImpl composableLambdaImpl, int i) {
        this.classId = (byte) 1;
        this.colorsOrOnClick = function0;
        this.modifier = modifier;
        this.enabled = z;
        this.contentOrShape = shape;
        this.contentOrColors = buttonColors;
        this.contentOrElevation = buttonElevation;
        this.contentPadding = paddingValues;
        this.content = composableLambdaImpl;
        this.changed = i;
    }

    public SafeListItemOrButtonContent(ListItemColors listItemColors, Modifier modifier, boolean z, PaddingValues paddingValues, Function2 function2, Function2 function22, Function2 function23, ComposableLambdaImpl composableLambdaImpl, int i) {
        this.classId = (byte) 0;
        this.colorsOrOnClick = listItemColors;
        this.modifier = modifier;
        this.enabled = z;
        this.contentPadding = paddingValues;
        this.contentOrShape = function2;
        this.contentOrColors = function22;
        this.contentOrElevation = function23;
        this.content = composableLambdaImpl;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        int i2 = this.changed;
        Object obj3 = this.contentOrElevation;
        Object obj4 = this.contentOrColors;
        Object obj5 = this.contentOrShape;
        Object obj6 = this.colorsOrOnClick;
        switch (this.classId) {
            case 0:
                int updateChangedFlags = Updater.updateChangedFlags(i2 | 1);
                // Slot order must match the list item constructor: function2, function22 and
                // function23 land in the three arguments after contentPadding.
                IconsKt.SafeListItemLayout((ListItemColors) obj6, this.modifier, this.enabled, this.contentPadding, (Function2) obj5, (Function2) obj4, (Function2) obj3, this.content, (Composer) obj, updateChangedFlags);
                return unit;
            default:
                int updateChangedFlags2 = Updater.updateChangedFlags(i2 | 1);
                // The casts here only succeed for instances built by the Function0 constructor,
                // which is the only one that sets classId to 1.
                IconsKt.Button((Function0) obj6, this.modifier, this.enabled, (Shape) obj5, (ButtonColors) obj4, (ButtonElevation) obj3, this.contentPadding, this.content, (Composer) obj, updateChangedFlags2);
                return unit;
        }
    }
}
