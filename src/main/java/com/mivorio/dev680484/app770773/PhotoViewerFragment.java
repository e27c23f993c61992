/*
 * Builds one pager page from arguments set by newInstance(): title and caption text, a caption
 * panel that setCaptionsVisible() can change later, and a photo loaded by asset path. The
 * arguments bundle holds everything that must outlive the fragment's view. The ImageLoader is only
 * a field, so a recreated page falls back to a loader of its own. The photo's tag carries the
 * asset path the view is waiting for, which ImageLoadCallback compares before filling it.
 */
package com.mivorio.dev680484.app770773;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * One page of the pager: the photo, with its title and caption in a panel below it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader imageLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Not in the bundle, so it is lost when the system recreates the fragment.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.captionPanel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        AspectRatioImageView photo = (AspectRatioImageView) view.findViewById(R.id.photo);
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);

        // A page the pager recreated from saved state has no loader handed in.
        if (imageLoader == null) {
            imageLoader = ImageLoader.create(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag is set before the request so the callback's url check matches whenever it
        // arrives.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit fills the view here and no callback comes, so the tag is cleared by
            // hand.
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the panel lets setCaptionsVisible() tell that no view exists, so it only
        // records the choice.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption panel, fading it when animated. The choice is kept for the page's
     * view when it is created later.
     */
    public void setCaptionsVisible(boolean visible, boolean animated) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);

        if (captionPanel != null) {
            if (animated) {
                // Showing fades alpha from 0 to 1 and hiding fades it from 1 to 0, over the
                // platform's short animation time.
                Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionPanel.startAnimation(fade);
            }
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
