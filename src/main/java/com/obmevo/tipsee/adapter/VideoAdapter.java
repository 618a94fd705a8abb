/*
 * Shows each YoutubeVideos entry in a WebView row, loading the entry's getVideoUrl string as an
 * HTML page. Each holder configures its WebView once when it is created, so binding a recycled row
 * only loads the new page.
 */
package com.obmevo.tipsee.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevo.tipsee.R;
import com.obmevo.tipsee.modules.YoutubeVideos;

import java.util.List;

/**
 * Tutorial videos of the onboarding: each row is a WebView playing the
 * video's embed HTML (an iframe).
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Kept as passed in; getItemCount reads its size.
     */
    private final List<YoutubeVideos> videos;

    public VideoAdapter(List<YoutubeVideos> videos) {
        this.videos = videos;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // The string is loaded as the page's HTML content, not fetched as an address, so it must
        // hold markup such as an iframe.
        holder.webView.loadData(videos.get(position).getVideoUrl(), "text/html", "utf-8");
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final WebView webView;

        @SuppressLint("SetJavaScriptEnabled")
        VideoViewHolder(View itemView) {
            super(itemView);
            // The settings are applied in the holder's constructor, so each WebView is set up once
            // and keeps them across rebinds.
            webView = (WebView) itemView.findViewById(R.id.videoWebView);
            // The embedded player needs JavaScript and may start without a tap
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // A WebChromeClient lets the page use the browser features that the plain WebView
            // leaves out.
            webView.setWebChromeClient(new WebChromeClient());
        }
    }
}
