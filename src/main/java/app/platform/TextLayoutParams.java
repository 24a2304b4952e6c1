/*
 * Bundles the paint, text direction, break strategy and hyphenation frequency used to lay out
 * text, and compares them field by field. On API 29 and above, the first constructor also builds
 * platform precomputed-text params and passes them to TextLayouts.applyParams. The second
 * constructor copies all four values from an existing PrecomputedText.Params.
 */
package app.platform;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import app.text.TextLayouts;

import java.util.Objects;

/* Text layout parameters: paint, direction, break strategy and hyphenation frequency. */
public final class TextLayoutParams {
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;


    public TextLayoutParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        super();
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
        // Before API 29 the values are only stored.
        if (Build.VERSION.SDK_INT >= 29) {
            // The builder gets the same break strategy, hyphenation frequency and direction that
            // were stored in the fields.
            TextLayouts.applyParams(TextLayouts.createBuilder(paint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirection));
        }

    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof TextLayoutParams)) {
            return false;
        } else {
            TextLayoutParams params = (TextLayoutParams)other;
            android.text.TextPaint otherPaint =  params.paint;
            // The cheap integer fields are compared first, then the paint's metrics, so most
            // mismatches end before the string and locale checks.
            if (this.breakStrategy != params.breakStrategy) {
                return false;
            } else if (this.hyphenationFrequency != params.hyphenationFrequency) {
                return false;
            } else if (this.paint.getTextSize() != otherPaint.getTextSize()) {
                return false;
            } else if (this.paint.getTextScaleX() != otherPaint.getTextScaleX()) {
                return false;
            } else if (this.paint.getTextSkewX() != otherPaint.getTextSkewX()) {
                return false;
            } else if (this.paint.getLetterSpacing() != otherPaint.getLetterSpacing()) {
                return false;
            } else if (this.paint.isElegantTextHeight() != otherPaint.isElegantTextHeight()) {
                return false;
            } else {
                // Font features go through TextUtils.equals, so two null settings count as equal.
                // Typefaces are compared with a null-aware equals, while the text direction is
                // compared by reference.
                return !TextUtils.equals(this.paint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings()) ? false : this.paint.getFlags() == otherPaint.getFlags() && this.paint.getTextLocales().equals(otherPaint.getTextLocales()) && (this.paint.getTypeface() == null ? otherPaint.getTypeface() == null : this.paint.getTypeface().equals(otherPaint.getTypeface())) && this.textDirection == params.textDirection;
            }
        }
    }

    public final int hashCode() {
        // Objects.hash boxes each paint property, so only the values are hashed and not the paint
        // instance itself.
        return Objects.hash(this.paint.getTextSize(), this.paint.getTextScaleX(), this.paint.getTextSkewX(), this.paint.getLetterSpacing(), this.paint.getFlags(), this.paint.getTextLocales(), this.paint.getTypeface(), this.paint.isElegantTextHeight(), this.textDirection, this.breakStrategy, this.hyphenationFrequency);
    }

    @Override
    public final String toString() {
        android.text.TextPaint paint = this.paint;
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("textSize=" + paint.getTextSize());
        String scaleX = ", textScaleX=" + paint.getTextScaleX();
        String skewX = ", textSkewX=" + paint.getTextSkewX();
        sb.append(scaleX + skewX + (", letterSpacing=" + paint.getLetterSpacing()));
        sb.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        sb.append(", textLocale=" + paint.getTextLocales());
        sb.append(", typeface=" + paint.getTypeface());
        // Font variation settings need API 26, so on older devices they are left out of the
        // string.
        if (Build.VERSION.SDK_INT >= 26) {
            sb.append(", variationSettings=" + paint.getFontVariationSettings());
        }

        sb.append(", textDir=" + this.textDirection);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Copies the platform params as they are, without building new ones as the other constructor
     * does on API 29 and above.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }
}
