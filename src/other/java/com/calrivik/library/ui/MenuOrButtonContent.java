/*
 * Replays one of three composables from a single stored argument set: DropdownMenuItem,
 * OutlinedButton or TextButton. The menu constructor fixes classId at 0 and stores the text slot
 * and content lambda in textOrShape and contentOrColors. The button constructor takes classId from
 * its caller and stores a Shape and ButtonColors in those fields instead. invoke casts the two
 * fields back according to classId, so the constructor used and the classId value must agree.
 */
package com.calrivik.library.ui;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MenuOrButtonContent implements Function2 {
    // 0 restarts a dropdown menu item, 1 an outlined button, anything else a text button.
    public final byte classId;
    /**
     * Holds a ComposableLambdaImpl when classId is 0 and a Shape otherwise; the cast in invoke
     * follows classId.
     */
    public final Object textOrShape;
    public final Function0 onClick;
    public final Modifier modifier;
    /**
     * Holds the menu item's content Function2 when classId is 0 and ButtonColors for either
     * button.
     */
    public final Object contentOrColors;
    public final boolean enabled;
    public final PaddingValues contentPadding;

    /**
     * Callers must pass a non-zero b here; with 0, invoke would cast the Shape to
     * ComposableLambdaImpl and throw ClassCastException. Passing 1 gives an outlined button, and
     * any other value gives a text button.
     */
    public MenuOrButtonContent(Function0 function0, Modifier modifier, boolean z, Shape shape, ButtonColors buttonColors, PaddingValues paddingValues, int i, byte b) {
        this.classId = b;
        this.onClick = function0;
        this.modifier = modifier;
        this.enabled = z;
        this.textOrShape = shape;
        this.contentOrColors = buttonColors;
        this.contentPadding = paddingValues;
    }

    public MenuOrButtonContent(ComposableLambdaImpl composableLambdaImpl, Function0 function0, Modifier modifier, Function2 function2, boolean z, PaddingValues paddingValues, int i) {
        this.classId = (byte) 0;
        this.textOrShape = composableLambdaImpl;
        this.onClick = function0;
        this.modifier = modifier;
        this.contentOrColors = function2;
        this.enabled = z;
        this.contentPadding = paddingValues;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        Object obj3 = this.contentOrColors;
        Object obj4 = this.textOrShape;
        switch (this.classId) {
            case 0:
                // Flags here come from a fixed constant rather than stored ones, so the same value
                // reaches the callee on every replay.
                int updateChangedFlags = Updater.updateChangedFlags(7);
                IconsKt.DropdownMenuItem((ComposableLambdaImpl) obj4, this.onClick, this.modifier, (Function2) obj3, this.enabled, this.contentPadding, (Composer) obj, updateChangedFlags);
                return unit;
            case 1:
                // Both button branches pass the same constant, so OutlinedButton and TextButton
                // receive identical flags.
                int updateChangedFlags2 = Updater.updateChangedFlags(1572865);
                IconsKt.OutlinedButton(this.onClick, this.modifier, this.enabled, (Shape) obj4, (androidx.compose.material3.ButtonColors) obj3, this.contentPadding, (Composer) obj, updateChangedFlags2);
                return unit;
            default:
                int updateChangedFlags3 = Updater.updateChangedFlags(1572865);
                IconsKt.TextButton(this.onClick, this.modifier, this.enabled, (Shape) obj4, (androidx.compose.material3.ButtonColors) obj3, this.contentPadding, (Composer) obj, updateChangedFlags3);
                return unit;
        }
    }
}
