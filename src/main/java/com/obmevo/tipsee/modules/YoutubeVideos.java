package com.obmevo.tipsee.modules;

/**
 * A tutorial video of the onboarding pages, held as its HTML embed code (an iframe).
 */
public class YoutubeVideos {

    private String videoUrl;

    public YoutubeVideos(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** The embed code, to be loaded into a WebView by the video list adapter. */
    public String getVideoUrl() {
        return videoUrl;
    }
}
