/*
 * Prepares a complaint request by overriding Model's getUrl and setParams. The caller sets the
 * URL, uid and content, and these two methods hand them back, the parameters as a new two-entry
 * map.
 */
package com.dordatro.DordatroWashCar.model;

import android.content.Context;

import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.base.Model;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a user's complaint (uid, content) to whatever URL setUrl was given.
 */
public class ComplaintModel extends Model {

    /**
     * Built once when the class is initialized, so its timestamp (in seconds) and random value
     * stay those of that moment for every later use.
     */
    public static String userBehaviorUrl = RequestUtils.getRequestUrl(RequestUtils.USER_BEHAVIOR_GROUP,
            RequestUtils.User_BEHAVIOR_METHOD, System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());

    private String url;
    private String uid;
    private String content;

    public ComplaintModel(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected Map<String, String> setParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Both keys are always put, even when uid or content is still null.
        params.put("uid", uid);
        params.put("content", content);
        return params;
    }
}
