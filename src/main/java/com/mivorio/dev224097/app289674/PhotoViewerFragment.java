/*
 * Builds one pager page from its argument bundle, which holds the title, the caption, the caption
 * visibility flag and an asset path. The photo for that path comes from PhotoSettings, either at
 * once from the cache or later through a ThumbnailCallback. The view's tag marks a pending load
 * and is cleared once a drawable is set. The caption flag lives in the arguments, so setCaptions
 * can change it whether or not the page has a view, and a view made later starts in the stored
 * state.
 */
package com.mivorio.dev224097.app289674;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: a photo with its title and caption. A long-press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";
    private static final long FADE_MS = 300;
    /**
     * Set by newInstance but not stored in the arguments, so it is null on a fragment the system
     * rebuilt; onCreateView then takes the singleton instead.
     */
    private PhotoSettings photoSettings;
    /**
     * Non-null only while the fragment has a view, from onCreateView until onDestroyView, which is
     * why setCaptions checks it.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption, final boolean captionsVisible, final PhotoSettings photoSettings) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.photoSettings = photoSettings;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // fade false, so the starting state appears without animation.
        setCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        final ImageView photoView = (ImageView) view.findViewById(R.id.photo);
        // The long-press menu is tied to the photo only, not to the title or the caption.
        registerForContextMenu(photoView);
        if (photoSettings == null) {
            // A page the pager recreated from its saved state.
            photoSettings = PhotoSettings.getInstance(getActivity());
        }
        final String assetPath = args.getString(ARG_ASSET_PATH);
        // Tagging before the load lets ThumbnailCallback see that this view still waits for this
        // path.
        photoView.setTag(assetPath);
        final BitmapDrawable drawable = photoSettings.loadImage(assetPath, new ThumbnailCallback(photoView, assetPath));
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            // A cache hit sets the image directly, so the tag is cleared here just as the callback
            // would clear it.
            photoView.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the old view be collected, and later setCaptions calls then
        // only update the stored flag.
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when asked. The flag is kept in the arguments, so a
     * page made again from its saved state shows the caption as it was last set.
     */
    public void setCaptions(final boolean visible, final boolean fade) {
        // Written before the view check so that a call made while the page has no view still
        // applies to its next view.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        // Cancels a fade still running from an earlier call, so a quick second toggle starts over.
        captionView.clearAnimation();
        // INVISIBLE rather than GONE keeps the caption's space in the layout.
        captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (fade) {
            // A view with a running animation is drawn even while invisible, so the fade shows.
            final AlphaAnimation animation = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            animation.setDuration(FADE_MS);
            captionView.startAnimation(animation);
        }
    }
}
