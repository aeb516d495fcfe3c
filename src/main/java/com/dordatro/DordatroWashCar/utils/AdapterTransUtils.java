/*
 * Static holder for state shared across screens: a few global boolean flags and two snapshots that
 * each pair a record list, a selected position and the adapter showing that list. The class can't
 * be instantiated; callers assign the public static fields directly and read them directly or
 * through the getters. Every flag starts false and every snapshot null until some code assigns it.
 */
package com.dordatro.DordatroWashCar.utils;

import com.dordatro.DordatroWashCar.adapter.ServiceListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.WashListViewAdapter;
import com.dordatro.DordatroWashCar.model.ServiceRecordData;
import com.dordatro.DordatroWashCar.model.WashRecordData;

import java.util.List;

public class AdapterTransUtils {

    private AdapterTransUtils() {
    }

    //记录当前是否有附近的可预约用户
    public static boolean hasNearWorker;
    /**
     * Null until a snapshot is assigned, so readers must check it before calling its getters.
     */
    public static WashRecordStatic mWashRecordStatic = null;
    public static ServiceRecordStatic mServiceRecordStatic = null;
    public static boolean hasNearWorkerAnWorking;
    public static boolean isAddSuccessCarInfo;

    public static boolean isHasNearWorker() {
        return hasNearWorker;
    }

    public static boolean isHasNearWorkerAnWorking() {
        return hasNearWorkerAnWorking;
    }

    public static boolean isAddSuccessCarInfo() {
        return isAddSuccessCarInfo;
    }

    /**
     * Stores the given list and adapter references as passed, and all three fields can be replaced
     * afterwards through the setters.
     */
    public static class WashRecordStatic{
        private List<WashRecordData> mWashRecordDatas;
        private  int position;
        private WashListViewAdapter mWasViewAdapter;

        public WashRecordStatic(List<WashRecordData> mWashRecordDatas, int position, WashListViewAdapter mWasViewAdapter) {
            this.mWashRecordDatas = mWashRecordDatas;
            this.position = position;
            this.mWasViewAdapter = mWasViewAdapter;
        }

        public List<WashRecordData> getmWashRecordDatas() {
            return mWashRecordDatas;
        }

        public void setmWashRecordDatas(List<WashRecordData> mWashRecordDatas) {
            this.mWashRecordDatas = mWashRecordDatas;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public WashListViewAdapter getmWasViewAdapter() {
            return mWasViewAdapter;
        }

        public void setmWasViewAdapter(WashListViewAdapter mWasViewAdapter) {
            this.mWasViewAdapter = mWasViewAdapter;
        }
    }

    /**
     * The same for the service (maintenance) records list.
     */
    public static class ServiceRecordStatic {
        private ServiceListViewAdapter mWServiceListViewAdapter;
        private List<ServiceRecordData> mServiceListDatas;
        private int position;

        /**
         * The argument order differs from WashRecordStatic: adapter first, then list, then
         * position; this class has no setters, so its fields are fixed once constructed.
         */
        public ServiceRecordStatic(ServiceListViewAdapter mWServiceListViewAdapter, List<ServiceRecordData> mServiceListDatas, int position) {
            this.mWServiceListViewAdapter = mWServiceListViewAdapter;
            this.mServiceListDatas = mServiceListDatas;
            this.position = position;
        }

        public List<ServiceRecordData> getmServiceListDatas() {
            return mServiceListDatas;
        }

        public int getPosition() {
            return position;
        }

        public ServiceListViewAdapter getmWServiceListViewAdapter() {
            return mWServiceListViewAdapter;
        }
    }
}
