/*
 * Draws predefined area outlines on an AMap map. Each add method joins a fixed sequence of
 * coordinates from Constants into a polygon with stroke width 4, a black stroke and a light grey
 * fill. It adds the polygon to the map given at construction and returns it.
 */
package com.dordatro.DordatroWashCar.utils;

import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.dordatro.DordatroWashCar.commons.Constants;

public class PolygonUtils {
    //增加多边形覆盖物
    private Polygon polygon;

    private AMap aMap;

    public PolygonUtils(AMap aMap) {
        this.aMap = aMap;
    }

    /**
     * 长沙范围定于
     */
    public Polygon addChangSha() {
        PolygonOptions changsha = new PolygonOptions();

        // Vertices are joined in the order added and the last one closes back to the first, so
        // reordering these lines changes the outline's shape.
        changsha.add(Constants.SENLIN);
        changsha.add(Constants.NANZHAN);
        changsha.add(Constants.SIFANGPING);
        changsha.add(Constants.GUANSHALING);
        changsha.add(Constants.LEIFENGCUN);
        changsha.add(Constants.LIANHUAZHEN);
        polygon = aMap.addPolygon(changsha.strokeWidth(4).strokeColor(Color.BLACK)
                .fillColor(Color.LTGRAY));
        return polygon;
    }

    /**
     * 句容范围定于
     */
    public Polygon addJuRong() {
        PolygonOptions jurong = new PolygonOptions();

        jurong.add(Constants.JIJIA);
        jurong.add(Constants.CHANGLONGSHAN);
        jurong.add(Constants.SHANGJIZHUANG);
        jurong.add(Constants.WULIDUN);
        jurong.add(Constants.BAOJIABIAN);
        jurong.add(Constants.CHIGANGXIAOQU);
        polygon = aMap.addPolygon(jurong.strokeWidth(4).strokeColor(Color.BLACK)
                .fillColor(Color.LTGRAY));
        return polygon;
    }

    /**
     *株洲四面范围定位
     */
    public Polygon addZhuZhou(){
        PolygonOptions zhuZhou = new PolygonOptions();

        // This outline has seven points, one more than the other two.
        zhuZhou.add(Constants.SHENNONG_TAISHAN_CROSS);
        zhuZhou.add(Constants.HUASHAN_BINGJIANG_CROSS);
        zhuZhou.add(Constants.BUGANG);
        zhuZhou.add(Constants.TIANQINGWANG);
        zhuZhou.add(Constants.ZHUZHOU_BRIDGE);
        zhuZhou.add(Constants.TIANYUAN_BRIDGE);
        zhuZhou.add(Constants.HAILIAN_BUILDING);
        polygon = aMap.addPolygon(zhuZhou.strokeWidth(4).strokeColor(Color.BLACK)
                .fillColor(Color.LTGRAY));
        return polygon;
    }

}
