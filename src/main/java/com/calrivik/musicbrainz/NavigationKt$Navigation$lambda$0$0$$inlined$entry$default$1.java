package com.calrivik.musicbrainz;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;

import com.calrivik.library.util.EntryProviderScope;
import com.calrivik.library.util.NavBackStack;
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel;
import com.calrivik.musicbrainz.ui.ArtistScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Renders one nav entry per route type, picked by classId: 0 Search, 1 Artist, 2 ReleaseGroup, 3
 * Release, 4 Downloads, 5 Settings, any other value TidalLogin. Every page gets the shared back
 * stack and view model captured here.
 */
public final class NavigationKt$Navigation$lambda$0$0$$inlined$entry$default$1 implements Function3 {
    public final byte classId;
    public final EntryProviderScope $this_entry;
    public final NavBackStack $backStack$inlined;
    public final MusicBrainzViewModel $viewModel$inlined;

    public NavigationKt$Navigation$lambda$0$0$$inlined$entry$default$1(EntryProviderScope entryProviderScope, NavBackStack navBackStack, MusicBrainzViewModel musicBrainzViewModel, byte b) {
        this.classId = b;
        this.$this_entry = entryProviderScope;
        this.$backStack$inlined = navBackStack;
        this.$viewModel$inlined = musicBrainzViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Each case renders the screen for one route type, reading the route from the entry scope
        switch (this.classId) {
            case 0:
                Composer composer = (Composer) obj2;
                int iIntValue = ((Number) obj3).intValue();
                GapComposer gapComposer = (GapComposer) composer;
                // 17 is binary 10001, so only bits 0 and 4 of the flags are tested. The body may
                // be skipped only when they read 16, with bit 4 set and bit 0 clear.
                if (gapComposer.shouldExecute((iIntValue & 17) != 16, iIntValue & 1)) {
                    EntryProviderScope entryProviderScope = this.$this_entry;
                    // The cast throws ClassCastException if the scope holds another route type.
                    // The classId given for an entry must match the route it was registered for.
                    Route.Search route$Search = (Route.Search) entryProviderScope.obj;
                    // Each case opens its own replace group with a distinct key and closes it with
                    // endReplaceGroup(). The open and close must stay paired, or the composer's group
                    // structure breaks.
                    gapComposer.startReplaceGroup(447713162);
                    ArtistScreenKt.SearchPage(this.$backStack$inlined, this.$viewModel$inlined, gapComposer, 64);
                    gapComposer.endReplaceGroup();
                } else {
                    // Skipping jumps past the whole group, so the page keeps what it showed on the
                    // previous run.
                    gapComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj2;
                int iIntValue2 = ((Number) obj3).intValue();
                GapComposer gapComposer2 = (GapComposer) composer2;
                if (gapComposer2.shouldExecute((iIntValue2 & 17) != 16, iIntValue2 & 1)) {
                    EntryProviderScope entryProviderScope2 = this.$this_entry;
                    Route.Artist route$Artist = (Route.Artist) entryProviderScope2.obj;
                    gapComposer2.startReplaceGroup(-2090927053);
                    // The id is passed on exactly as stored in the route; nothing here checks it
                    // for null or emptiness.
                    String artistId = route$Artist.artistId;
                    ArtistScreenKt.ArtistPage(this.$backStack$inlined, this.$viewModel$inlined, artistId, gapComposer2, 64);
                    gapComposer2.endReplaceGroup();
                } else {
                    gapComposer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj2;
                int iIntValue3 = ((Number) obj3).intValue();
                GapComposer gapComposer3 = (GapComposer) composer3;
                if (gapComposer3.shouldExecute((iIntValue3 & 17) != 16, iIntValue3 & 1)) {
                    EntryProviderScope entryProviderScope3 = this.$this_entry;
                    Route.ReleaseGroup route$ReleaseGroup = (Route.ReleaseGroup) entryProviderScope3.obj;
                    gapComposer3.startReplaceGroup(-1651281575);
                    String str = route$ReleaseGroup.releaseGroupId;
                    ArtistScreenKt.ReleaseGroupPage(this.$backStack$inlined, this.$viewModel$inlined, str, gapComposer3, 64);
                    gapComposer3.endReplaceGroup();
                } else {
                    gapComposer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj2;
                int iIntValue4 = ((Number) obj3).intValue();
                GapComposer gapComposer4 = (GapComposer) composer4;
                if (gapComposer4.shouldExecute((iIntValue4 & 17) != 16, iIntValue4 & 1)) {
                    EntryProviderScope entryProviderScope4 = this.$this_entry;
                    Route.Release route$Release = (Route.Release) entryProviderScope4.obj;
                    gapComposer4.startReplaceGroup(702460573);
                    String releaseId = route$Release.releaseId;
                    ArtistScreenKt.ReleasePage(this.$backStack$inlined, this.$viewModel$inlined, releaseId, gapComposer4, 64);
                    gapComposer4.endReplaceGroup();
                } else {
                    gapComposer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj2;
                int iIntValue5 = ((Number) obj3).intValue();
                GapComposer gapComposer5 = (GapComposer) composer5;
                if (gapComposer5.shouldExecute((iIntValue5 & 17) != 16, iIntValue5 & 1)) {
                    EntryProviderScope entryProviderScope5 = this.$this_entry;
                    // Downloads, Settings and TidalLogin carry no data, but the cast still checks
                    // that the entry holds the expected route.
                    Route.Downloads route$Downloads = (Route.Downloads) entryProviderScope5.obj;
                    gapComposer5.startReplaceGroup(1941931918);
                    ArtistScreenKt.DownloadsPage(this.$backStack$inlined, this.$viewModel$inlined, gapComposer5, 64);
                    gapComposer5.endReplaceGroup();
                } else {
                    gapComposer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) obj2;
                int iIntValue6 = ((Number) obj3).intValue();
                GapComposer gapComposer6 = (GapComposer) composer6;
                if (gapComposer6.shouldExecute((iIntValue6 & 17) != 16, iIntValue6 & 1)) {
                    EntryProviderScope entryProviderScope6 = this.$this_entry;
                    Route.Settings route$Settings = (Route.Settings) entryProviderScope6.obj;
                    gapComposer6.startReplaceGroup(580159742);
                    ArtistScreenKt.SettingsPage(this.$backStack$inlined, this.$viewModel$inlined, gapComposer6, 64);
                    gapComposer6.endReplaceGroup();
                } else {
                    gapComposer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Reached for classId 6 and for any value not listed above, so an unknown tag renders
            // the TidalLogin page.
            default:
                Composer composer7 = (Composer) obj2;
                int iIntValue7 = ((Number) obj3).intValue();
                GapComposer gapComposer7 = (GapComposer) composer7;
                if (gapComposer7.shouldExecute((iIntValue7 & 17) != 16, iIntValue7 & 1)) {
                    EntryProviderScope entryProviderScope7 = this.$this_entry;
                    Route.TidalLogin route$TidalLogin = (Route.TidalLogin) entryProviderScope7.obj;
                    gapComposer7.startReplaceGroup(567488937);
                    ArtistScreenKt.TidalLoginPage(this.$backStack$inlined, this.$viewModel$inlined, gapComposer7, 64);
                    gapComposer7.endReplaceGroup();
                } else {
                    gapComposer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
