/*
 * One Function2 class supplies three nested composable bodies, picked by classId. Id 0 wraps its
 * content in DynamicTheme. That content is a new instance with id 1, which wraps its own content
 * in OfflineAware. That content is id 2, which fetches the activity's view model and renders
 * Navigation. The result is theme, then offline awareness, then navigation, each layer built on
 * the next call.
 */
package com.calrivik.musicbrainz;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.calrivik.library.ui.IconsKt;
import com.calrivik.library.util.ConnectivityComposeKt;
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MainActivity$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * Chooses the body: 0 is the theme layer, 1 is the offline layer, and any other value is the
     * navigation layer.
     */
    public final byte classId;
    public final MainActivity activity;

    public MainActivity$$ExternalSyntheticLambda0(MainActivity activity, byte classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        int changed = (Integer) changedObject;
        switch (this.classId) {
            case 0: {
                // Theme wrapper around the offline-aware content
                GapComposer gapComposer = (GapComposer) composer;
                // The body runs when the low two bits of changed differ from 2 or the composer
                // decides to execute; otherwise the whole group is skipped.
                if (gapComposer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The inner lambda is remembered in the composition under its key, so
                    // recomposition reuses it rather than allocating a new instance.
                    IconsKt.DynamicTheme((Function2) ComposableLambdaKt.rememberComposableLambda(-542864122, true, new MainActivity$$ExternalSyntheticLambda0(this.activity, (byte) 1), gapComposer, 0), gapComposer, 48);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // Offline-aware wrapper around the navigation host
                GapComposer gapComposer = (GapComposer) composer;
                if (gapComposer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ConnectivityComposeKt.OfflineAware((Function2) ComposableLambdaKt.rememberComposableLambda(-1081274306, true, new MainActivity$$ExternalSyntheticLambda0(this.activity, (byte) 2), gapComposer, 0), gapComposer, 6);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                GapComposer gapComposer = (GapComposer) composer;
                if (gapComposer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The first getValue creates the view model through the activity's store and
                    // factory, and later calls return the same instance.
                    MusicBrainzViewModel viewModel = (MusicBrainzViewModel) this.activity.viewModelLazy.getValue();
                    NavigationKt.Navigation(viewModel, gapComposer, 8);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
