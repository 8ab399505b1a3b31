/*
 * A no-argument callback that edits a NavBackStack's backend list, pushing a route to the end or
 * popping the last one according to the classId fixed at construction; it always returns Unit.
 */
package com.calrivik.library.ui;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.calrivik.library.util.NavBackStack;
import com.calrivik.musicbrainz.Route;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppScaffoldKt$$ExternalSyntheticLambda0 implements Function0 {
    public final byte classId;
    public final NavBackStack backStack;

    public AppScaffoldKt$$ExternalSyntheticLambda0(NavBackStack backStack, byte classId) {
        this.classId = classId;
        this.backStack = backStack;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        NavBackStack navBackStack = this.backStack;
        // classId picks the action: 0 pops, 1 opens Downloads, 2 opens Settings, and any other
        // value opens TidalLogin.
        switch (this.classId) {
            case 0:
                SnapshotStateList pages = navBackStack.backend;
                // Popping an empty stack does nothing rather than throwing from remove(-1).
                if (!pages.isEmpty()) {
                    pages.remove(pages.size() - 1);
                }
                return unit;
            case 1:
                Route.Downloads downloads = Route.Downloads.INSTANCE;
                // getClass on a null reference throws NullPointerException, so these calls fail
                // fast on a null stack or route before anything is added.
                navBackStack.getClass();
                downloads.getClass();
                // Pushing appends, so the newest route is the last element, the same one case 0
                // removes.
                navBackStack.backend.add(downloads);
                return unit;
            case 2:
                Route.Settings settings = Route.Settings.INSTANCE;
                navBackStack.getClass();
                settings.getClass();
                navBackStack.backend.add(settings);
                return unit;
            default:
                Route.TidalLogin tidalLogin = Route.TidalLogin.INSTANCE;
                navBackStack.getClass();
                tidalLogin.getClass();
                navBackStack.backend.add(tidalLogin);
                return unit;
        }
    }
}
