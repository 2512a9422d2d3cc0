/*
 * Shows a zoomable full-size image, with a thumbnail on screen while the large one downloads.
 * newInstance stores both urls as arguments, and init copies them into fields. onCreateView finds
 * the two views, and onActivityCreated calls loadImage once they exist. loadImage makes two
 * independent requests through the image loader from Core, thumbnail first and then the full
 * image, and whichever finishes first is drawn first.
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
import com.pelrotix.core.component.TouchImageView;

/**
 * Shows a full sized image from a url, with its thumbnail while loading.
 */
public class ImageFragment extends Fragment {

    private String url = "";
    private String thumbUrl = "";

    /**
     * Target for the full bitmap; null until onCreateView, so it is checked before use.
     */
    TouchImageView imageView;

    ImageView imageLoadingThumbnail;


    public static ImageFragment newInstance(String url, String thumbUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("thumb", thumbUrl);
        fragment.setArguments(args);
        // init() fills the fields now; onAttach fills them again for a fragment the system
        // recreates from its arguments.
        fragment.init();
        return fragment;
    }


    /**
     * The framework needs this constructor to recreate the fragment; onAttach then rebuilds the
     * fields from the arguments.
     */
    public ImageFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image, container, false);

        imageView = (TouchImageView) v.findViewById(R.id.image);
        imageLoadingThumbnail = (ImageView) v.findViewById(R.id.image_loading_thumbnail);

        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so both views are normally set when the requests start.
        loadImage();
    }

    private void init() {
        // Arguments must have been set; an absent key gives null, which TextUtils.isEmpty counts
        // as empty.
        url = getArguments().getString("url");
        thumbUrl = getArguments().getString("thumb");
    }

    private void loadImage() {
        boolean useUniversalLoader = false;
        if (!useUniversalLoader) {
            // Volley image loader
            ImageLoader imageLoader = Core.getInstance().getImageLoader(getActivity().getApplicationContext());
            // get thumbnail image first
            if (!TextUtils.isEmpty(thumbUrl)) {
                // No thumbnail request is made for a null or empty thumb, so the thumbnail view
                // keeps whatever the layout gave it.
                imageLoader.get(thumbUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (imageLoadingThumbnail != null) {
                            // Volley may call this first with a null bitmap for an uncached image,
                            // leaving the view empty until the second call.
                            imageLoadingThumbnail.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
            // full size bitmap
            if (!TextUtils.isEmpty(url)) {
                imageLoader.get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // all done
                        hideLoading();
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // all done
                        hideLoading();
                        Bitmap b = response.getBitmap();
                        // This check skips Volley's early null-bitmap call for an uncached image,
                        // so the screen stays unchanged until the real bitmap arrives.
                        if (b != null && imageView != null) {
                            imageView.setImageBitmap(b);
                        }
                    }
                });
            } else {
                // With no full-size url the load ends at once, and only the thumbnail is shown.
                hideLoading();
            }
        }
    }


    private void showLoading() {
    }

    private void hideLoading() {
    }
}
