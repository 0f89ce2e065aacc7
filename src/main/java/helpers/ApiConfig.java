/*
 * Helpers for API calls and views. The base URL and token are read from the shared context on
 * every call, so they follow the current manifest and the logged-in user. The other methods check
 * connectivity, convert dp to pixels, wrap a drawable in a ripple where supported, show a confirm
 * dialog and load images with Glide.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.valreren.app.application.ValrerenContext;

public class ApiConfig {
    /**
     * The API base URL: the application's com.valreren.app.API_URL meta-data.
     */
    public static String getBaseUrl() {
        return ValrerenContext.getInstance().getConfigString("com.valreren.app.API_URL");
    }

    /**
     * The logged-in user's token, sent with every API call.
     */
    public static String getToken() {
        // Read from preferences on each call, so a new login takes effect on the next request.
        return ValrerenContext.getInstance().getUserManager().getUser().token;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Gives false when there is no active network, and also when a network is present but not
        // connected.
        return network != null && network.isConnected();
    }

    public static int toPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Drawable applyRipple(int color, Drawable content, Drawable mask) {
        // Ripples need API 21; older devices get the content drawable without touch feedback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(color), content, mask);
        }
        return content;
    }

    public static void showConfirmDialog(Activity activity, String message, String positive, Runnable onPositive,
                                         String negative) {
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> onPositive.run())
                .setNegativeButton(negative, null)
                .show();
    }

    /**
     * Loads url into imageView, showing thumbnailUrl first, with corners rounded by radiusDp (or
     * cropped to a circle); no border is drawn. The placeholder stays when there is no photo.
     */
    public static void loadImage(Context context, Drawable placeholder, String url, String thumbnailUrl,
                                 ImageView imageView, int radiusDp, int borderDp, boolean circle) {
        // The placeholder covers loading, a failed load and a null url. radiusDp is converted to
        // pixels for RoundedCorners, and circle replaces that with a circle crop.
        Glide.with(context)
                .load(url)
                .thumbnail(Glide.with(context).load(thumbnailUrl))
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder)
                .transform(circle ? new CircleCrop() : new RoundedCorners(toPx(context, radiusDp)))
                .into(imageView);
    }
}
