/*
 * One Function3 class serves as the content of seven navigation entries, chosen by classId: 0
 * Search, 1 Artist, 2 ReleaseGroup, 3 Release, 4 Downloads, 5 Settings, and any other value
 * TidalLogin. Each case casts the entry scope's obj to its route type and, for the Artist,
 * ReleaseGroup and Release routes, takes the id from it. It then calls the matching ArtistScreenKt
 * page with the shared back stack and view model. When the changed flags allow skipping, the case
 * only skips to the end of its group.
 */
package com.calrivik.musicbrainz;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;

import com.calrivik.library.util.EntryProviderScope;
import com.calrivik.library.util.NavBackStack;
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel;
import com.calrivik.musicbrainz.ui.ArtistScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class NavigationKt$Navigation$lambda$0$0$$inlined$entry$default$1 implements Function3 {
    /**
     * Must agree with the route type registered for the entry, or the cast in the chosen case
     * throws ClassCastException.
     */
    public final byte classId;
    /**
     * Holds the current route in obj; the cases read the route from here instead of from invoke's
     * first argument.
     */
    public final EntryProviderScope entry;
    /**
     * Passed unchanged to every page.
     */
    public final NavBackStack backStack;
    /**
     * Shared by every page, so all screens see the same view model state.
     */
    public final MusicBrainzViewModel viewModel;

    public NavigationKt$Navigation$lambda$0$0$$inlined$entry$default$1(EntryProviderScope entry, NavBackStack backStack, MusicBrainzViewModel viewModel, byte classId) {
        this.classId = classId;
        this.entry = entry;
        this.backStack = backStack;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object route, Object composerObject, Object changedObject) {
        // Each case renders the screen for one route type, reading the route from the entry scope
        switch (this.classId) {
            case 0:
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                GapComposer gapComposer = (GapComposer) composer;
                // The body runs when changed masked with 17 differs from 16 or the composer
                // decides to execute; otherwise the group is skipped.
                if (gapComposer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    EntryProviderScope entryProviderScope = this.entry;
                    // The Search route carries no data, so the cast only confirms the entry's
                    // type.
                    Route.Search search = (Route.Search) entryProviderScope.obj;
                    // Each case opens its own replace group with a distinct key and closes it with
                    // endReplaceGroup(). The open and close must stay paired, or the composer's group
                    // structure breaks.
                    gapComposer.startReplaceGroup(447713162);
                    ArtistScreenKt.SearchPage(this.backStack, this.viewModel, gapComposer, 64);
                    gapComposer.endReplaceGroup();
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerObject;
                int changed2 = ((Number) changedObject).intValue();
                GapComposer gapComposer2 = (GapComposer) composer2;
                if (gapComposer2.shouldExecute((changed2 & 17) != 16, changed2 & 1)) {
                    EntryProviderScope entryProviderScope2 = this.entry;
                    Route.Artist artist = (Route.Artist) entryProviderScope2.obj;
                    gapComposer2.startReplaceGroup(-2090927053);
                    // The artist id is the only route field the page receives.
                    String artistId = artist.artistId;
                    ArtistScreenKt.ArtistPage(this.backStack, this.viewModel, artistId, gapComposer2, 64);
                    gapComposer2.endReplaceGroup();
                } else {
                    gapComposer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerObject;
                int changed3 = ((Number) changedObject).intValue();
                GapComposer gapComposer3 = (GapComposer) composer3;
                if (gapComposer3.shouldExecute((changed3 & 17) != 16, changed3 & 1)) {
                    EntryProviderScope entryProviderScope3 = this.entry;
                    // The same cast and id extraction as the Artist case, applied to a release
                    // group.
                    Route.ReleaseGroup releaseGroup = (Route.ReleaseGroup) entryProviderScope3.obj;
                    gapComposer3.startReplaceGroup(-1651281575);
                    String releaseGroupId = releaseGroup.releaseGroupId;
                    ArtistScreenKt.ReleaseGroupPage(this.backStack, this.viewModel, releaseGroupId, gapComposer3, 64);
                    gapComposer3.endReplaceGroup();
                } else {
                    gapComposer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerObject;
                int changed4 = ((Number) changedObject).intValue();
                GapComposer gapComposer4 = (GapComposer) composer4;
                if (gapComposer4.shouldExecute((changed4 & 17) != 16, changed4 & 1)) {
                    EntryProviderScope entryProviderScope4 = this.entry;
                    // The release id is taken from the route and passed to ReleasePage.
                    Route.Release release = (Route.Release) entryProviderScope4.obj;
                    gapComposer4.startReplaceGroup(702460573);
                    String releaseId = release.releaseId;
                    ArtistScreenKt.ReleasePage(this.backStack, this.viewModel, releaseId, gapComposer4, 64);
                    gapComposer4.endReplaceGroup();
                } else {
                    gapComposer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerObject;
                int changed5 = ((Number) changedObject).intValue();
                GapComposer gapComposer5 = (GapComposer) composer5;
                if (gapComposer5.shouldExecute((changed5 & 17) != 16, changed5 & 1)) {
                    EntryProviderScope entryProviderScope5 = this.entry;
                    // Downloads carries no data; the page takes only the back stack and view
                    // model.
                    Route.Downloads downloads = (Route.Downloads) entryProviderScope5.obj;
                    gapComposer5.startReplaceGroup(1941931918);
                    ArtistScreenKt.DownloadsPage(this.backStack, this.viewModel, gapComposer5, 64);
                    gapComposer5.endReplaceGroup();
                } else {
                    gapComposer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerObject;
                int changed6 = ((Number) changedObject).intValue();
                GapComposer gapComposer6 = (GapComposer) composer6;
                if (gapComposer6.shouldExecute((changed6 & 17) != 16, changed6 & 1)) {
                    EntryProviderScope entryProviderScope6 = this.entry;
                    // Settings, like Downloads, passes no route data to its page.
                    Route.Settings settings = (Route.Settings) entryProviderScope6.obj;
                    gapComposer6.startReplaceGroup(580159742);
                    ArtistScreenKt.SettingsPage(this.backStack, this.viewModel, gapComposer6, 64);
                    gapComposer6.endReplaceGroup();
                } else {
                    gapComposer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Every classId other than 0 to 5 lands here, so an unexpected id renders the TIDAL
            // login page, or throws if the route is not a TidalLogin.
            default:
                Composer composer7 = (Composer) composerObject;
                int changed7 = ((Number) changedObject).intValue();
                GapComposer gapComposer7 = (GapComposer) composer7;
                if (gapComposer7.shouldExecute((changed7 & 17) != 16, changed7 & 1)) {
                    EntryProviderScope entryProviderScope7 = this.entry;
                    // The cast is kept for its type check; the page does not receive the route.
                    Route.TidalLogin tidalLogin = (Route.TidalLogin) entryProviderScope7.obj;
                    gapComposer7.startReplaceGroup(567488937);
                    ArtistScreenKt.TidalLoginPage(this.backStack, this.viewModel, gapComposer7, 64);
                    gapComposer7.endReplaceGroup();
                } else {
                    gapComposer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
