/*
 * Holds two public string fields, biz_no and return_url, with no behavior.
 */
package com.bratato.pubg.mode;

/**
 * 支付宝芝麻消息接收隐藏域
 */

public class AlipayZhimaReturnData {

    public String biz_no;

    public String return_url;
}
