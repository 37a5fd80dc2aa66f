/*
 * Carries one share result string, which is null until setShareResult is called.
 */
package com.bratato.share.event;

/**
 * 三方（QQ、微博）分享结果事件："success"、"fail"、"cancel"
 */
public class ThirdPartyShareEvent {
    private String shareResult;

    public String getShareResult() {
        return shareResult;
    }

    public void setShareResult(String shareResult) {
        this.shareResult = shareResult;
    }
}
