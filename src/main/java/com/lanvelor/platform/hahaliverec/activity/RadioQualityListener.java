/*
 * Turns the checked quality radio button into the quality string kept on OptionDetailActivity.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.widget.RadioGroup;

import com.lanvelor.platform.hahaliverec.R;

/**
 * Radio group listener that selects live stream quality (BD/HD/FHD)
 */
class RadioQualityListener implements RadioGroup.OnCheckedChangeListener {

    final OptionDetailActivity activity;

    RadioQualityListener(OptionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // For example, checking radio_button_HD stores "HD".
        switch (checkedId) {
            case R.id.radio_button_BD:
                activity.quality = "BD";
                break;
            case R.id.radio_button_HD:
                activity.quality = "HD";
                break;
            case R.id.radio_button_FHD:
                activity.quality = "FHD";
                break;
            // An id matching none of the three buttons leaves quality unchanged.
            default:
                break;
        }
    }
}
