/*
 * One income or outgoing entry holding charge_type, charge_gold, source_text, detail_text and
 * created, all strings with plain getters and setters.
 */
package com.bratato.pubg.personal.mode;

public class IncomeAndOutBean {

    private String charge_type;
    /**
     * Stored as text, so the caller must parse any sign or amount; no numeric check happens on
     * set.
     */
    private String charge_gold;
    private String source_text;
    private String detail_text;
    private String created;

    public String getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }

    public String getCharge_gold() {
        return charge_gold;
    }

    public void setCharge_gold(String charge_gold) {
        this.charge_gold = charge_gold;
    }

    public String getSource_text() {
        return source_text;
    }

    public void setSource_text(String source_text) {
        this.source_text = source_text;
    }

    public String getDetail_text() {
        return detail_text;
    }

    public void setDetail_text(String detail_text) {
        this.detail_text = detail_text;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
