package com.dordatro.DordatroWashCar.wheelView;

/**
 * The wheel whose item changes and scrolling the listeners of this package are told about; they
 * only pass it along.
 */
public class WheelView {
}
