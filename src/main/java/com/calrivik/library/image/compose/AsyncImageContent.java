package com.calrivik.library.image.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;

import com.calrivik.library.image.ImageRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that calls AsyncImage again with the same captured arguments when its composition
 * scope recomposes.
 */
public final class AsyncImageContent implements Function2 {
    public final /* synthetic */ androidx.compose.ui.Alignment $alignment;
    public final /* synthetic */ int $$changed;
    public final /* synthetic */ float $alpha;
    public final /* synthetic */ ImageRequest $request;
    public final /* synthetic */ androidx.compose.ui.Modifier $modifier;
    public final /* synthetic */ androidx.compose.ui.layout.ContentScale $scale;
    public final /* synthetic */ Function1 $onState;

    /**
     * Parameters arrive in a different order from the fields; keep the assignments matched by
     * name.
     */
    public AsyncImageContent(ImageRequest imageRequest, Modifier modifier, androidx.compose.ui.layout.ContentScale contentScale, float f, Function1 function1, androidx.compose.ui.Alignment alignment, int i) {
        this.$request = imageRequest;
        this.$modifier = modifier;
        this.$scale = contentScale;
        this.$alpha = f;
        this.$onState = function1;
        this.$alignment = alignment;
        this.$$changed = i;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Setting the low bit forces the restarted call to run instead of skipping. The incoming
        // changed argument is ignored and the captured flags are used instead.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        AsyncImageKt.AsyncImage(this.$request, this.$modifier, this.$scale, this.$alpha, this.$onState, this.$alignment, (Composer) composer, changedFlags);
        return Unit.INSTANCE;
    }
}
