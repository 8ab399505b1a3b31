package com.calrivik.musicbrainz;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.EdgeToEdge$$ExternalSyntheticLambda0;
import androidx.activity.EdgeToEdge$enableEdgeToEdge$1$2;
import androidx.activity.EdgeToEdgeApi26;
import androidx.activity.EdgeToEdgeApi30;
import androidx.activity.EdgeToEdgeApi35;
import androidx.activity.SystemBarStyle;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.foundation.BorderKt$$ExternalSyntheticLambda1;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.os.BundleKt;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;

import com.calrivik.musicbrainz.platform.MusicBrainzViewModel;

import kotlin.jvm.internal.Reflection;

/**
 * Hosts the Compose UI. The view model is built on the first getValue() call, from this activity's
 * own store, default factory and default creation extras.
 */
public final class MainActivity extends ComponentActivity {
    public final ViewModelLazy viewModel$delegate;

    public static final int classInit;

    static {
        classInit = 0;
    }

    public MainActivity() {
        // The byte tags select what each supplier returns: 1 gives the view model store, 0 the
        // default factory and 2 the default creation extras. This matches the store, factory,
        // extras order that ViewModelLazy takes.
        viewModel$delegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(MusicBrainzViewModel.class), new MainActivity$special$$inlined$viewModels$default$1(this, (byte) 1), new MainActivity$special$$inlined$viewModels$default$1(this, (byte) 0), new MainActivity$special$$inlined$viewModels$default$1(this, (byte) 2));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both status bar scrim colors are 0, so the status bar stays fully transparent. The
        // navigation bar keeps the default light and dark scrims.
        SystemBarStyle statusBarStyle = new SystemBarStyle(0, 0, new BorderKt$$ExternalSyntheticLambda1((byte) 1));
        SystemBarStyle navigationBarStyle = new SystemBarStyle(EdgeToEdge.DefaultLightScrim, EdgeToEdge.DefaultDarkScrim, new BorderKt$$ExternalSyntheticLambda1((byte) 1));
        View decorView = getWindow().getDecorView();
        EdgeToEdgeApi30 impl = EdgeToEdge.Impl;
        // The impl is cached in the static EdgeToEdge.Impl, so the API level check runs once per
        // process. API 35 and above get EdgeToEdgeApi35, all others EdgeToEdgeApi30.
        if (impl == null) {
            if (Build.VERSION.SDK_INT >= 35) {
                impl = new EdgeToEdgeApi35();
            } else {
                impl = new EdgeToEdgeApi30();
            }
            EdgeToEdge.Impl = impl;
        }
        EdgeToEdge$$ExternalSyntheticLambda0 applyStyles = new EdgeToEdge$$ExternalSyntheticLambda0(impl, statusBarStyle, navigationBarStyle, this, decorView);
        ViewGroup viewGroup = (ViewGroup) decorView;
        // Add the hidden helper view only if no child is already tagged with an edge-to-edge impl
        int i2 = 0;
        // The scan stops at the first child already tagged with an EdgeToEdgeApi26, so a decor
        // view never gets a second helper. The helper is added only when the scan reaches the end.
        while (true) {
            if (i2 >= viewGroup.getChildCount()) {
                Context context = viewGroup.getContext();
                View helperView = new EdgeToEdge$enableEdgeToEdge$1$2(applyStyles, context);
                helperView.setTag(impl);
                // 8 is View.GONE, so the helper takes no space and never draws.
                helperView.setVisibility(8);
                helperView.setWillNotDraw(true);
                viewGroup.addView(helperView);
                break;
            }
            int i3 = i2 + 1;
            View childAt = viewGroup.getChildAt(i2);
            if (childAt == null) {
                throw new IndexOutOfBoundsException();
            }
            if (childAt.getTag() instanceof EdgeToEdgeApi26) {
                break;
            }
            i2 = i3;
        }
        // Styles are applied now, whether or not a helper was added.
        applyStyles.run();
        Window window = getWindow();
        impl.adjustLayoutInDisplayCutoutMode(window);
        MainActivity$$ExternalSyntheticLambda0 mainActivity$$ExternalSyntheticLambda0 = new MainActivity$$ExternalSyntheticLambda0(this, (byte) 0);
        ComposableLambdaImpl content = new ComposableLambdaImpl(-1989522914, true, mainActivity$$ExternalSyntheticLambda0);
        ViewGroup.LayoutParams layoutParams = ComponentActivityKt.DefaultActivityContentLayoutParams;
        ViewGroup viewGroup2 = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View childAt2 = viewGroup2.getChildAt(0);
        ComposeView composeView = childAt2 instanceof ComposeView ? (ComposeView) childAt2 : null;
        // An existing ComposeView is reused with only its content replaced. The owner tags and
        // setContentView below are then skipped.
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
            return;
        }
        ComposeView composeView2 = new ComposeView(this);
        composeView2.setParentCompositionContext(null);
        composeView2.setContent(content);
        View decorView2 = getWindow().getDecorView();
        // Owners are set on the decor view only where none exist, and before setContentView. This
        // way the ComposeView finds a lifecycle, a view model store and a saved state registry
        // when it attaches.
        if (ViewModelKt.get_2(decorView2) == null) {
            decorView2.setTag(R.id.view_tree_lifecycle_owner, this);
        }
        if (ViewModelKt.get(decorView2) == null) {
            decorView2.setTag(R.id.view_tree_view_model_store_owner, this);
        }
        if (BundleKt.get(decorView2) == null) {
            decorView2.setTag(R.id.view_tree_saved_state_registry_owner, this);
        }
        setContentView(composeView2, ComponentActivityKt.DefaultActivityContentLayoutParams);
    }
}
