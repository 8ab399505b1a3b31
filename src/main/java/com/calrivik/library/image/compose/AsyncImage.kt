/*
 * Loads and draws an image in Compose. A coroutine tied to the request fetches the bytes on the IO
 * dispatcher and decodes them with ImageDecoder under a BitmapHeaderListener given the request's
 * bounds. It stores the bitmap in state, and the draw step reads that state. A new request resets
 * the state and starts a new load. Nothing is drawn until a bitmap exists, and any exception other
 * than cancellation leaves the bitmap null and reports Error.
 */
package com.calrivik.library.image.compose

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.calrivik.library.image.ImageRequest
import com.calrivik.library.image.decoders.BitmapHeaderListener
import com.calrivik.library.image.fetchers.FetchResult
import com.calrivik.library.image.fetchers.HttpFetcherFetch
import java.nio.ByteBuffer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each load reports Loading first and then Success or Error, unless it is cancelled in between.
 */
enum class AsyncImageState { Loading, Success, Error }

/** Fetches and decodes the request's image, then draws it; onState hears each state it reaches. */
@Composable
fun AsyncImage(
    request: ImageRequest,
    modifier: Modifier,
    scale: ContentScale,
    alpha: Float,
    onState: ((AsyncImageState) -> Unit)?,
    alignment: Alignment,
) {
    // Keyed on request, so a new request drops the old bitmap at once instead of showing it during
    // the next load.
    var bitmap by remember(request) { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(request) {
        onState?.invoke(AsyncImageState.Loading)
        bitmap = try {
            withContext(Dispatchers.IO) {
                // A result that is not FetchResult.Bytes fails the cast and ends in Error, like
                // any other exception here.
                val bytes = (HttpFetcherFetch(request.url, 0).invoke() as FetchResult.Bytes).bytes
                ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(bytes)), BitmapHeaderListener(request.maxWidth, request.maxHeight))
            }
        } catch (e: CancellationException) {
            // Rethrown so that a new request or leaving composition cancels the load instead of
            // reporting Error.
            throw e
        } catch (e: Exception) {
            null
        }
        // A cancelled load never reaches this point, so onState hears Loading with no state after
        // it.
        onState?.invoke(if (bitmap != null) AsyncImageState.Success else AsyncImageState.Error)
    }
    bitmap?.let {
        Image(it.asImageBitmap(), null, modifier, alignment, scale, alpha)
    }
}
