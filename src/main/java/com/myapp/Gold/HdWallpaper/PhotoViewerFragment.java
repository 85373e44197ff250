/*
 * Builds a photo page from its argument bundle. The title, the caption and their visibility come
 * from the arguments, and the photo comes from CaptionLoader, either at once from the cache or
 * later through ImageLoadCallback. setCaptionsVisible writes the new state into the arguments
 * before applying it, so a re-created page shows the last choice. The captionLoader passed to
 * newInstance is not kept in the bundle, so a re-created fragment falls back to the shared
 * instance.
 */
package com.myapp.Gold.HdWallpaper;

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
 * One page of the detail screen: a photo with its title and caption. Everything it shows is kept
 * in its arguments, so the pager can re-create it (after a rotation, say).
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private CaptionLoader captionLoader;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, CaptionLoader captionLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // A plain field, so it is lost when the fragment is re-created, and onCreateView handles
        // that null.
        fragment.captionLoader = captionLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        titleView = view.findViewById(R.id.title);
        captionView = view.findViewById(R.id.caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        // animate is false here, so a page does not fade its captions in when it is first built.
        showCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        // The activity builds the photo's context menu (set as wallpaper, share).
        getActivity().registerForContextMenu(photo);

        if (captionLoader == null) captionLoader = CaptionLoader.getInstance(getActivity());
        String path = args.getString(ARG_PATH);
        // The tag is set before loadImage so that a later callback can match it.
        photo.setTag(path);
        BitmapDrawable cached = captionLoader.loadImage(path, new ImageLoadCallback(photo, path));
        // On a hit no load was started, so the image is set and the tag cleared here. On a miss
        // the view stays tagged until ImageLoadCallback fills it.
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the views dropped, a toggle while the page has no view only updates the arguments,
        // and showCaptions skips the null views.
        titleView = null;
        captionView = null;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        showCaptions(visible, animate);
    }

    private void showCaptions(boolean visible, boolean animate) {
        for (View view : new View[] { titleView, captionView }) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            // Views already in the target state are skipped, so a repeated call does not replay
            // the fade.
            if (view == null || view.getVisibility() == visibility) continue;
            view.setVisibility(visibility);
            if (animate) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                view.startAnimation(fade);
            }
        }
    }
}
