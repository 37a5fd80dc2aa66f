package com.bratato.pubg.spread.mode;

/**
 * An advertisement. type "1" is an image, "2" a video; skip_time is the splash countdown in
 * seconds. localPath is the downloaded file, set by the app.
 */
public class AdScreen {
    private String id;
    private String type;
    private String source_url;
    private String skip_link;
    private String skip_time;
    private String title;
    private String info;
    private String share_url;
    private String is_share;
    private String localPath;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getSkip_link() {
        return skip_link;
    }

    public String getSkip_time() {
        return skip_time;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getIs_share() {
        return is_share;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
