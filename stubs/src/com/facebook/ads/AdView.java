/* Stand-in for the ad service: it shows no ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A grey strip of the banner's height where the banner would be. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setBackgroundColor(0xFF9E9E9E);
        int height = Math.round(size.heightDp * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Does nothing here, so the view stays a grey strip, whereas the SDK's loadAd requests an ad
     * and shows it in the view.
     */
    public void loadAd() {
    }

    public void destroy() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
