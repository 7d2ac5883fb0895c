/*
 * Loads images into ImageViews with Glide, either from a url or from a local file. The load* entry
 * points take a nullable view and return at once on null; otherwise they hand off to the display*
 * methods. Each display* method builds a RequestOptions set and starts a Glide request bound to
 * the view. Plain loads center-crop, prefer RGB_565 decoding, run at low priority without a fade
 * and cache only the transformed result. The rounded load chains center crop with rounded corners
 * and uses one fixed drawable for both placeholder and error. No state is kept between calls.
 */
package app.ads

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.melsarix.browser.free.video.downloader.R
import java.io.File

class ImageLoader {
    companion object {
        fun loadUrl(target: ImageView?, url: String, placeholderResId: Int) {
            // A null view leaves nothing to load into, so the call is dropped without error.
            if (target == null) return
            displayUrl(target, url, placeholderResId)
        }

        fun loadUrlWithTransform(
            target: ImageView?,
            url: String,
            roundingRadius: Int
        ) {
            if (target == null) return
            displayUrlRounded(target, url, roundingRadius)
        }

        fun loadFile(target: ImageView?, file: File) {
            if (target == null) return
            displayFile(target, file)
        }

        fun loadFileWithHolder(
            target: ImageView?,
            file: File,
            placeholderResId: Int
        ) {
            if (target == null) return
            displayFile(target, file, placeholderResId)
        }

        // The default is the app's default placeholder drawable resource.
        fun displayFile(
            target: ImageView,
            file: File,
            placeholderResId: Int = R.drawable.img_placeholder
        ) {
            // The same drawable covers both loading and a failed decode. RGB_565 uses 2 bytes per
            // pixel instead of 4, which halves bitmap memory but drops alpha. RESOURCE caches only
            // the decoded, transformed image, not the source data.
            val imageOptions = RequestOptions()
                .centerCrop()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .transform(CenterCrop())
                .format(DecodeFormat.PREFER_RGB_565)
                .priority(Priority.LOW)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

            // Glide.with(target) ties the request to the view's context lifecycle.
            Glide.with(target).load(file).apply(imageOptions).into(target)
        }


        fun displayUrl(
            target: ImageView,
            url: String,
            placeholderResId: Int
        ) {
            // The options match displayFile, but this method has no default placeholder, so every
            // caller must pass one.
            val imageOptions = RequestOptions()
                .centerCrop()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .transform(CenterCrop())
                .format(DecodeFormat.PREFER_RGB_565)
                .priority(Priority.LOW)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

            Glide.with(target).load(url).apply(imageOptions).into(target)
        }

        // Loads the url center-cropped with rounded corners; img_load_error is the fallback drawable resource.
        fun displayUrlRounded(
            target: ImageView,
            url: String,
            roundingRadius: Int
        ) {
            // The order matters: the crop runs first, then the corners are rounded on the cropped
            // frame. Reversed, the crop would cut the rounded corners away.
            val ml: MultiTransformation<Bitmap> =
                MultiTransformation<Bitmap>(
                    CenterCrop(),
                    RoundedCorners(roundingRadius))
            // Unlike displayUrl, no decode format, priority or dontAnimate is set, so Glide's
            // defaults apply here.
            val imageOptions = RequestOptions.centerCropTransform()
                .error(R.drawable.img_load_error)
                .placeholder(R.drawable.img_load_error)
                .transform(ml)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

            Glide.with(target).load(url).apply(imageOptions).into(target)
        }
    }
}
