package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's web-page media: a link with title, description and thumbnail (only
 * the link and title are kept, for the log of what would be shared).
 */
public class UMWeb {
    final String url;
    String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    @Override
    public String toString() {
        return title + " " + url;
    }
}
