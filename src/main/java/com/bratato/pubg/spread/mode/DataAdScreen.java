/*
 * Holds ad_list, a public list of AdScreen entries, and has no behaviour of its own.
 */
package com.bratato.pubg.spread.mode;

import java.util.List;

public class DataAdScreen {
    public List<AdScreen> ad_list;
}
