/*
 * Parses a raw result string of ';'-separated key={value} parts into three fields. getTrade_no
 * then splits result on '&' to find out_trade_no.
 */
package com.dordatro.DordatroWashCar.model;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // Null or empty input leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Parts that match none of the three prefixes are skipped, and a repeated key keeps its
        // last value.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result=")) {
                result = getValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo=")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text after "key={" up to the last '}', e.g. memo={abc} gives abc.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    /**
     * 商户订单号：result 中的 out_trade_no
     */
    public String getTrade_no() {
        if (result == null) {
            return null;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("out_trade_no=")) {
                // Example: the pair out_trade_no="A1" yields A1 once the quotes are removed.
                return pair.substring("out_trade_no=".length()).replace("\"", "");
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
