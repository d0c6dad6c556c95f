package com.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calbetia.sketch.paper.designer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView whose font is read from an asset path in its XML attributes. Loaded typefaces are
 * cached by path in a static map shared by all instances and never evicted.
 */
public class TypefaceTextView extends TextView {
    /**
     * This is used to avoid loading the same {@link Typeface} over an over, it's a small optimisation
     */
    private static Map<String, Typeface> mTypefaces;

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Create the Map in the constructor in order to avoid duplicate code
        if (mTypefaces == null) {
            mTypefaces = new HashMap<String, Typeface>();
        }

        // This method is called when the layout editor renders our view in XML editor, if you actually try loading the typeface
        // an exception will be thrown so we simply return here.
        if (isInEditMode()) {
            return;
        }

        // Get the custom font attribute from the XML
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        if (array != null) {
            final String typefaceAssetPath = array.getString(R.styleable.TypefaceTextView_typefaceAsset);

            if (typefaceAssetPath != null) {
                Typeface typeface = null;

                if (mTypefaces.containsKey(typefaceAssetPath)) {
                    typeface = mTypefaces.get(typefaceAssetPath);
                } else {
                    AssetManager assets = context.getAssets();
                    // An unreadable asset path fails here, before anything is cached for it.
                    typeface = Typeface.createFromAsset(assets, typefaceAssetPath);
                    mTypefaces.put(typefaceAssetPath, typeface);
                }

                setTypeface(typeface);
            }
            
            // The array is recycled only after the path has been read, and only when it is
            // non-null.
            array.recycle();
        }
    }
}
