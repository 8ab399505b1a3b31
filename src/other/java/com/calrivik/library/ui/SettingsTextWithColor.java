/*
 * Draws a string in the theme's bodySmall style. Its colour is either the theme's onSurfaceVariant
 * or a fixed colour chosen at construction. invoke runs as a composable Function2: it checks the
 * changed flags in obj2, reads the Material theme through the composer, and hands the text, colour
 * and style to TextKt.Text_Nvy7gAk.
 */
package com.calrivik.library.ui;

import androidx.compose.material3.MaterialTheme$Values;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SettingsTextWithColor implements Function2 {
    /**
     * When this is true, the color field is ignored and the colour is read from the theme during
     * composition.
     */
    public final boolean useThemeColor;
    public final long color;
    public final String text;

    public SettingsTextWithColor(boolean z, long j, String str) {
        this.useThemeColor = z;
        this.color = j;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        GapComposer gapComposer = (GapComposer) composer;
        // Flags with low bits equal to 2 make the second test false, and with bit 0 clear the
        // whole text call is skipped to the group end.
        if (gapComposer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
            StaticProvidableCompositionLocal local = MaterialThemeKt._localMaterialTheme;
            TextStyle bodySmall = ((MaterialTheme$Values) gapComposer.consume(local)).typography.bodySmall;
            long color;
            // Each branch opens and closes a replace group with its own key, so the composer keeps
            // a separate group per branch and replaces it when useThemeColor differs between
            // compositions.
            if (useThemeColor) {
                gapComposer.startReplaceGroup(515955209);
                color = ((MaterialTheme$Values) gapComposer.consume(local)).colorScheme.onSurfaceVariant;
                gapComposer.end(false);
            } else {
                gapComposer.startReplaceGroup(515955909);
                gapComposer.end(false);
                color = this.color;
            }
            TextKt.Text_Nvy7gAk(this.text,
                    null,
                    color,
                    0L, 0L, null, 0L,
                    0,
                    false,
                    0,
                    0,
                    bodySmall
                    , gapComposer, 0,
                    0,
                    131066);
        } else {
            gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
