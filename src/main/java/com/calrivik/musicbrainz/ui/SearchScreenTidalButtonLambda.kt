package com.calrivik.musicbrainz.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.platform.MusicBrainzActions


// Search bar clear button (id 0) and Tidal sign-out button (other ids).
class SearchScreenTidalButtonLambda(private val actions: MusicBrainzActions, private val classId: Byte) : @Composable () -> Unit {
    /**
     * Id 0 clears the query; any other id signs out of Tidal.
     */
    @Composable override fun invoke() {
        when (classId) {
            0.toByte() -> {
    // Setting the query to empty also removes this button, because it is shown only for a
    // non-empty query.
    IconButton(onClick = { actions.onQueryChange("") }) {
        Icon(
            MusicBrainzIcons.Close,
            contentDescription = stringResource(R.string.clear_query),
        )
    }
}
            else -> {
    TextButton(onClick = actions::signOutOfTidal) {
        Text(stringResource(R.string.tidal_sign_out))
    }
}
}
}
}
