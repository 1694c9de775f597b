package com.quarevio.aoyinongchang.aoyi_bean;

/**
 * WeChat pay parameters for a card purchase, plus the card order id.
 */
public class WeiXinAoyikaBean {

    public int errCode;
    public String message;
    public WeiXinAoyikaData data;

    public static class WeiXinAoyikaData extends WeiXinBean.WeiXinData {
        public String id;
    }
}
