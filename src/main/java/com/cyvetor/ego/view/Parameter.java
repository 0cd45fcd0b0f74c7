/*
 * Holds two string constants, ID_CITY and NAME_CITY, each equal to its own name.
 */
package com.cyvetor.ego.view;

public interface Parameter {

	String ID_CITY = "ID_CITY";

	String NAME_CITY = "NAME_CITY";
}
