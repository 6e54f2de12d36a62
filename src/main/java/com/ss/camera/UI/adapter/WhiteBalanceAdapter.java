/*
 * Adds only its two keys to the base list: a click writes the choice to both, and labels come from
 * titleOf, so "cloudy-daylight" shows as "Cloudy daylight".
 */
package com.ss.camera.UI.adapter;

import android.content.Context;

import java.util.List;

/** The camera's white balances, kept in preference_white_balance. */
public class WhiteBalanceAdapter extends ProValueAdapter {

    public WhiteBalanceAdapter(Context context, List<String> whiteBalances) {
        super(context, whiteBalances, "preference_white_balance", "preference_camera2_white_balance_record_value");
    }
}
