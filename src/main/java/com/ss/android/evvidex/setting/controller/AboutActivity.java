/*
 * Shows the app's about screen. onCreate sets the title and wires the back button, then asks
 * LicenseManager to refresh the license. It makes the business profile card open
 * LicensePhotoActivity with the local license URL, and fills in the app name, description and
 * version text.
 */
package com.ss.android.evvidex.setting.controller;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.publish.controller.LicensePhotoActivity;
import com.ss.android.evvidex.setting.model.LicenseManager;

import java.util.Locale;

import platform.android.extension.ViewKt;

@PageName("page_about")
public class AboutActivity extends BaseSwipeActivity implements View.OnClickListener {

    TextView tvTitle;

    @Override
    public void firstLoad() {
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        tvTitle = (TextView) findViewById(R.id.page_title);
        tvTitle.setText(res.getString(R.string.set_about));
        findViewById(R.id.left_btn).setOnClickListener(this);
        LicenseManager.refreshTcLicenseIfNeed();
        // The license URL is read when the card is tapped, not when the screen is created, so the
        // tap uses whatever LicenseManager holds at that moment.
        ViewKt.noDoubleClick(findViewById(R.id.business_profile_card_tv),v->{
            Intent intent = LicensePhotoActivity.makeIntent(this, LicenseManager.getLocalLicenseUrl(),getPageName());
            startActivity(intent);
        });
        ((TextView)findViewById(R.id.app_name)).setText(res.getString(R.string.app_name));
        ((TextView)findViewById(R.id.about_tv_description)).setText(res.getString(R.string.tc_description));
        ((TextView)findViewById(R.id.about_tv_version)).setText(String.format(Locale.ENGLISH, "V%s Build %s_%s"
                , EvviDexAppContext.instance().getVersion(), EvviDexAppContext.instance().getChannel(),"260727_1511").replace("_null", ""));
    }

    //all onclick controlled here
    @Override
    public void onClick(View v) {
        // Only left_btn is handled, so a tap on any other registered view does nothing.
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
        }
    }
}
