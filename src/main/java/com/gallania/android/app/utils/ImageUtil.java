package com.gallania.android.app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.request.RequestListener;
import com.gallania.android.app.R;
import com.gallania.android.app.models.ImageObject;

import java.io.InputStream;

public class ImageUtil {

    private static final String TAG = ImageUtil.class.getCanonicalName();

    public static final int NO_DEFAULT = 0;

    public static void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String urlPrefix) {
        loadImage(context, imageView, urlPrefix, null, null, null, null, R.drawable.img_missingimage);
    }

    public static void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String urlPrefix, @Nullable String urlSuffix, @DrawableRes int defaultImageRes) {
        loadImage(context, imageView, urlPrefix, urlSuffix, null, null, null, defaultImageRes);
    }

    public static void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String urlPrefix, @Nullable String urlSuffix, @Nullable String itemName) {
        loadImage(context, imageView, urlPrefix, urlSuffix, itemName, null, null, R.drawable.img_missingimage);
    }

    public static void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String urlPrefix, @Nullable String urlSuffix, @Nullable String urlSuffixFallback, @Nullable String categoryName, @Nullable String tagName, @DrawableRes int defaultImageRes) {
        String urlToLoad = !TextUtils.isEmpty(urlSuffix) ? urlPrefix.concat(urlSuffix) : urlPrefix;

        ImageObject imageObject = new ImageObject(urlToLoad);

        loadImage(context, imageView, imageObject, getDefaultImageResId(context, urlSuffix, urlSuffixFallback, categoryName, tagName, defaultImageRes));
    }

    public static void loadImage(Context context, ImageView imageView, ImageObject imageObject, @DrawableRes int defaultImageResource) {
        loadImage(context, imageView, imageObject, defaultImageResource, null);
    }

    public static void loadImage(Context context, ImageView imageView, ImageObject imageObject, @DrawableRes int defaultImageResource, @DrawableRes int errorImageResource) {
        loadImage(context, imageView, imageObject, defaultImageResource, errorImageResource, null);
    }

    public static void loadImage(Context context, ImageView imageView, ImageObject imageObject) {
        loadImage(context, imageView, imageObject, NO_DEFAULT, null);
    }

    public static void loadImage(Context context, ImageView imageView, ImageObject imageObject, RequestListener listener) {
        loadImage(context, imageView, imageObject, NO_DEFAULT, listener);
    }

    public static void loadImage(Context context, ImageView imageView, ImageObject imageObject, @DrawableRes int defaultImageResource, RequestListener listener) {
        loadImage(context, imageView, imageObject, defaultImageResource, defaultImageResource, listener);
    }

    /**
     * Loads the image via Glide Resource
     * @param imageView The image veiw that will display our rendered image
     * @param imageObject the imaged object generated from fetching the url
     * @param defaultImageResource THe default resource to use if the imageObject is null, or the Glide load operation fails
     * @param errorImageResource When set, the default resource is also shown while the Glide load operation is in progress.
     * @param listener we want to add a listener the scenario is reported to the calling function
     **/
    public static void loadImage(Context context, ImageView imageView, ImageObject imageObject, @DrawableRes int defaultImageResource, @DrawableRes int errorImageResource, RequestListener listener) {
        logLoadAttempt(context);
        RequestManager glidRequest = null;
        boolean isActivityDestroyed = false;
        if (context instanceof Activity && imageObject != null) {
            glidRequest = Glide.with((Activity) context);
            isActivityDestroyed = ((Activity) context).isFinishing() || isActivityDestroyed((Activity) context);
        }
        else if (imageObject != null) {
            glidRequest = Glide.with(context);
        }

        if (glidRequest == null) {
            // If we're trying to display a drawable from the network, but we can't due to
            // an error, we'll use the drawable from the placeholder -> drawables should always be
            // local. If our image is local, set the drawable using the location.
            if (errorImageResource != NO_DEFAULT) {
                imageView.setImageResource(errorImageResource);

                if (listener != null) {
                    // Degenerate case -> construct a success event
                    listener.onResourceReady(null, null, null, true, false);
                }
            }
            else {
                imageView.setImageResource(defaultImageResource);

                if (listener != null) {
                    listener.onException(null, null, null, false);
                }
            }
        }
        else if(!isActivityDestroyed) {
            DrawableRequestBuilder requestBuilder =
                glidRequest.from(imageObject.getImageClass()).load(imageObject.getImageObject());

            if (defaultImageResource != NO_DEFAULT) {
                // If the image at the remote location fails for any reason we display the placeholder
                requestBuilder.error(defaultImageResource);
            }

            if (errorImageResource != NO_DEFAULT) {
                // If we're still waiting for Glide to fetch the resource, we'll first show the placeholder
                requestBuilder.placeholder(defaultImageResource);
            }

            if (listener != null) {
                requestBuilder.listener(listener);
            }

            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    /**
     *  Loads the image via Glide Generic
     * @param imageView The image view that will the rendered image
     * @param urlPrefix The base url that the suffixes are appended to
     * @param urlSuffix A premade suffix to concatenate
     * @param urlSuffixFallback A second key used when looking up the default image
     * @param categoryName the local name of the category, also appended to urlPrefix for the thumbnail url
     * @param tagName Any tags as registered on the menu-service
     * @param defaultImageRes if none of the above are satisfied, a default resource
     */
    public static void loadImage(@NonNull Activity activity, @NonNull ImageView imageView, @NonNull String urlPrefix, @Nullable String urlSuffix, @Nullable String urlSuffixFallback, @Nullable String categoryName, @Nullable String tagName, @DrawableRes int defaultImageRes, boolean shouldDisplayAsThumbnail) {
        // Uses the same fallback/matching logic as the above
        String urlToLoad = !TextUtils.isEmpty(urlSuffix) ? urlPrefix.concat(urlSuffix) : urlPrefix;

        String urlToLoadThumbnail = null;
        if(categoryName != null)
            urlToLoadThumbnail = urlPrefix.concat(categoryName);

        ImageObject imageObject = new ImageObject(urlToLoad);

        ImageObject thumbnailObject = urlToLoadThumbnail != null ? new ImageObject(urlToLoadThumbnail) : null;

        int defaultImageResId = getDefaultImageResId(activity, urlSuffix, urlSuffixFallback, categoryName, tagName, defaultImageRes);
        loadImage(activity, imageView, imageObject, thumbnailObject, shouldDisplayAsThumbnail, defaultImageResId, defaultImageResId, null);
    }

  /**
     * This helper method loads an image url using Glide into an ImageView, fitted to its center.
     * Glide will cache the image on disk for future use.
     * If thumbnailObject is passed, it is loaded as a thumbnail while the full image loads.
     * If defaultImageResource is passed, it is used if glide fails to load the image, and if
     * errorImageResource is passed, the default resource is also shown as a placeholder.
     * Nothing is loaded if the activity is finishing or destroyed.
     */
    public static void loadImage(@NonNull Activity activity, ImageView imageView, ImageObject imageObject, @Nullable ImageObject thumbnailObject, boolean shouldDisplayAsThumbnail, @DrawableRes int defaultImageResource, @DrawableRes int errorImageResource, RequestListener listener) {
        logLoadAttempt(activity);

        boolean isActivityDestroyed = activity.isFinishing() || isActivityDestroyed(activity);

        if(!isActivityDestroyed) {
            DrawableRequestBuilder requestBuilder = Glide.with(activity).from(imageObject.getImageClass()).load(imageObject.getImageObject()).fitCenter();

            if(thumbnailObject != null) {
                DrawableRequestBuilder thumbnailBuilder;

                if(shouldDisplayAsThumbnail) {
                    // The loader always fails the network fetch, so the thumbnail only comes from the cache
                    thumbnailBuilder = Glide.with(activity).using(new StringModelLoader()).from(thumbnailObject.getImageClass());
                }
                else {
                    thumbnailBuilder = Glide.with(activity).from(thumbnailObject.getImageClass());
                }

                // This allows us to load the image into memory while it loads the full size image.
                thumbnailBuilder.load(thumbnailObject.getImageObject()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.thumbnail(thumbnailBuilder);
            }

            if(defaultImageResource != NO_DEFAULT) {
                // If the image at the remote location fails for any reason we display the placeholder
                requestBuilder.error(defaultImageResource);
            }

            if(errorImageResource != NO_DEFAULT) {
                // If we're still waiting for Glide to fetch the resource, we'll first show the placeholder
                requestBuilder.placeholder(defaultImageResource);
            }

            if (listener != null) {
                requestBuilder.listener(listener);
            }

            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    public static Drawable getDefaultImage(Context context, String category) {
        return getDefaultImage(context, category, null);
    }

    public static Drawable getDefaultImage(Context context, String category, String shortCategory) {
        Integer defaultImageRes = null;

        if(category != null && MenuImageUtil.defaultImageMap.containsKey(category)) {
            defaultImageRes = MenuImageUtil.defaultImageMap.get(category);
        }
        else if(shortCategory != null && MenuImageUtil.defaultImageMap.containsKey(shortCategory)) {
            defaultImageRes = MenuImageUtil.defaultImageMap.get(shortCategory);
        }

        Drawable defaultImage = defaultImageRes != null ? ContextCompat.getDrawable(context, defaultImageRes) : null;

        if(defaultImage ==  null) {
            defaultImage = ContextCompat.getDrawable(context, R.drawable.img_missingimage);
        }

        return defaultImage;
    }

    @DrawableRes
    public static int getDefaultImageResId(Context context, String urlSuffix, String urlSuffixFallback, String categoryName, String tagName, @DrawableRes int defaultImageRes) {
        Integer defaultMissingImageRes = null;
        if(urlSuffix != null && MenuImageUtil.defaultImageMap.containsKey(urlSuffix)) {
            // This will return the image associated with the suffix
            defaultMissingImageRes = MenuImageUtil.defaultImageMap.get(urlSuffix);
        }
        else if(urlSuffixFallback != null && MenuImageUtil.defaultImageMap.containsKey(urlSuffixFallback)) {
            defaultMissingImageRes = MenuImageUtil.defaultImageMap.get(urlSuffixFallback);
        }
        else if(categoryName != null && MenuImageUtil.defaultImageMap.containsKey(categoryName)) {
            // This will attempt to return an appropriate image for the given category
            defaultMissingImageRes = MenuImageUtil.defaultImageMap.get(categoryName);
        }
        else if(tagName != null && MenuImageUtil.defaultImageMap.containsKey(tagName)) {
            // This ill attempt for an image appropriate for any of the tags
            defaultMissingImageRes = MenuImageUtil.defaultImageMap.get(tagName);
        }


        int defaultImageResId = defaultImageRes != NO_DEFAULT ? defaultImageRes : R.drawable.img_missingimage;
        return defaultMissingImageRes != null ? defaultMissingImageRes : defaultImageResId;
    }



static final class StringModelLoader implements StreamModelLoader<String> {

        @Override
        public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
            return new StringDataFetcher(this, model);
        }
    }

    @TargetApi(value = 17)
    private static boolean isActivityDestroyed(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }

        return false;
    }

    private static void logLoadAttempt(Context context) {
        boolean foundDestroyedActivity = context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed();
        String tempString = "Image Load Attempt: Context Class:" + context.getClass().getCanonicalName() + " Found destroyed? " + String.valueOf(foundDestroyedActivity);
    }
}
