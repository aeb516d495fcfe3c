/*
 * Turns a JSON array of lat/lng objects into invisible polygons on an AMap, using four consecutive
 * points per polygon, and returns them. The points are first parsed into an array the same length
 * as the input; then each full group of four is added to the map.
 */
package com.dordatro.DordatroWashCar.connection;

import android.graphics.Color;
import android.util.Log;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenAreaManager {

    private final static String TAG = "OrdersManager";

	public OpenAreaManager() {
	}

    public static List<Polygon> addPolygon(AMap aMap,JSONArray latLngArray) {

        List<Polygon> polygonList = new ArrayList<>();
        // Indexes match the JSON array, so group i uses points 4i to 4i+3.
        LatLng[] areaLatLngArray = new LatLng[latLngArray.length()];

        for (int i = 0; i < latLngArray.length(); i++){
            try {
                JSONObject temp = (JSONObject) latLngArray.get(i);
                double lat = temp.getDouble("lat");
                Log.i(TAG,lat+"[ "+i+"] "+"");
                double lng = temp.getDouble("lng");
                Log.i(TAG,lng+"[ "+i+"] "+"");
                LatLng latLng = new LatLng(lat, lng);
                areaLatLngArray[i] = latLng;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 每4个坐标点组成一个多边形区域
        for (int i = 0; i < latLngArray.length() / 4; i++) {
            PolygonOptions drawMap = new PolygonOptions();
            for(int j = i * 4 ; j < (i + 1) * 4 ; j++){
                drawMap.add(areaLatLngArray[j]);
            }
            // Stroke and fill are both transparent, so the polygons are added to the map but are
            // not visible.
            Polygon polygon = aMap.addPolygon(drawMap.strokeWidth(4).strokeColor(Color.TRANSPARENT).fillColor(Color.TRANSPARENT));
            polygonList.add(polygon);
        }

        return polygonList;
    }


}
