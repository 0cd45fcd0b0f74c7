/*
 * Signs text with an RSA private key using SHA-1, and turns a scenic order into a small XML
 * document. The two static helpers share no state and can be called in any order.
 */
package com.order.ego.alipay;

import com.cyvetor.ego.model.ScenicOrder;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class WebAliPayInfo {

    public static final String REQ_URL = "http://wappaygw.alipay.com/service/rest.htm";

    private static final String SEC_ID = "0001";
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * @param content 待签名订单信息
     */
    public static String sign(String content, String privatekey, String encode) {
        // Falls back to UTF-8 when encode is blank; this same charset turns content into the
        // signed bytes, so the verifier must use it too.
        String charset = "utf-8";
        if (!StringUtil.isBlank(encode)) {
            charset = encode;
        }
        String signedString = null;
        try {
            // The private key arrives as Base64 text of a PKCS#8 encoding; a bad decode or key
            // spec lands in the catch below.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privatekey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(charset));
            byte[] signed = signature.sign();
            // The raw signature bytes are Base64-encoded so the result can travel as text.
            signedString = Base64.encode(signed);
        } catch (Exception e) {
            // Any failure, such as a malformed key or an unknown charset, is only printed, so
            // callers get null and must check for it.
            e.printStackTrace();
        }
        return signedString;
    }


    public static String getOrderInfo(ScenicOrder scenicOrder) {

        // Values are appended in their string form as the getters return them, so a null object
        // value appears as the text null.
        StringBuffer strOrderInfo = new StringBuffer("<?xml version='1.0' encoding='UTF-8'?>");
        strOrderInfo.append("<root>");
        strOrderInfo.append("<id>");
        strOrderInfo.append(scenicOrder.getId());
        strOrderInfo.append("</id>");
        strOrderInfo.append("<orderCode>");
        strOrderInfo.append(scenicOrder.getOrderCode());
        strOrderInfo.append("</orderCode>");
        strOrderInfo.append("<scenicName>");
        strOrderInfo.append(scenicOrder.getScenicName());
        strOrderInfo.append("</scenicName>");
        strOrderInfo.append("<count>");
        strOrderInfo.append(scenicOrder.getCount());
        strOrderInfo.append("</count>");
        strOrderInfo.append("<price>");
        strOrderInfo.append(scenicOrder.getPrice());
        strOrderInfo.append("</price>");
        strOrderInfo.append("<totalPrice>");
        strOrderInfo.append(scenicOrder.getTotalPrice());
        strOrderInfo.append("</totalPrice>");

        strOrderInfo.append("</root>");

        return strOrderInfo.toString();
    }

}
