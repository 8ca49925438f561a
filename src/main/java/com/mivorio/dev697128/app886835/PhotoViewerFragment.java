/*
 * Builds one viewer page from values stored in its argument Bundle: asset path, title, caption and
 * caption visibility. The photo loads through the shared ImageCache with the same tag handshake as
 * the index grid. A long press goes to the host's context menu. The host toggles captions through
 * setCaptionsVisible, which writes the choice back into the arguments so a rebuilt page shows it
 * too.
 */
package com.mivorio.dev697128.app886835;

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
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; they only need to be distinct within this fragment's Bundle.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache cache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache cache) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept in a plain field because a cache cannot be stored in a Bundle, so a fragment
        // recreated by the system loses it.
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // attachToRoot is false because the pager attaches the page view itself.
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);

        // A fragment recreated by the system comes back without the cache it was given.
        if (this.cache == null) {
            this.cache = ImageCache.getInstance(getActivity());
        }

        final String assetPath = args.getString(ARG_ASSET_PATH);
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // As in the index grid, the tag names the asset the view waits for.
        photo.setTag(assetPath);
        // On a miss this returns null, and the task later sets the image and clears the tag if the
        // tag still names this asset.
        final BitmapDrawable drawable = this.cache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a hit the image is set at once and the tag cleared, so the page is not treated as
            // pending.
            photo.setTag(null);
        }
        // The long press reaches the activity's context menu through this fragment.
        registerForContextMenu(photo);

        this.titleView = (TextView) view.findViewById(R.id.title);
        this.captionView = (TextView) view.findViewById(R.id.caption);
        this.titleView.setText(args.getString(ARG_TITLE));
        this.captionView.setText(args.getString(ARG_CAPTION));
        // No animation on the first bind, so the page appears already in its stored state.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * Kept in the arguments too, so a page created again, or restored, shows the same state.
     */
    public final void setCaptionsVisible(boolean visible, boolean animate) {
        // Written before the view check, so a call made before onCreateView still takes effect
        // when the view is created.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (this.titleView == null) {
            return;
        }
        for (View view : new View[] {this.titleView, this.captionView}) {
            if (animate) {
                final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                // The fade lasts the platform's short animation time, read from resources.
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                view.startAnimation(fade);
            }
            // The title and the caption always follow the same flag, and GONE also frees their
            // space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
