/*
 * Model for creating a VIP card that sends the user's id and a card code, the code going out under
 * the key hash. The target URL is built once per instance at construction, and the constructor
 * reads the user id from stored preferences; setUid can replace it. Two instances are equal when
 * their uid and cardCode match; the URL is ignored.
 */
package com.dordatro.DordatroWashCar.model;

import android.content.Context;

import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.base.Model;
import com.dordatro.DordatroWashCar.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class VipCardModel extends Model {
    /**
     * An instance field rather than a static one, so the timestamp and random value are taken when
     * this object is created and stay the same for every request it makes.
     */
    private String url = RequestUtils.getRequestUrl("Vip", "vip_card_create", System.currentTimeMillis() / 1000,
            RequestUtils.getRandomInt());
    private String uid;
    private String cardCode;

    public VipCardModel(Context context) {
        super(context);
        // Prefixing an empty string turns whatever SPUtils.get returns into text; the -1 is the
        // default handed to that lookup.
        uid = "" + SPUtils.get(context, "user_id", -1);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    @Override
    protected String getUrl() {

        return this.url;
    }

    @Override
    protected Map<String, String> setParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("hash", cardCode);

        return params;
    }

    /**
     * Two null uids, or two null cardCodes, count as equal. url is not compared, so objects built
     * at different moments with the same uid and cardCode are equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean flag = true;
        if (this == object) {
            flag = true;
        }
        else if (!(object instanceof VipCardModel)) {
            flag= false;
        }
        else {
            VipCardModel that = (VipCardModel) object;
            if (this.uid != null ? !this.uid.equals(that.uid) : that.uid != null) {
                flag = false;
            }else if (this.cardCode != null ? !this.cardCode.equals(that.cardCode) : that.cardCode != null) {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public int hashCode() {
       // Uses only the fields that equals compares, so equal objects share a hash. A null field
       // contributes 0; for example, uid null and cardCode null give 0.
       return (uid!= null? uid.hashCode() : 0) * 31 + (cardCode != null? cardCode.hashCode() : 0) ;

    }

    @Override
    public String toString() {
        return "VipCardModel{"
                + "uid='" + uid + '\''
                + ", cardCode='" + cardCode + '\'' +
                '}';
    }
}
