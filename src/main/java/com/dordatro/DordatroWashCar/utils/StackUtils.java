/*
 * Tracks open activities in one static stack behind a lazily created singleton, with the top being
 * the last element. Screens push themselves when created, and the pop methods both finish an
 * activity and remove it from the stack.
 */
package com.dordatro.DordatroWashCar.utils;

import android.app.Activity;

import java.util.Stack;

public class StackUtils {

    private static StackUtils mInstance = null;
    private static Stack<Activity> mActivityStack;

    /**
     * Inner non-static class, so creating one needs a StackUtils instance; its constructor pushes
     * the activity and stackfinish pops it.
     */
    public abstract class ActivityStackBase {
        Activity acti;

        public ActivityStackBase(Activity act) {
            acti = act;
            StackUtils.getStackManager().pushActivity(act);
        }

        public void stackfinish() {
            StackUtils.getStackManager().popActivity(acti);
        }
    }

    public static Stack<Activity> getmActivityStack() {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        return mActivityStack;
    }

    /**
     * 获取Activity管理器
     */
    public static StackUtils getStackManager() {
        if (mInstance == null) {
            mInstance = new StackUtils();
        }

        return mInstance;
    }

    /**
     * 获取当前的activity（即栈顶activity）
     */
    public Activity currentActivity() {
        return null == mActivityStack || 0 == mActivityStack.size() ? null : mActivityStack
                .lastElement();
    }

    /**
     * 出栈:结束并移除指定的activity
     */
    public void popActivity(Activity activity) {
        // mActivityStack must already exist, which a prior pushActivity or getmActivityStack call
        // guarantees; a null activity is ignored.
        if (activity != null) {
            activity.finish();
            mActivityStack.remove(activity);
        }
    }

    /**
     * 入栈:当前的activity（即栈顶activity）
     */
    public void pushActivity(Activity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<Activity>();
        }
        mActivityStack.add(activity);
    }

    /**
     * 将activity全部出栈，直到cls为止（cls以上的activity，即栈顶部的activity）
     */
    public void popTopActivitys(Class<?> cls) {
        // Pops from the top until an activity of exactly class cls is on top, and that one stays;
        // if none matches, the loop empties the whole stack.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            if (activity.getClass().equals(cls)) {
                return;
            }
            popActivity(activity);
        }
    }

    /**
     * 将activity全部出栈
     */
    public void popAllActivitys() {
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            popActivity(activity);
        }
    }

    /**
     * 获取第一个activity（栈底activity）
     */
    public Activity getFirstActivity() {
        return null == mActivityStack || 0 == mActivityStack.size() ? null : mActivityStack.get(0);
    }

    /**
     * 返回mainActivity：栈底以上的activity全部出栈
     */
    public void goMainActivity() {
        if (mActivityStack.size() > 0) {
            // Walks down from the top so removals don't shift indices still to be visited; with
            // four entries it pops 3, 2 and 1 and keeps index 0.
            for (int i = mActivityStack.size() - 1; i >= 1; i--) {
                popActivity(mActivityStack.get(i));
            }
        }
    }

    /**
     * 获取栈顶下面的第二个activity
     * 用于登录界面获取上一个界面的cls
     */
    public Activity getLast2Activity() {
        // With three entries this returns index 1, the one just below the top.
        return null == mActivityStack || mActivityStack.size() < 2 ? null : mActivityStack.get(mActivityStack.size() - 2);

    }
}
