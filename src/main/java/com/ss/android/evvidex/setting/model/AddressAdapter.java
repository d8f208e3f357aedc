/*
 * Binds a list of AddressBean items to rows inflated from address_list_item, and each row shows
 * only the bean's name. BaseListAdapter calls onCreateViewHolder to build a row and its holder,
 * then calls onBindViewHolder to fill that holder for a given position.
 */
package com.ss.android.evvidex.setting.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.AddressBean;
import com.ss.android.ui.tools.ViewInflater;

public class AddressAdapter extends BaseListAdapter<AddressBean> {

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position from the clicked view's tag. The tag's string form must parse as
            // an int, or Integer.parseInt throws NumberFormatException.
            int position = Integer.parseInt(v.getTag().toString());
        }
    };
    private Context context;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected ViewHolder onCreateViewHolder(int type, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.address_list_item);
        ViewHolder holder = new ViewHolder(view);
        // Attaches the holder to the row as its tag, so the holder can be found again from the
        // view.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder holder) {
        // The cast holds as long as the holder came from onCreateViewHolder here, which always
        // builds this inner ViewHolder type.
        ViewHolder vh = (ViewHolder) holder;
        AddressBean data = getItem(position);
        vh.mNameTextView.setText(data.getName());
    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {

        private TextView mNameTextView;

        public ViewHolder(View view) {
            super(view);
            // The inflated root view itself is cast to TextView, so the root of address_list_item
            // must be a TextView or this cast throws ClassCastException.
            mNameTextView = (TextView) view;
        }

    }

}
