/*
 * Supplies the three lookups ViewModelLazy needs, chosen by classId: 0 returns the default
 * factory, 1 the view model store, and any other value the default creation extras. MainActivity
 * builds one instance per id.
 */
package com.calrivik.musicbrainz;

import kotlin.jvm.functions.Function0;

public final class MainActivity$special$$inlined$viewModels$default$1 implements Function0 {
    public final byte classId;
    public final MainActivity activity;

    public MainActivity$special$$inlined$viewModels$default$1(MainActivity activity, byte classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return activity.getDefaultViewModelProviderFactory();
            case 1:
                return activity.getViewModelStore();
            default:
                return activity.getDefaultViewModelCreationExtras();
        }
    }
}
