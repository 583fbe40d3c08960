/*
 * Builds one viewer page from the arguments newInstance packs. It sets the background from the
 * ViewerSettings, loads the photo with Glide from the app's assets, sets the title and caption
 * texts, and shows or hides the captions block. The show-captions flag lives only in the
 * arguments, while captions holds the view only while it exists. So setCaptionsVisible can be
 * called whether or not the page has a view.
 */
package com.mivorio.dev811354.app922005;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One page of the photo viewer: the photo, with its title and caption shown or hidden. */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys. Everything the page needs travels in its arguments bundle, so a recreated
     * fragment can rebuild itself from it.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTIONS = "show_captions";
    private static final String ARG_SETTINGS = "viewer_settings";

    /**
     * Null before onCreateView and after onDestroyView; showCaptions checks for this.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean showCaptions, ViewerSettings settings) {
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTIONS, showCaptions);
        // ViewerSettings is Serializable, so it goes into the bundle whole.
        args.putSerializable(ARG_SETTINGS, settings);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_page, container, false);
        final ViewerSettings settings = (ViewerSettings) args.getSerializable(ARG_SETTINGS);
        // Without settings, the layout's own background stays.
        if (settings != null) {
            view.setBackgroundColor(settings.backgroundColor);
        }

        final ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH))).into(photo);
        // A long-press on the photo opens the viewer's context menu.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captions = view.findViewById(R.id.captions);
        // Applies the saved flag to the new view, so a recreated page keeps its caption state.
        showCaptions();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that a setCaptionsVisible call while the view is gone updates only the flag.
        captions = null;
    }

    /** Shows or hides the title and caption; forceRefresh applies it even when it is unchanged. */
    public void setCaptionsVisible(boolean show, boolean forceRefresh) {
        final Bundle args = getArguments();
        if (show != args.getBoolean(ARG_SHOW_CAPTIONS) || forceRefresh) {
            // Kept in the arguments, so the page keeps it when it is saved and restored.
            args.putBoolean(ARG_SHOW_CAPTIONS, show);
            showCaptions();
        }
    }

    private void showCaptions() {
        if (captions != null) {
            // GONE rather than INVISIBLE, so hidden captions take no room on the page.
            captions.setVisibility(getArguments().getBoolean(ARG_SHOW_CAPTIONS) ? View.VISIBLE : View.GONE);
        }
    }
}
