/*
 * Backs a list view of saved users, showing each username in a row inflated from a layout looked
 * up by name in the host package. The delete icon in each row reports its position through an
 * optional OnChangeClickListener, leaving the actual removal to that listener's owner. The list is
 * supplied through refreshUserSubListAdapter, which must run before the view asks for a count.
 */
package com.zalnotec.android.tcsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotec.android.SQLite.User;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.List;

public class HistoryUserListAdapter extends BaseAdapter {
    private List<User> dataBeanList;
    private LayoutInflater mInflater;
    private Context context;
    private OnChangeClickListener onChangeClickListener;
    /**
     * Caches the row's delete icon and name text so recycled rows skip the identifier lookups.
     */
    private final class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
    public HistoryUserListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void refreshUserSubListAdapter(List<User> dataBeanList) {
        // Keeps the caller's list itself, so addList later adds to that same list.
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // Layout and view ids are resolved by name at run time in the package CzUtils returns,
            // rather than through compiled constants.
            convertView = mInflater.inflate(context.getResources().getIdentifier("item_popwind_userlist_view", "layout", CzUtils.getPackageName(context)), null);
             viewHolder.imageView = convertView.findViewById(context.getResources().getIdentifier("item_userlist_del", "id", CzUtils.getPackageName(context)));
              viewHolder.textView = convertView.findViewById(context.getResources().getIdentifier("item_userlist_name", "id", CzUtils.getPackageName(context)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(dataBeanList.get(position).getUsername());
        // A fresh listener is set on every bind, so a recycled row reports its current position,
        // not the one it had when first created.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangeClickListener != null)
                    onChangeClickListener.OnChangeClick(view, position);
            }
        });


        return convertView;
    }

    public void addList(User dataBean) {
        // A null user is skipped, but the view is still told the data changed.
        if (dataBean != null)
            dataBeanList.add(dataBean);
        notifyDataSetChanged();
    }

    public void setOnChangeClickListener(OnChangeClickListener onChangeClickListener) {
        this.onChangeClickListener = onChangeClickListener;
    }

    public interface OnChangeClickListener {
        void OnChangeClick(View view, int position);
    }
}
