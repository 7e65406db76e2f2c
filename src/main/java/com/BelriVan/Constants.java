package com.BelriVan;

public class Constants {
    // APP_ID 替换为你的应用从官方网站申请到的合法appId
    public static final String APP_ID = "";

    //  商户号
    public static final String MCH_ID = "";

    //  API 密钥，在商户平台设置
    public static final String API_KEY = "";
}
