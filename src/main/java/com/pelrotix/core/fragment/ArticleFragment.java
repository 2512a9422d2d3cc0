/*
 * Shows a single thumbnail picture fetched through the image loader from Core. newInstance stores
 * both urls in the arguments bundle and init copies them into fields. onCreateView finds the image
 * views, and onActivityCreated starts the load afterwards, so the callback has a view to draw
 * into.
 */
package com.pelrotix.core.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pelrotix.core.R;
import com.pelrotix.core.application.Core;

public class ArticleFragment extends Fragment {

    private String url = "";
    private String thumbUrl = "";

    /**
     * Null until onCreateView runs, which is why the load callback checks it.
     */
    ImageView loadingThumbnail;
    ImageView background;


    public static ArticleFragment newInstance(String url, String thumbUrl) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("thumb", thumbUrl);
        fragment.setArguments(args);
        // init() copies the arguments into the fields now; onAttach copies them again for a
        // fragment rebuilt through the empty constructor.
        fragment.init();
        return fragment;
    }


    /**
     * Empty public constructor the framework uses when it recreates the fragment; its state then
     * comes only from the saved arguments.
     */
    public ArticleFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reddit_article, container, false);

        loadingThumbnail = (ImageView) v.findViewById(R.id.reddit_loading_thumbnail);
        background = (ImageView) v.findViewById(R.id.reddit_background);

        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView on every attach.
        init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // show the bitmap
        loadImage();
    }

    private void init() {
        // Arguments must have been set; a missing key yields null, which loadImage treats like an
        // empty thumb.
        url = getArguments().getString("url");
        thumbUrl = getArguments().getString("thumb");
    }

    private void loadImage() {
        // Volley image loader
        ImageLoader imageLoader = Core.getInstance().getImageLoader(getActivity().getApplicationContext());
        // fall back to a placeholder image when there is no thumbnail
        if (TextUtils.isEmpty(thumbUrl)) {
            // The placeholder is written into the field itself, so any later load on this instance
            // reuses it.
            thumbUrl = "http://chart.apis.google.com/chart?cht=qr&chs=135x135&chl=market://search?q=pname:com.pelrotix.droidshot";
        }

        imageLoader.get(thumbUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call onResponse first with a null bitmap when the image is not
                // cached, then again once it arrives; a null here clears the view.
                Bitmap bitmap = response.getBitmap();
                if (loadingThumbnail != null) {
                    loadingThumbnail.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
