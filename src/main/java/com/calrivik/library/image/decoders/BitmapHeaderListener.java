/*
 * Shrinks an ImageDecoder's target size to fit within maxWidth by maxHeight, keeping the aspect
 * ratio. It also turns off the unpremultiplied requirement and selects the default allocator.
 * Images already inside the bounds keep their size.
 */
package com.calrivik.library.image.decoders;

import android.graphics.ImageDecoder;

public final class BitmapHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final /* synthetic */ int maxWidth;
    public final /* synthetic */ int maxHeight;

    public BitmapHeaderListener(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * This method is called after the image header is decoded.
     */
    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        int width = info.getSize().getWidth();
        int height = info.getSize().getHeight();
        // Scaling happens only when both limits are positive and a side exceeds its limit, so a
        // limit of 0 turns it off.
        if (this.maxWidth > 0 && this.maxHeight > 0 && (width > this.maxWidth || height > this.maxHeight)) {
            // For example, 4000x3000 into 1000x1000 gives factor = 4.0 and a target of 1000x750.
            float factor = Math.max((float) width / (float) this.maxWidth, (float) height / (float) this.maxHeight);
            if (factor > 1.0f) {
                int newWidth = (int) ((float) width / factor);
                int newHeight = (int) ((float) height / factor);
                // Truncation can reach 0. For example, 5000x1 into 1000x1000 gives factor 5 and a
                // height of 0, so each side is kept at least 1.
                decoder.setTargetSize(newWidth < 1 ? 1 : newWidth, newHeight < 1 ? 1 : newHeight);
            }
        }
        decoder.setUnpremultipliedRequired(false);
        decoder.setAllocator(ImageDecoder.ALLOCATOR_DEFAULT);
    }
}
