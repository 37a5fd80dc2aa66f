/*
 * Pairs a uid and ts with two IncomeAndOutBean lists: income_list and income_expenses_list.
 */
package com.bratato.pubg.personal.mode;

import java.util.List;

public class DataIncomeAndOut {
    public String uid;
    public String ts;
    public List<IncomeAndOutBean> income_list;
    public List<IncomeAndOutBean> income_expenses_list;
}
