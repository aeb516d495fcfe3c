/*
 * Declares an empty public class with no fields or methods.
 */
package com.dordatro.DordatroWashCar.connection;

public class THBCLass {
}
