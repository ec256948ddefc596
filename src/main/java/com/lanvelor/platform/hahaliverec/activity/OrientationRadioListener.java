/*
 * Maps the checked orientation radio button to the detail activity's orientation field: 0 for
 * landscape and 1 for portrait.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.widget.RadioGroup;

import com.lanvelor.platform.hahaliverec.R;

class OrientationRadioListener implements RadioGroup.OnCheckedChangeListener {

    final OptionDetailActivity activity;

    OrientationRadioListener(OptionDetailActivity host) {
        this.activity = host;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the previous orientation value untouched.
        if(checkedId == R.id.radio_button_landscape) {
            activity.orientation = 0;
        } else if(checkedId == R.id.radio_button_portrait) {
            activity.orientation = 1;
        }
    }
}
