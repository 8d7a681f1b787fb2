/*
 * Holds the fixed web addresses of the agreement and privacy pages as shared string constants. All
 * of the addresses except the history entry share one base path and differ only in the id query
 * value.
 */
package com.zentevex.october.constant;

public class UrlConstant {


    public final static String HISTORY_PRIVACY_POLICY_URL = "";

    /**
     * Each address is a complete link with its query string already in place, so code that uses it
     * needs to add nothing.
     */
    public final static String USER_AGREEMENT_URL = "https://docs.example/article/detail-html/?web_id=h5&id=b3796c56-c8ec-11eb-a87c-743a20269d5c";

    public final static String PRIVACY_POLICY_URL = "https://docs.example/article/detail-html/?web_id=h5&id=8e325fd0-c8ec-11eb-a87c-743a20269d5c";

    public final static String PRIVACY_POLICY_SUMMARY_URL = "https://docs.example/article/detail-html/?web_id=h5&id=ef0eb648-e183-11ed-bd6a-743a20269dec";

    public final static String TEEN_PRIVACY_POLICY_URL = "https://docs.example/article/detail-html/?web_id=h5&id=bbe716a2-e184-11ed-bd6a-743a20269dec";

    public final static String INFO_COLLECTION_URL = "https://docs.example/article/detail-html/?web_id=h5&id=52fdfc3e-e185-11ed-bd6a-743a20269dec";

    public final static String INFO_SHARE_URL = "https://docs.example/article/detail-html/?web_id=h5&id=24729baf-e185-11ed-bd6a-743a20269dec";

    public final static String USER_REGISTER_LOGIN_AGREEMENT_URL = "https://docs.example/article/detail-html/?web_id=h5&id=d7a42147-e32d-11ed-bd6a-743a20269dec";


}
