/*
 * Wires the three rows of a personal social settings screen (following, followers and blacklist)
 * to open their screens. Each row's click goes through a double-click guard and then a login
 * check, and the target activity starts only when that check reports success. The layout and the
 * row views come from the BaseFragment and bind helpers.
 */
package com.ss.android.evvidex.setting.personal

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.mine.controller.FollowerAndFansActivity
import com.ss.android.evvidex.setting.controller.BlacklistManageActivity
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import rx.functions.Action1

class PersonalSocialFragment : BaseFragment() {

    /**
     * Each row is bound by id and is nullable, so a row missing from the layout is skipped instead
     * of failing.
     */
    private val mFollowing: View? by bind(R.id.personal_basic_v_following)
    private val mFollower: View? by bind(R.id.personal_basic_v_follower)
    private val mBlack: View? by bind(R.id.personal_basic_v_black)

    override fun getLayoutResId() = R.layout.fragment_personal_social

    /**
     * Left empty: this screen has no data to load; it only reacts to clicks.
     */
    override fun firstLoad() {}

    /**
     * Runs the base setup first, then attaches one guarded click handler to each row that is
     * present.
     */
    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        mFollowing?.apply {
            noDoubleClick(Action1<Void> {
                // The callback receives whether the user is logged in; on false nothing happens,
                // so a logged-out click never opens the screen.
                TCLoginDelegate.checkLogin(this@PersonalSocialFragment) {
                    if (it) {
                        // Following and follower rows open the same activity for the current
                        // account id and differ only in the final flag, false here and true below.
                        startActivity(FollowerAndFansActivity.make(EvviDexApplication.instance(), pageName, AccountManager.instance().userId, false))
                    }
                }
            })
        }
        mFollower?.apply {
            noDoubleClick(Action1<Void> {
                TCLoginDelegate.checkLogin(this@PersonalSocialFragment) {
                    if (it) {
                        startActivity(FollowerAndFansActivity.make(EvviDexApplication.instance(), pageName, AccountManager.instance().userId, true))
                    }
                }
            })
        }
        mBlack?.apply {
            noDoubleClick(Action1<Void> {
                TCLoginDelegate.checkLogin(this@PersonalSocialFragment) {
                    if (it) {
                        // The blacklist row needs only a context, not the page name or user id.
                        startActivity(BlacklistManageActivity.makeIntent(EvviDexApplication.instance()))
                    }
                }
            })
        }
    }
}
