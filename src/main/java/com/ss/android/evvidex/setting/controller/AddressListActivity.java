/*
 * One activity class serves three levels of address picking, chosen by the KEY_TYPE extra. Type 1
 * lists provinces, type 2 lists the cities of a province code and type 3 lists the areas of a city
 * code, all read from AddressDbManager. At levels 1 and 2, tapping a row starts another instance
 * of this class one level deeper, passing on the code, the name built up so far and the city-only
 * flag. A final pick posts a UserLocationUpdateEvent on EventBus. Every open instance is
 * registered and finishes on a non-empty event, so the whole stack of pickers closes together.
 */
package com.ss.android.evvidex.setting.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.comment.eventbus.UserLocationUpdateEvent;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.db.AddressDbManager;
import com.ss.android.evvidex.common.entity.AddressBean;
import com.ss.android.evvidex.setting.model.AddressAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AddressListActivity extends BaseSwipeActivity implements View.OnClickListener {

    public static final String KEY_TYPE = "type";
    /**
     * When true, picking a city posts it straight away instead of opening the area level, except
     * for entries named "县".
     */
    public static final String KEY_ONLY_GET_CITY = "only_get_city";

    /**
     * These keys are private because only intents between instances of this class use them.
     */
    private final String KEY_NAME = "name";
    private final String KEY_CODE = "code";

    /**
     * 0 is the default when no type extra is given; it matches no case, leaves the list null and
     * makes onCreate finish.
     */
    private int mType = 0;
    private boolean mOnlyGetCity = false;
    private String mCode;
    /**
     * Path label built up from earlier levels: "P" at level 2 and "P-C" at level 3.
     */
    private String mAddress;
    List<AddressBean> mAddressBeanList;

    @Override
    public void firstLoad() {
    }

    @Override
    public int getViewLayout() {
        return R.layout.address_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the early finish below, and onDestroy unregisters, so both
        // paths stay balanced.
        EventBus.getDefault().register(this);
        final Intent intent = getIntent();
        mType = intent.getIntExtra(KEY_TYPE, 0);
        mOnlyGetCity = intent.getBooleanExtra(KEY_ONLY_GET_CITY, false);
        switch (mType) {
            case 1:
                mAddressBeanList = AddressDbManager.instance().getAllProvince();
                break;
            case 2:
                mCode = intent.getStringExtra(KEY_CODE);
                mAddress = intent.getStringExtra(KEY_NAME);
                mAddressBeanList = AddressDbManager.instance().getCitiesWithProvinceId(mCode);
                break;
            case 3:
                mCode = intent.getStringExtra(KEY_CODE);
                mAddress = intent.getStringExtra(KEY_NAME);
                mAddressBeanList = AddressDbManager.instance().getAreasWithCityId(mCode);
                break;
            default:
                break;
        }
        ((TextView) findViewById(R.id.page_title)).setText("我的地址");
        findViewById(R.id.left_btn).setOnClickListener(this);
        final ListView listview = (ListView) findViewById(R.id.listview);

        // An unknown type or a null result from the database closes the screen. An empty list is
        // still shown, just with no rows.
        if (mAddressBeanList == null) {
            finish();
            return;
        }

        final AddressAdapter addressAdapter = new AddressAdapter(this);
        addressAdapter.setList(mAddressBeanList);
        listview.setAdapter(addressAdapter);
        listview.setOnItemClickListener(mOnItemClickListener);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mAddressBeanList directly, which is the same list handed to the
            // adapter.
            final AddressBean addressBean = (AddressBean) mAddressBeanList.get(position);
            final String code = addressBean.getId();
            final String address = addressBean.getName();
            switch (mType) {
                case 1:
                    final Intent intent = new Intent(AddressListActivity.this, AddressListActivity.class);
                    intent.putExtra(KEY_CODE, code);
                    intent.putExtra(KEY_TYPE, 2);
                    intent.putExtra(KEY_NAME, address);
                    intent.putExtra(KEY_ONLY_GET_CITY, mOnlyGetCity);
                    startActivity(intent);
                    break;
                case 2:
                    final Intent locationintent = new Intent(AddressListActivity.this, AddressListActivity.class);
                    locationintent.putExtra(KEY_CODE, code);
                    locationintent.putExtra(KEY_TYPE, 3);
                    // Extends the label with a "-", so province "P" and city "C" give "P-C".
                    locationintent.putExtra(KEY_NAME, mAddress + "-" + address);
                    locationintent.putExtra(KEY_ONLY_GET_CITY, mOnlyGetCity);
                    // In city-only mode a city pick ends the flow by posting just the city name. A
                    // "县" entry has no single city name, so it still goes on to the area level.
                    if (mOnlyGetCity && !address.equals("县")) {
                        EventBus.getDefault().post(new UserLocationUpdateEvent(address));
                    } else {
                        startActivity(locationintent);
                    }
                    break;
                case 3:
                    // City-only mode posts just the area name. Otherwise it posts the full path,
                    // for example "P-C" plus area "A" gives "P-C-A".
                    if (mOnlyGetCity) {
                        EventBus.getDefault().post(new UserLocationUpdateEvent(address));
                    } else {
                        //设置地址
                        EventBus.getDefault().post(new UserLocationUpdateEvent(mAddress + "-" +address));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the method's name. Every registered
     * picker level receives it, so all of them finish.
     */
    public void onEventMainThread(UserLocationUpdateEvent updateEvent){
        if(!TextUtils.isEmpty(updateEvent.locationAddress)){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Back closes only this level, which returns to the previous list.
                finish();
                break;
        }
    }
}
