/*
 * Serves as one Function1 whose body is picked by classId: JSON builder set-ups, row key
 * selectors, navigation transitions and small conversions. Callers cast p1 to the type their
 * classId expects, and a wrong type throws ClassCastException.
 */
package com.calrivik.musicbrainz.platform

import com.calrivik.library.util.NavPop
import com.calrivik.library.util.NavPush
import com.calrivik.musicbrainz.platform.download.DownloadItem

import java.net.URLEncoder

import kotlinx.serialization.json.JsonBuilder

/**
 * The app's bodies of the merged WorkSpecDao lambda (JSON set-ups, key selectors, navigation
 * transitions, small conversions), picked by the same classId; any other classId returns Unit.
 */
@Suppress("UNCHECKED_CAST")
class AppLambda(val classId: Byte) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? = when (classId.toInt()) {
    3 -> (p1 as MatchResult).let { it.value.toFloatOrNull() }
    // Gives two lowercase hex digits; a negative byte shows as its unsigned value, so -1 gives ff.
    4 -> "%02x".format(p1 as Byte)
    5 -> {
      (p1 as JsonBuilder).apply {
        ignoreUnknownKeys = true
        isLenient = true
        prettyPrint = true
      }
      Unit
    }
    6 -> NavPush
	7 -> NavPop
    // Takes a twelfth of the width, truncated toward zero: 120 gives 10 here and -10 in the
    // negated cases.
    8 -> (p1 as Int) / 12
    9 -> -(p1 as Int) / 12
    10 -> -(p1 as Int) / 12
    11 -> (p1 as Int) / 12
    14 -> {
      (p1 as JsonBuilder).apply {
        ignoreUnknownKeys = true
        isLenient = true
      }
      Unit
    }
    // A second element of 3 or less becomes 0, so 3 gives 0 and 4 stays 4.
    15 -> (p1 as Triple<*, Long, *>).second.let { second ->
      if (second <= 3L) 0L else second
    }
    16 -> (p1 as Triple<*, *, *>).third
    17 -> {
      (p1 as JsonBuilder).apply {
	ignoreUnknownKeys = true
	isLenient = true
      }
      Unit
  }
    // Form-encodes both key and value, so query to "a b" gives query=a+b.
    18 -> (p1 as Pair<String, String>).let {
			"${URLEncoder.encode(it.first, "UTF-8")}=${URLEncoder.encode(it.second, "UTF-8")}"
	}
    20 -> {
      (p1 as JsonBuilder).apply {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
      }
      Unit
  }
    21 -> {
      (p1 as JsonBuilder).apply {
        ignoreUnknownKeys = true
      }
      Unit
    }
    22 -> (p1 as ReleaseGroupRow).id
    23 -> (p1 as DownloadItem).id
    24 -> (p1 as ReleaseRow).id
    25 -> (p1 as TrackRow).rowKey
    26 -> (p1 as ArtistRow).id
    27 -> (p1 as ReleaseGroupRow).id
    28 -> (p1 as RecordingRow).id
    else -> Unit
  }
}
