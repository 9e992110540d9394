/*
 * Shows saved login records, either servers or users, as rows with a name and a delete icon, and
 * reports a tap on the delete icon by position to a DeleteItemListener. The list is generic, but
 * only ServerEntity and UserEntity give a name; items of any other type show an empty name. The
 * ViewHolder gets its views from ButterKnife and is cached in each row's tag.
 */
package com.symetia.ceibaii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.entity.ServerEntity;
import com.symetia.ceibaii.entity.UserEntity;
import com.symetia.ceibaii.listener.DeleteItemListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginListAdapter<T> extends BaseAdapter{

    private static final String TAG = "LoginListAdapter";

    private Context context;
    private List<T> mAdapterList;
    private DeleteItemListener mDeleteItemListener;

    /**
     * The list is stored by reference, so later changes to it show up at the next redraw.
     */
    public LoginListAdapter(Context context, List<T> datas){
        this.context = context;
        mAdapterList = datas;
    }

    public void setDeleteItemListener(DeleteItemListener itemListener){
        mDeleteItemListener = itemListener;
    }

    @Override
    public int getCount() {
        return mAdapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.login_item,parent,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        String name = "";
        T entity = mAdapterList.get(position);
        if(entity instanceof  ServerEntity){
            ServerEntity serverEntity = (ServerEntity) entity;
             // Servers flagged as IP show their server name, and all others show their domain
             // name.
             name = serverEntity.isIp() ? serverEntity.getServerName() : serverEntity.getServerDomainName();
        }else if(entity instanceof UserEntity){
            UserEntity userEntity = (UserEntity) entity;
            name = userEntity.getUserName();
        }
        holder.recordName.setText(name);

        // A new listener is set on each bind and keeps this row's position; the null check runs at
        // tap time, so the delete listener can be set after the rows are drawn.
        holder.delRecord.setOnClickListener(v -> {
            if(mDeleteItemListener == null){
                return;
            }
            mDeleteItemListener.onDeleteItem(position);
        });
        Map<String,Integer> map = new HashMap<>();
        map.put("position",position);
        holder.delRecord.setTag(map);
        return view;
    }

    /**
     * Replaces the list reference only; no redraw is requested here.
     */
    public void setAdapterList(List<T> list){
        mAdapterList = list;
    }

    /**
     * The fields are not private so the binding class can assign them.
     */
    static class ViewHolder {

        @BindView(R.id.login_record_name)
        public TextView recordName;

        @BindView(R.id.login_delete_record)
        public ImageView delRecord;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
