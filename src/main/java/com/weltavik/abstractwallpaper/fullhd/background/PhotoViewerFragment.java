/*
 * One page of the pager. newInstance() puts the path, title, caption and caption visibility into
 * the arguments bundle, and hands the cache over as a plain field. onCreateView() fills the page
 * from those arguments and asks the cache for the photo, which starts a load on a miss.
 * setCaptionVisible() updates the arguments and, when present, the view, so the choice holds for
 * pages built or re-created later.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo screen: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path", ARG_TITLE = "title", ARG_CAPTION = "caption",
            ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // attachToRoot is false because the pager adds the returned view itself.
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // Read from the arguments, which setCaptionVisible() keeps current. A page built after a
        // toggle therefore matches the others.
        view.findViewById(R.id.captions).setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The long-press menu on the photo is the screen's.
        getActivity().registerForContextMenu(photo);
        // A page the platform restored after re-creation was not handed a cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // Tagged before the request, so the task's tag check matches this path. If the view is
        // retagged for another photo, the task refuses this result.
        photo.setTag(path);
        // A hit is shown at once. A miss returns null, and the task sets the photo when it
        // finishes.
        BitmapDrawable cached = imageCache.get(path, new ImageLoadTask(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is true. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so a re-created page opens the same way.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        // If there is no view yet, or it is already destroyed, only the arguments change, and
        // onCreateView applies them later.
        View captions = getView() == null ? null : getView().findViewById(R.id.captions);
        if (captions == null) {
            return;
        }
        if (animate) {
            // Showing fades alpha from 0 to 1 and hiding fades from 1 to 0, over 250 ms. The
            // visibility is set right after the fade starts.
            Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(250);
            captions.startAnimation(fade);
        }
        captions.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
