/*
 * Plays a video link given at creation in a VideoView, and restarts it in a loop once prepared.
 */
package com.pelrotix.core.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.pelrotix.core.R;

/**
 * Plays a video link (mp4, webm) in a VideoView, looping, from the moment it is prepared.
 */
public class NativeVideoFragment extends Fragment {

    private VideoView videoView;

    public static NativeVideoFragment newInstance(String url) {
        NativeVideoFragment fragment = new NativeVideoFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the url survives the fragment being recreated; onViewCreated
        // reads it back under the same key.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_video, container, false);
        videoView = (VideoView) view.findViewById(R.id.native_video_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the URI, so the listener is in place when the asynchronous preparation
        // finishes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // VideoView has no looping setter, so looping goes through the prepared
                // MediaPlayer.
                mp.setLooping(true);
                videoView.start();
            }
        });
        // Only a fragment made by newInstance has the url; without it, Uri.parse gets null and
        // throws.
        videoView.setVideoURI(Uri.parse(getArguments().getString("url")));
    }
}
