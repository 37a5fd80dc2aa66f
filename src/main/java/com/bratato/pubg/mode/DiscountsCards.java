package com.bratato.pubg.mode;

/**
 * A discount card as the order screens use it. type "1" is a cash ticket, "2" an experience card;
 * exprie is in unix seconds. select is set by the list, not by the server.
 */
public class DiscountsCards {
    private String id;
    private String title;
    private String type;
    private String num;
    private String intro;
    private String exprie;
    private String updated;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getNum() {
        return num;
    }

    public String getIntro() {
        return intro;
    }

    public String getExprie() {
        return exprie;
    }

    public String getUpdated() {
        return updated;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
