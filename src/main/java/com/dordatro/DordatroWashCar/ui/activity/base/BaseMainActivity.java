/*
 * Empty base activity; all behaviour comes from the support FragmentActivity.
 */
package com.dordatro.DordatroWashCar.ui.activity.base;

import android.support.v4.app.FragmentActivity;

public class BaseMainActivity extends FragmentActivity{
}
