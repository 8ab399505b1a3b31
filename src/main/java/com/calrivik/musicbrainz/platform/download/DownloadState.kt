/*
 * Six download states; Done and Failed mark finished downloads that can be cleared.
 */
package com.calrivik.musicbrainz.platform.download

enum class DownloadState { Queued, Searching, Downloading, Tagging, Done, Failed }
