/*
 * Describes one gift type by its id, banana count, name, image, frame count, combo time and
 * source, with identity defined by gift_id alone.
 */
package com.bratato.live.model;

public class GiftModel {
    private String gift_id;
    private String banana_num;
    private String gift_name;
    private String img_url;
    /**
     * Kept as a String here, whereas GiftBean stores frame_num as an int.
     */
    private String frame_num;
    private String source_time ;//连击时间
    private String source_name;//来源

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getBanana_num() {
        return banana_num;
    }

    public void setBanana_num(String banana_num) {
        this.banana_num = banana_num;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getFrame_num() {
        return frame_num;
    }

    public void setFrame_num(String frame_num) {
        this.frame_num = frame_num;
    }

    public String getSource_time() {
        return source_time;
    }

    public void setSource_time(String source_time) {
        this.source_time = source_time;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    /**
     * Equality uses only gift_id and handles null, so two models with the same id but different
     * names or images are equal, and two models with null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GiftModel giftModel = (GiftModel) o;

        return gift_id != null ? gift_id.equals(giftModel.gift_id) : giftModel.gift_id == null;
    }

    /**
     * Consistent with equals: a null id hashes to 0, and any other id uses its own hash.
     */
    @Override
    public int hashCode() {
        return gift_id != null ? gift_id.hashCode() : 0;
    }
}
