package com.bratato.pubg.personal.mode;

/**
 * A discount card of the card list. type "1" is a cash ticket; exprie is in unix seconds; status
 * "0" means not used yet.
 */
public class CardBean {
    private String title;
    private String intro;
    private String type;
    private String exprie;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getType() {
        return type;
    }

    public String getExprie() {
        return exprie;
    }

    public String getStatus() {
        return status;
    }
}
