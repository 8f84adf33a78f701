package com.app.tmediaa.jahan_mashin.general;

import com.app.tmediaa.jahan_mashin.R;

/**
 * The support page: AboutUs's text page with the support text.
 */
public class Support extends AboutUs {

    public Support() {
        title_res = R.string.support;
        text_res = R.string.support_text;
    }
}
