/*
 * Wraps ProvideTextStyle with a TextStyle and a content lambda in two ways. The three-argument
 * constructor sets classId to 0, which reruns ProvideTextStyle with fixed flags. The two-argument
 * constructor sets classId to 1, which acts as composable content and uses the incoming int flags
 * to decide whether to call ProvideTextStyle or skip. Unlike the other classes here, invoke reads
 * its second argument, so that argument must be a Number.
 */
package com.calrivik.library.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.OpaqueKey;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextStyleContent implements Function2 {
    // 0 restarts ProvideTextStyle, anything else runs it as composable content.
    public final byte classId;
    public final TextStyle style;
    public final Function2 content;

    public TextStyleContent(TextStyle textStyle, Function2 function2, int i) {
        this.classId = (byte) 0;
        this.style = textStyle;
        this.content = function2;
    }

    public TextStyleContent(TextStyle textStyle, Function2 function2) {
        this.classId = (byte) 1;
        this.style = textStyle;
        this.content = function2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();

        Unit unit = Unit.INSTANCE;
        Function2 function2 = this.content;
        TextStyle textStyle = this.style;
        switch (this.classId) {
            case 0:
                IconsKt.ProvideTextStyle(textStyle, function2, composer, Updater.updateChangedFlags(1));
                return unit;
            default:
                GapComposer gapComposer = (GapComposer) composer;
                // For flags 2, bit 0 is 0 and the low two bits equal 2, so both tests are false.
                // When shouldExecute returns false, the group is skipped to its end.
                if (gapComposer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    OpaqueKey opaqueKey = ComposerKt.invocation;
                    // Passes 0 as flags, unlike the restart branch, which converts a constant 1.
                    IconsKt.ProvideTextStyle(textStyle, function2, gapComposer, 0);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return unit;
        }
    }
}
