/*
 * Stand-in for the Baidu navi SDK (com.baidu.navisdk): not served by any registry. The state of
 * the guidance screen: "Car3D" while guiding, "SpaceSearch" while searching around, null when no
 * guidance runs.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

public class RouteGuideFSM {
	public static final String STATE_CAR3D = "Car3D";
	public static final String STATE_SPACE_SEARCH = "SpaceSearch";
	private static final RouteGuideFSM instance = new RouteGuideFSM();
	private String currentState;

	public static RouteGuideFSM getInstance() {
		return instance;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String state) {
		currentState = state;
	}
}
