package com.calrivik.library.ui;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.calrivik.library.util.NavBackStack;
import com.calrivik.musicbrainz.Route;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppScaffoldKt$$ExternalSyntheticLambda0 implements Function0 {
    public final byte $r8$classId;
    public final NavBackStack bstack;

    public AppScaffoldKt$$ExternalSyntheticLambda0(NavBackStack bstack, byte classId) {
        this.$r8$classId = classId;
        this.bstack = bstack;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        final byte b = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        NavBackStack navBackStack = this.bstack;
        // $r8$classId picks the action: 0 pops, 1 opens Downloads, 2 opens Settings, and any other
        // value opens TidalLogin.
        switch (b) {
            case 0:
                SnapshotStateList snapshotStateList = navBackStack.backend;
                // Popping an empty stack does nothing and does not throw.
                if (!snapshotStateList.isEmpty()) {
                    snapshotStateList.remove(snapshotStateList.size() - 1);
                }
                return unit;
            case 1:
                Route.Downloads route$Downloads = Route.Downloads.INSTANCE;
                // Calling getClass throws NullPointerException on a null receiver, so these calls
                // act as null checks before the push.
                navBackStack.getClass();
                route$Downloads.getClass();
                navBackStack.backend.add(route$Downloads);
                return unit;
            case 2:
                Route.Settings route$Settings = Route.Settings.INSTANCE;
                navBackStack.getClass();
                route$Settings.getClass();
                navBackStack.backend.add(route$Settings);
                return unit;
            default:
                Route.TidalLogin route$TidalLogin = Route.TidalLogin.INSTANCE;
                navBackStack.getClass();
                route$TidalLogin.getClass();
                navBackStack.backend.add(route$TidalLogin);
                return unit;
        }
    }
}
