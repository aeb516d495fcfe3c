package com.dordatro.DordatroWashCar.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 签名校验（支付宝同步返回结果）
 */
public class SignUtils {

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * @param content   被签名的内容
     * @param sign      Base64 签名
     * @param publicKey Base64 的 X.509 公钥
     * @return 签名是否正确
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
