/*
 * Wraps a color together with either a string or a composable lambda, so the pair can be passed on
 * as two-argument composable content. The constructor that is used fixes the variant, and invoke
 * switches on it. Variant 0 casts content to String and draws it as text in the stored color.
 * Variants 1 to 3 cast content to Function2 and pass it, with the color, to
 * SizeKt.Decoration_Iv8Zu3U. The content type must match the variant, or the cast in invoke throws
 * ClassCastException.
 */
package com.calrivik.library.ui;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.geometry.SizeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SettingsComponentsContent implements Function2 {
    /**
     * Chooses the branch in invoke. The String constructor sets 0 and the int constructor sets 3.
     * The byte constructor takes any caller-given value, and any value other than 0, 1 or 2 falls
     * to the default branch.
     */
    public final byte variant;
    public final long color;
    public final Object content;

    public SettingsComponentsContent(long color, String content) {
        this.variant = 0;
        this.content = content;
        this.color = color;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // variant 0 shows text; the others draw a decoration around the content
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                GapComposer gapComposer = (GapComposer) composer;
                // The body runs only when shouldExecute agrees; otherwise the group is skipped via
                // skipToGroupEnd. Flags 2 give 2 & 3 = 2, so the second argument is false and bit
                // 0 is clear; flags 3 give bit 0 set and a second argument of true.
                if (gapComposer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    TextKt.Text_Nvy7gAk((String) this.content,
                            null,
                            this.color,
                            0L, 0L, null, 0L,
                            0,
                            false,
                            0,
                            0,
                            null
                            , gapComposer, 0,
                            0,
                            262138);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                GapComposer gapComposer2 = (GapComposer) composer2;
                if (gapComposer2.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2)) {
                    // Variants 1 and 2 run identical code.
                    SizeKt.Decoration_Iv8Zu3U(this.color, (Function2) this.content, gapComposer2, 0);
                } else {
                    gapComposer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Number) obj2).intValue();
                GapComposer gapComposer3 = (GapComposer) composer3;
                if (gapComposer3.shouldExecute(intValue3 & 1, (intValue3 & 3) != 2)) {
                    SizeKt.Decoration_Iv8Zu3U(this.color, (Function2) this.content, gapComposer3, 0);
                } else {
                    gapComposer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer4 = (Composer) obj;
                // The default branch ignores obj2 and never checks shouldExecute, so it always
                // calls the decoration, with updateChangedFlags(1) as the changed argument.
                SizeKt.Decoration_Iv8Zu3U(this.color, (Function2) this.content, composer4, Updater.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
        }
    }

    public SettingsComponentsContent(long color, Function2 content, byte b) {
        this.variant = b;
        this.color = color;
        this.content = content;
    }

    public SettingsComponentsContent(long color, Function2 content, int i) {
        // The int argument is not stored, so this constructor always yields variant 3, the
        // unconditional decoration branch.
        this.variant = 3;
        this.color = color;
        this.content = content;
    }
}
