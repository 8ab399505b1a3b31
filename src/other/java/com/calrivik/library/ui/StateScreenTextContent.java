/*
 * Draws a fixed string as composable content that takes three arguments: the first is ignored, the
 * second is the Composer and the third is the changed flags. Variant 0 shows the text with
 * Text_Nvy7gAk and its default styling. Any other variant fills the available width and pads 16 on
 * every side. It then shows the text in the theme's bodyMedium style and onSurfaceVariant colour
 * through IconsKt.Text__4IGK_g.
 */
package com.calrivik.library.ui;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialTheme$Values;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class StateScreenTextContent implements Function3 {
    public final byte variant;
    public final String text;

    public StateScreenTextContent(String str, byte b) {
        this.variant = b;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.variant) {
            case 0: {
                int intValue = ((Number) obj3).intValue();
                GapComposer gapComposer = (GapComposer) ((Composer) obj2);
                // This test masks 0x11 rather than 3. Flags 16 give 16 & 0x11 = 16, so the second
                // argument is false, and with bit 0 clear the call can skip to the group end.
                // Flags 17 give 17, which makes the second argument true and sets bit 0.
                if (gapComposer.shouldExecute(intValue & 1, (intValue & 0x11) != 16)) {
                    TextKt.Text_Nvy7gAk(this.text,
                            null,
                            0L, 0L, 0L, null, 0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            gapComposer,
                            0,
                            0, 262142);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                int intValue2 = ((Number) obj3).intValue();
                GapComposer gapComposer2 = (GapComposer) ((Composer) obj2);
                if (gapComposer2.shouldExecute(intValue2 & 1, (intValue2 & 0x11) != 16)) {
                    // fillMaxWidth comes before padding, so the 16 dp inset is taken inside the
                    // full width rather than added to it.
                    Modifier modifierFillMaxWidth = Modifier.Companion_2.then(SizeKt.FillWholeMaxWidth);
                    Modifier modifierPadding_3ABfNKs = OffsetKt.padding_3ABfNKs(modifierFillMaxWidth, 16.0f);
                    StaticProvidableCompositionLocal local = MaterialThemeKt._localMaterialTheme;
                    // The theme local is consumed twice, once for the text style and once for the
                    // colour.
                    TextStyle bodyMedium = ((MaterialTheme$Values) gapComposer2.consume(local)).typography.bodyMedium;
                    long onSurfaceVariant = ((MaterialTheme$Values) gapComposer2.consume(local)).colorScheme.onSurfaceVariant;
                    IconsKt.Text__4IGK_g(this.text,
                            modifierPadding_3ABfNKs, onSurfaceVariant, 0L, 0L, null, 0L,
                            0,
                            false,
                            0,
                            0,
                            bodyMedium,
                            gapComposer2,
                            48, 0, 65528);
                } else {
                    gapComposer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
