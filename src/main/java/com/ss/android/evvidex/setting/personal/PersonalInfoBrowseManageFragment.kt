/*
 * Serves as a menu of personal data categories, each row opening a separate screen. initializeView
 * attaches a noDoubleClick handler to each of the seven bound entries. Six of them pass this
 * page's pageName to the target's makeIntent, so the destination records where it was opened from.
 * The trade entry instead opens the reward screen with a plain Intent. The page loads no data, so
 * firstLoad is empty.
 */
package com.ss.android.evvidex.setting.personal

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalAdSwitchActivity
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.mine.controller.MyRewardActivity

import platform.android.extension.bind
import platform.android.extension.noDoubleClick

@PageName("personal_info_browse_manage")
class PersonalInfoBrowseManageFragment: BaseFragment() {
    private val mPersonalEntry by bind<View>(R.id.personal_browse_v_personal_info)
    private val mInteractionEntry by bind<View>(R.id.personal_browse_v_content_interaction)
    private val mRelation by bind<View>(R.id.personal_browse_v_social_relation)
    private val mAdSetting by bind<View>(R.id.personal_browse_v_customize_ad)
    private val mTrade by bind<View>(R.id.personal_browse_v_trade_info)
    private val mDevice by bind<View>(R.id.personal_browse_v_device_info)
    private val mOther by bind<View>(R.id.personal_browse_v_other_info)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_personal_info_browse_manage
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        // The entries are nullable, and a null entry simply gets no handler.
        mPersonalEntry?.noDoubleClick {
            startActivity(PersonalBasicInfoActivity.makeIntent(pageName))
        }
        mInteractionEntry?.noDoubleClick {
            startActivity(PersonalInteractionActivity.makeIntent(pageName))
        }
        mRelation?.noDoubleClick {
            startActivity(PersonalSocialActivity.makeIntent(pageName))
        }
        mAdSetting?.noDoubleClick {
            startActivity(PersonalAdSwitchActivity.makeIntent(pageName))
        }
        mTrade?.noDoubleClick {
            // This Intent is built directly from the application context and the class, so unlike
            // the other entries it carries no page refer.
            startActivity(Intent(EvviDexApplication.instance(), MyRewardActivity::class.java))
        }
        mDevice?.noDoubleClick {
            startActivity(PersonalDeviceActivity.makeIntent(pageName))
        }
        mOther?.noDoubleClick {
            startActivity(PersonalOtherInfoActivity.makeIntent(pageName))
        }
    }

    override fun firstLoad() {
    }
}
