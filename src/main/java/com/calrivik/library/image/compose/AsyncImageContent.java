/*
 * Captures the arguments of one AsyncImage call (request, modifier, content scale, alpha, state
 * callback, alignment and the caller's changed mask) and replays that call when it is invoked with
 * a Composer. The constructor only stores the values. invoke passes them to AsyncImage as they
 * were captured, so the instance holds no other state.
 */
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

public final class AsyncImageContent implements Function2 {
    public final /* synthetic */ androidx.compose.ui.Alignment alignment;
    public final /* synthetic */ int changed;
    public final /* synthetic */ float alpha;
    public final /* synthetic */ ImageRequest request;
    public final /* synthetic */ androidx.compose.ui.Modifier modifier;
    public final /* synthetic */ androidx.compose.ui.layout.ContentScale scale;
    public final /* synthetic */ Function1 onState;

    public AsyncImageContent(ImageRequest request, Modifier modifier, androidx.compose.ui.layout.ContentScale scale, float alpha, Function1 onState, androidx.compose.ui.Alignment alignment, int changed) {
        this.request = request;
        this.modifier = modifier;
        this.scale = scale;
        this.alpha = alpha;
        this.onState = onState;
        this.alignment = alignment;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object ignored) {
        // Sets the lowest bit of the saved changed mask, then passes it through Compose's
        // updateChangedFlags before the replayed call.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        AsyncImageKt.AsyncImage(this.request, this.modifier, this.scale, this.alpha, this.onState, this.alignment, (Composer) composer, changedFlags);
        // Function2 must return an Object, so Unit stands for no result.
        return Unit.INSTANCE;
    }
}
