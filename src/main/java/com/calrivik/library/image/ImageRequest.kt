package com.calrivik.library.image

/** An image to load from url, decoded to fit within maxWidth by maxHeight pixels (0: no bound). */
data class ImageRequest(val url: String, val maxWidth: Int = 0, val maxHeight: Int = 0)
