// Stand-in for Google's native templates TemplateView: shows a plain "Ad" placeholder once it holds an ad.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;
    private TextView placeholder;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Styles are kept but never applied.
     */
    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only the first non-null ad adds a placeholder; later ads change nothing.
        if (nativeAd == null || placeholder != null) {
            return;
        }
        placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(0xFF212121);
        placeholder.setBackgroundColor(0xFFE0E0E0);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setMinHeight((int) (80 * getResources().getDisplayMetrics().density));
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
