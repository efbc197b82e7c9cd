// Stand-in for the wheel city picker library (com.gghl.view.wheelcity): told after a wheel's current
// item has changed.
package com.gghl.view.wheelcity;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
