/*
 * Binds each Node of a tree list to a row that shows an icon, a logo, a name and a checkbox, and
 * indents the row by the node's level. Node handling, mInflater and the mark-click handling come
 * from TreeListViewAdapter; this class only fills the row views and sends checkbox taps to
 * OnTreeMarkClick.
 */
package com.symetia.ceibaii.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.entity.Node;

import java.util.List;

public class CarListTreeAdapter<T> extends TreeListViewAdapter<T> {
    private Context mContext;

    public CarListTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultRootExpandLevel) {
        super(mTree, context, datas, defaultRootExpandLevel);
        // Kept for resource lookups of colors and dimensions.
        mContext = context;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carlist_tree_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rootIcon = (ImageView) convertView.findViewById(R.id.tree_root_icon);
            viewHolder.carLogo = (ImageView) convertView.findViewById(R.id.tree_car_logo);
            viewHolder.carCodeName = (TextView) convertView.findViewById(R.id.tree_car_codename);
            viewHolder.carMark = (CheckBox) convertView.findViewById(R.id.tree_car_mark);
            convertView.setTag(viewHolder);
            // Because the row is inflated with its parent without attaching to it, it gets layout
            // params; its height is forced to tree_item_height only on first inflation, and
            // recycled rows keep that height.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = (int) mContext.getResources().getDimension(R.dimen.tree_item_height);
            convertView.setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon of -1 hides the expand icon with INVISIBLE, so its space still keeps rows
        // aligned, and shows the checkbox; the other branch leaves the checkbox visibility as it
        // was.
        if(node.getIcon() == -1){
            viewHolder.rootIcon.setVisibility(View.INVISIBLE);
            viewHolder.carMark.setVisibility(View.VISIBLE);
        }else{
            viewHolder.rootIcon.setVisibility(View.VISIBLE);
            viewHolder.rootIcon.setImageResource(node.getIcon());
        }
        // Nodes with a gId other than -1 get the group color, and all others get the item color.
        int textColor = node.getgId() != -1 ?
                mContext.getResources().getColor(R.color.car_group_color) : mContext.getResources().getColor(R.color.car_item_color);
        viewHolder.carCodeName.setTextColor(textColor);
        viewHolder.carLogo.setImageResource(node.getLogo());
        viewHolder.carCodeName.setText(node.getName());

        // The node is put on the checkbox as its tag so the click handler can tell which node was
        // tapped; the listener is set again on every bind.
        viewHolder.carMark.setTag(node);
        viewHolder.carMark.setChecked(node.isChecked());
        viewHolder.carMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnTreeMarkClick(v);
            }

        });
            // Indent is level times tree_padding_level; for example, level 2 with a 16 px step
            // gives 32 px of left padding.
            int itemPadding = (int) (node.getLevel() * mContext.getResources().getDimension(R.dimen.tree_padding_level));
            convertView.setPadding(itemPadding, 0, 0, 0);
        return convertView;
    }

    private final class ViewHolder {
        private ImageView rootIcon;
        private ImageView carLogo;
        private TextView carCodeName;
        private CheckBox carMark;
    }

    @Override
    public void OnTreeMarkClick(View v) {
        super.OnTreeMarkClick(v);
    }

}
