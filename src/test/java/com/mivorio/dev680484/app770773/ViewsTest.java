/*
 * Robolectric tests for two views. AspectRatioImageView is checked to scale its drawable to fit
 * the measure limits on the sides named by its adjust attribute, with an extra width cap taken
 * from a named ancestor. MaxTextureSizeLinearLayout is checked to copy the canvas bitmap limits
 * into the static BitmapLimits fields only when drawing on a hardware canvas.
 */
package com.mivorio.dev680484.app770773;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private static AspectRatioImageView photoView(Activity activity, String adjust, int drawableWidth, int drawableHeight) {
        // adjust picks the sides that are limited; widthRatio 0.5 and parentId name the ancestor
        // whose width, times the ratio, also caps the view.
        AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, adjust)
                .addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.parentId, "@id/captionPanel")
                .build());
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888)));
        return view;
    }

    private static void measure(View view, int width, int height) {
        // AT_MOST specs make the given sizes limits rather than fixed sizes.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    }

    @Test
    public void thePhotoKeepsItsAspectRatioWithinItsLimits() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // Both sides: the smaller factor fits both limits.
        AspectRatioImageView both = photoView(activity, "width|height", 100, 100);
        measure(both, 300, 200);
        // A 100x100 drawable in 300x200 scales by 3 for width and 2 for height; the smaller
        // factor, 2, gives 200x200.
        assertEquals(200, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());
        // In a vertical list the height is unspecified, so the width alone limits.
        both.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With no height limit only the width factor, 3, applies, giving a height of 300.
        assertEquals(300, both.getMeasuredHeight());

        // Width only: the height follows the width limit.
        AspectRatioImageView width = photoView(activity, "width", 150, 100);
        measure(width, 300, 1000);
        // A 150x100 drawable limited to width 300 scales by 2, giving a height of 200.
        assertEquals(200, width.getMeasuredHeight());

        // Height only: the width follows the height limit.
        AspectRatioImageView height = photoView(activity, "height", 150, 100);
        measure(height, 1000, 100);
        // Limited to height 100 the factor is 1, so the width stays 150.
        assertEquals(150, height.getMeasuredWidth());

        // The named ancestor caps the width at its fixed width times the ratio, less padding.
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.captionPanel);
        AspectRatioImageView capped = photoView(activity, "width", 100, 100);
        capped.setPadding(10, 0, 10, 0);
        ancestor.addView(capped);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        measure(capped, 1000, 1000);
        // 400 times 0.5 is 200, less 10 + 10 padding leaves 180, so the square drawable is 180
        // high.
        assertEquals(180, capped.getMeasuredHeight());

        // With no ancestor of that id up to the window's root, the spec sizes stay the limits.
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        AspectRatioImageView unmatched = photoView(shown, "width", 100, 100);
        shown.setContentView(unmatched);
        measure(unmatched, 300, 1000);
        // With no captionPanel ancestor the width limit 300 applies alone, so the square drawable
        // is 300 high.
        assertEquals(300, unmatched.getMeasuredHeight());
    }

    @Test
    public void onlyAHardwareDrawRecordsTheBitmapLimits() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(Robolectric.buildActivity(Activity.class).get(), null);
        int width = BitmapLimits.maxWidth;

        // A plain Canvas is not hardware accelerated, so the limits must stay unchanged; the
        // layout is also expected to report willNotDraw.
        layout.onDraw(new Canvas());
        assertEquals(width, BitmapLimits.maxWidth);
        assertTrue(layout.willNotDraw());

        // A hardware-accelerated canvas reporting 4096 by 8192 must have those values copied into
        // BitmapLimits.
        layout.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 8192;
            }
        });
        assertEquals(4096, BitmapLimits.maxWidth);
        assertEquals(8192, BitmapLimits.maxHeight);
        // The limits are static and shared by later tests, so they are reset after the check.
        BitmapLimits.maxWidth = width;
        BitmapLimits.maxHeight = width;
    }
}
