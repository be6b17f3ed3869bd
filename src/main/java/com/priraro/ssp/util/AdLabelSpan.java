/*
 * Builds text prefixed with an ad icon. withAdLabel puts a placeholder character in front of the
 * text and covers it with an image span. CenteredImageSpan draws that drawable vertically centred
 * on the text line. The drawable is loaded once and shared by every span.
 */
package com.priraro.ssp.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.brarinex.base.AppThread;
import com.priraro.ssp.R;

public class AdLabelSpan {

    public static SpannableString withAdLabel(String text) {
        // The placeholder "A" at index 0 is hidden under the icon span; the space keeps the icon
        // apart from the text.
        SpannableString spannableString = new SpannableString("A " + text);
        if (adIcon == null) {
            // Loaded on first use from the app main context. Its bounds are set to the minimum
            // size, because a drawable with empty bounds draws nothing.
            adIcon = ContextCompat.getDrawable(AppThread.getMainContext(), R.drawable.adc_icon_ad);
            adIcon.setBounds(0, 0, adIcon.getMinimumWidth(), adIcon.getMinimumHeight());
        }
        CenteredImageSpan imageSpan = new CenteredImageSpan(adIcon);

        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private static Drawable adIcon;

    public static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // This is the baseline y plus the midpoint of ascent and descent. For example, y=40,
            // ascent=-30 and descent=8 give (8+40+40-30)/2 = 29. A 20px-tall icon (bounds top 0,
            // bottom 20) is then translated to 29-10 = 19.
            int centerY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2;
            int transY = centerY - (drawable.getBounds().bottom / 2);
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

}
