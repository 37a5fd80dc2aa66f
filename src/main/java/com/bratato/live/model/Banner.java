/*
 * A plain holder for a banner's media, link, sharing and text values, all kept as public strings
 * that callers set directly, with no accessors.
 */
package com.bratato.live.model;

public class Banner {

    public String source_url;
    public String skip_link;
    public String is_share;
    public String share_url;
    public String title;
    public String info;

    /**
     * Each field is wrapped in single quotes, so a null field prints as 'null' rather than
     * throwing.
     */
    @Override
    public String toString() {
        return "Banner{" +
                "source_url='" + source_url + '\'' +
                ", skip_link='" + skip_link + '\'' +
                ", is_share='" + is_share + '\'' +
                ", share_url='" + share_url + '\'' +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
