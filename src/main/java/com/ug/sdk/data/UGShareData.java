/*
 * What the game asks to share: a link (type 0), a photo (1) or a video (2), with a title and text.
 */
package com.ug.sdk.data;

public class UGShareData {

    /** 0 link, 1 photo, 2 video */
    private int shareType;
    private String title;
    private String content;
    /** the link, or the photo or video file path / content URI */
    private String url;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
