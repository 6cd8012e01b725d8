/*
 * Sets a TextView's typeface from a font asset name given in the CustomFontTextView styled
 * attribute, looked up through FontManager. The static applyCustomFont does the work, so other
 * TextView subclasses can call it from their own constructors. Constructors that take attributes
 * call it after super; the single-argument constructor leaves the default font.
 */
package com.syvabex.lockscreen.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvabex.lockscreen.Styleable;

/**
 * Custom font TextView
 *
 * @see Styleable#CustomFontTextView
 * @see FontManager#getTypeface(String)
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(this, context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(this, context, attrs);
    }

    @TargetApi(21)
    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyCustomFont(this, context, attrs);
    }

    public static void applyCustomFont(TextView textView, Context context, AttributeSet attrs) {
        // Nothing happens for a null view or in edit mode, so layout previews keep the default
        // font and FontManager is not called.
        if (textView != null && !textView.isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CustomFontTextView);
            String fontAssetName = typedArray.getString(0);
            // A missing or empty name leaves the font unchanged, and so does a null typeface from
            // FontManager.
            if (!TextUtils.isEmpty(fontAssetName)) {
                Typeface typeface = FontManager.getTypeface(fontAssetName);
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
            }
            // Recycled inside the edit-mode check, because that is the only path where the array
            // was obtained.
            typedArray.recycle();
        }
    }
}
