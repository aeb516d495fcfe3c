/*
 * Empty activity that takes all its behaviour from SwipeBackActivity unchanged.
 */
package com.dordatro.DordatroWashCar.ui.activity.base;

public class SlidingBackActivity extends SwipeBackActivity {

}
