/*
 * Shows a titled list dialog of string choices with a cancel entry appended, and reports the
 * chosen string to an optional listener. The constructor inflates the layout, fills the list
 * through CommonAdapter and builds an inner AlertDialog. show() opens that inner dialog, not this
 * one, and every tap on an entry dismisses it.
 */
package com.symetia.ceibaii.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.CommonAdapter;
import com.symetia.ceibaii.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AlertSelector extends AlertDialog{
    private AlertDialog alertDialog;
    private List<String> mSelectItemList=new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public AlertSelector(Context context, String title, List<String> selectItemList) {
        super(context);
        mSelectItemList.addAll(selectItemList);
        // The cancel entry sits at index selectItemList.size(). With choices [A, B] the list is
        // [A, B, cancel], so position 2 is cancel.
        mSelectItemList.add(context.getResources().getString(R.string.alert_cancel));
        Builder builder = new Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_selector, null);
        builder.setView(layout);

        TextView mTitleTv=(TextView) layout.findViewById(R.id.alert_selector_title);
        mTitleTv.setText(title);

        ListView lisViewLy = (ListView) layout.findViewById(R.id.alert_selector_listView);
        // the trailing cancel item only dismisses the dialog
        lisViewLy.setOnItemClickListener((parent, view, position, id) -> {
            // The listener is read at click time, so setItemClickListener may be called after
            // construction. Cancel fails the bound check and only dismisses.
            if (mItemClickListener!=null&&position<selectItemList.size()){
                mItemClickListener.onItemClick(mSelectItemList.get(position));
            }
            alertDialog.dismiss();
        });

        setAdapter(lisViewLy);
        // alertDialog is assigned here, before the dialog can be shown, so the click handler's
        // dismiss always finds it set.
        alertDialog=builder.create();

    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
    @Override
    public void show() {
        alertDialog.show();
    }

    public interface ItemClickListener{
        void onItemClick(String selectItem);
    }

    private void setAdapter(ListView lisViewLy){
        lisViewLy.setAdapter(new CommonAdapter<String>(getContext(),mSelectItemList, R.layout.alert_selector_item) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                TextView textView=(TextView) holder.getConvertView().findViewById(R.id.alert_selector_item_textView);
                textView.setText(s);
            }
        });
    }
}
