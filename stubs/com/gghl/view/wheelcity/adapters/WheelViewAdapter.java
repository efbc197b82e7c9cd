// Stand-in for the wheel city picker library (com.gghl.view.wheelcity): supplies a wheel's item views.
package com.gghl.view.wheelcity.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View cachedView, ViewGroup parent);
}
