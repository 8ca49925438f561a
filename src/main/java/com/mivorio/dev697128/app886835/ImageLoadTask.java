/*
 * Decodes one asset into a BitmapDrawable on a background thread, then on the main thread stores
 * it in the cache and shows it. The ImageView's tag acts as a handshake. The binder sets the tag
 * to the asset path before the task starts, and the task sets the image only while the tag still
 * matches. It then clears the tag, so a null tag means the view's image is in place.
 */
package com.mivorio.dev697128.app886835;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread into the cache it is started with, and shows it
 * on the view while the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;
    private ImageCache cache;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Resources are read when the task is built, on the caller's thread, so the background
        // work never touches the view.
        this.resources = imageView.getResources();
    }

    @Override
    protected final BitmapDrawable doInBackground(ImageCache... caches) {
        // The cache arrives as the execute argument, and ImageCache.loadDrawable passes itself.
        this.cache = caches[0];
        InputStream in = null;
        try {
            in = this.resources.getAssets().open(this.assetPath);
            // decodeStream returns null for data it cannot decode. That result, like an
            // IOException, ends the task with nothing cached or shown.
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? new BitmapDrawable(this.resources, bitmap) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    // Closing in finally releases the asset stream even when opening succeeded but
                    // decoding failed.
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // The image is cached even when the view has moved on, so the next bind of this asset is a
        // hit.
        this.cache.put(this.assetPath, drawable);
        // A recycled view may have been bound to another asset meanwhile; it keeps that one.
        if (this.assetPath.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as done; the tests and GalleryStart treat a non-null
            // tag as an image still pending.
            this.imageView.setTag(null);
        }
    }
}
