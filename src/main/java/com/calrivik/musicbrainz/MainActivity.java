/*
 * Activity hosting the Compose UI. Its constructor prepares a lazily created MusicBrainzViewModel,
 * and onCreate turns on edge-to-edge bars before installing a composition whose root is lambda id
 * 0. If the content parent already holds a ComposeView as its first child, only that view's
 * content is replaced. Otherwise a new ComposeView is made, missing view-tree owners are
 * registered on the decor view, and the view becomes the content view.
 */
package com.calrivik.musicbrainz;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import com.calrivik.musicbrainz.platform.MusicBrainzViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

public final class MainActivity extends ComponentActivity {
    /**
     * Read by the navigation layer of the content lambda, which creates the view model on first
     * access.
     */
    public final ViewModelLazy viewModelLazy;

    public MainActivity() {
        // ViewModelLazy takes the store producer, factory producer and extras producer in that
        // order, hence ids 1, 0, 2.
        viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(MusicBrainzViewModel.class), new MainActivity$special$$inlined$viewModels$default$1(this, (byte) 1), new MainActivity$special$$inlined$viewModels$default$1(this, (byte) 0), new MainActivity$special$$inlined$viewModels$default$1(this, (byte) 2));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero scrims give the status bar a transparent background in both light and dark mode.
        SystemBarStyle statusBarStyle = SystemBarStyle.auto(0, 0);
        SystemBarStyle navigationBarStyle = SystemBarStyle.auto(EdgeToEdge.getDefaultLightScrim(), EdgeToEdge.getDefaultDarkScrim());
        // Sets the bar styles on the decor view and keeps them applied as the configuration
        // changes.
        EdgeToEdge.enable(this, statusBarStyle, navigationBarStyle);
        MainActivity$$ExternalSyntheticLambda0 body = new MainActivity$$ExternalSyntheticLambda0(this, (byte) 0);
        ComposableLambdaImpl content = new ComposableLambdaImpl(-1989522914, true, body);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup contentParent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // Only the first child is checked, so a ComposeView anywhere else in the content parent is
        // not reused.
        View firstChild = contentParent.getChildAt(0);
        ComposeView existing = firstChild instanceof ComposeView ? (ComposeView) firstChild : null;
        if (existing != null) {
            // A null parent context makes this a root composition.
            existing.setParentCompositionContext(null);
            existing.setContent((Function2) content);
            // The reused view is already attached, so owner tagging and setContentView are
            // skipped.
            return;
        }
        ComposeView composeView = new ComposeView(this);
        composeView.setParentCompositionContext(null);
        composeView.setContent((Function2) content);
        View decorView = getWindow().getDecorView();
        // Each owner is set only when absent, so an owner already on the view tree is kept;
        // ComposeView reads these owners from the view tree when it attaches.
        if (ViewTreeLifecycleOwner.get(decorView) == null) {
            decorView.setTag(R.id.view_tree_lifecycle_owner, this);
        }
        if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
            decorView.setTag(R.id.view_tree_view_model_store_owner, this);
        }
        if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
            decorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
        }
        setContentView(composeView, layoutParams);
    }
}
