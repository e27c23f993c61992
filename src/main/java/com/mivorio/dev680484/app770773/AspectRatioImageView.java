package com.mivorio.dev680484.app770773;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Image view that sizes itself from its drawable's intrinsic aspect ratio, optionally capped by a
 * fraction of the size of a named ancestor view.
 */
public class AspectRatioImageView extends ImageView {
    private final boolean adjustWidth;
    private final boolean adjustHeight;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // The adjust attribute is a bit set: bit 1 adjusts the width, bit 2 the height, and the
        // value 3 adjusts both.
        this.adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        this.adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
        // -1 means no ancestor cap.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        // Both ratios default to 1.0, and when both stay 1.0 the ancestor cap is skipped even if
        // an id is given.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // This gives the lowest width and height we should fill.
        // It is usually the minimum between the child size (usually match_parent to fill the parent)
        // or the parent's visible space
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        double maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - hPadding;
        double maxHeight = View.MeasureSpec.getSize(heightMeasureSpec) - vPadding;

        if (parentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
            View parent = getParent() instanceof View ? (View)getParent() : null;

            // Walks up the tree and stops at the first ancestor whose id matches. If none matches,
            // the spec sizes stay the limits.
            while (parent != null) {
                if (parent.getId() == parentId) {
                    ViewGroup.LayoutParams parentlp = parent.getLayoutParams();

                    if (parentlp != null) {
                        double maxAdjustedWidth;
                        // A fixed layout size wins. match_parent and wrap_content are negative, so
                        // they fall back to the last measured size. For example, width 400, ratio
                        // 0.5 and 20 padding give 180.
                        double parentWidth = parentlp.width > 0 ? parentlp.width : parent.getMeasuredWidth();
                        maxAdjustedWidth = (parentWidth * widthRatio) - hPadding;

                        double maxAdjustedHeight;
                        if (parentlp.height > 0) {
                            maxAdjustedHeight = (parentlp.height * heightRatio) - vPadding;
                        } else {
                            maxAdjustedHeight = (parent.getMeasuredHeight() * heightRatio) - vPadding;
                        }

                        // The cap only ever shrinks the limit, and it is ignored when padding
                        // drives it to zero or below.
                        if (maxAdjustedWidth > 0 && maxWidth > maxAdjustedWidth) {
                            maxWidth = maxAdjustedWidth;
                        }

                        if (maxAdjustedHeight > 0 && maxHeight > maxAdjustedHeight) {
                            maxHeight = maxAdjustedHeight;
                        }
                    }

                    break;
                }

                // The window's root has a parent that is not a view, which ends the walk.
                parent = parent.getParent() instanceof View ? (View)parent.getParent() : null;
            }
        }

        Drawable drawable = getDrawable();

        // Set the correct measure depending of the flags
        if (drawable != null) {
            if (adjustWidth && adjustHeight) {
                // Adjust both sides at the same time.
                double intrinsicWidth = drawable.getIntrinsicWidth();
                double intrinsicHeight = drawable.getIntrinsicHeight();

                // Drawables without an intrinsic size report -1, which falls back to default
                // measuring.
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    double widthFactor = Math.abs(maxWidth / intrinsicWidth);
                    double heightFactor = Math.abs(maxHeight / intrinsicHeight);
                    // The smaller factor makes the image fit both limits. For example, limits
                    // 300x200 with a 100x100 drawable give factors 3 and 2, so it is drawn at
                    // 200x200 plus padding. A side left unspecified, as in a scrolling list, sets
                    // no limit.
                    double factor = widthMode == View.MeasureSpec.UNSPECIFIED ? heightFactor
                            : heightMode == View.MeasureSpec.UNSPECIFIED ? widthFactor : Math.min(widthFactor, heightFactor);

                    int adjustedWidth = hPadding + ((int)(intrinsicWidth * factor + 0.5));
                    int adjustedHeight = vPadding + ((int)(intrinsicHeight * factor + 0.5));

                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(adjustedWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(adjustedHeight, View.MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustWidth) {
                // Adjust only the width, maintaining the aspect ratio
                double intrinsicWidth = drawable.getIntrinsicWidth();
                if (intrinsicWidth > 0) {
                    double intrinsicHeight = drawable.getIntrinsicHeight();
                    // The width spec is passed on unchanged and only the height is forced. For
                    // example, a 300 limit with a 150x100 drawable gives a height of 200 plus
                    // padding.
                    double desiredWidth = maxWidth;
                    double desiredHeight = vPadding + ((int)(desiredWidth * intrinsicHeight / intrinsicWidth + 0.5));

                    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)desiredHeight, View.MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustHeight) {
                // Adjust only the height, maintaining the aspect ratio
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicHeight > 0) {
                    double intrinsicWidth = drawable.getIntrinsicWidth();
                    double desiredHeight = maxHeight;
                    // Mirror of the width case: the height spec is kept and the width is derived
                    // from the height limit.
                    double desiredWidth = hPadding + ((int)(desiredHeight * intrinsicWidth / intrinsicHeight + 0.5));

                    super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)desiredWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                // Not doing any adjustment.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // Since drawable is null, resort back to default behavior
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
