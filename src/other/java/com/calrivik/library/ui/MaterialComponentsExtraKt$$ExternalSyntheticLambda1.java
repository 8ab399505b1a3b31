/*
 * A two-argument composable callback that holds nine search-field arguments and, on each call,
 * passes them with the given Composer to IconsKt.SearchBarInputField.
 */
package com.calrivik.library.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MaterialComponentsExtraKt$$ExternalSyntheticLambda1 implements Function2 {
    public final /* synthetic */ String $query;
    public final /* synthetic */ Function1 $onQueryChange;
    public final /* synthetic */ Function1 $onSearch;
    public final /* synthetic */ Function1 $onExpandedChange;
    public final /* synthetic */ Modifier $modifier;
    public final /* synthetic */ boolean $enabled;
    public final /* synthetic */ Function2 $placeholder;
    public final /* synthetic */ Function2 $leading;
    public final /* synthetic */ Function2 $trailing;

    /**
     * The changed parameter is accepted but not stored, so it never reaches the call below.
     */
    public MaterialComponentsExtraKt$$ExternalSyntheticLambda1(String query, Function1 onQueryChange, Function1 onSearch,
            Function1 onExpandedChange, Modifier modifier, boolean enabled, Function2 placeholder, Function2 leading,
            Function2 trailing, int changed) {
        this.$query = query;
        this.$onQueryChange = onQueryChange;
        this.$onSearch = onSearch;
        this.$onExpandedChange = onExpandedChange;
        this.$modifier = modifier;
        this.$enabled = enabled;
        this.$placeholder = placeholder;
        this.$leading = leading;
        this.$trailing = trailing;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Arguments go in the constructor's order, and the changed mask is always computed from
        // the same constant, whatever the caller passed.
        IconsKt.SearchBarInputField(this.$query, this.$onQueryChange, this.$onSearch, this.$onExpandedChange, this.$modifier, this.$enabled, this.$placeholder, this.$leading, this.$trailing, (Composer) obj, Updater.updateChangedFlags(113470465));
        return Unit.INSTANCE;
    }
}
