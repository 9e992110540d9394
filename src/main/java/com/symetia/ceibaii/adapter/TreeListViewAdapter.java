/*
 * Shows a tree of Node objects as a flat ListView. It keeps three lists: mAllNodes holds the whole
 * tree, mSearchAllNodes holds the result of the last key search, and mNodes holds the rows
 * actually drawn. Every external update changes mAllNodes, or the search list, and then calls
 * refreshList. refreshList rebuilds mNodes from the list that mShowState selects and notifies the
 * ListView. A row click toggles that node's expansion and then forwards the click. setTreeDatas
 * posts an UpdateTreeDatasEvent with code 0 and refreshTreeDatas posts one with code 1, so
 * subscribers can tell the two apart.
 */
package com.symetia.ceibaii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.TreeHelper;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	private final static String TAG = TreeListViewAdapter.class.getSimpleName();
	/**
	 * Holds the search result built from mAllNodes by TreeHelper.filterNodeByKey. Only
	 * onSearchByKey, refreshTreeDatas and updateTreeOLStatus assign it, so it stays null until one
	 * of them has run.
	 */
	private List<Node> mSearchAllNodes;
	/**
	 * Holds the last key passed to onSearchByKey, including an empty one. refreshTreeDatas and
	 * updateTreeOLStatus reuse it to rebuild the search list after re-sorting.
	 */
	private String mSearchStr;
	public static final int SEARCH_STATUS = 1;
	public static final int NORMAL_STATUS = 2;
	/**
	 * Decides which list refreshList and updateTreeCheckedStatus work on. Only SEARCH_STATUS is
	 * tested; any other value behaves like NORMAL_STATUS.
	 */
	private int mShowState = NORMAL_STATUS;
	// 所有的Node
	private CopyOnWriteArrayList<Node> mAllNodes;
	// 需要显示的node
	private List<Node> mNodes;
	protected Context mContext;
	// 在searchByKey的node
	protected List<Node> mSearchNodes;
	LayoutInflater mInflater;

	/**
	 * 点击的回掉接口
	 * 
	 */
	public interface OnTreeNodeClickListener {
		void onNodeClick(Node node, int position);
	}

	public interface OnTreeMarkClickListener {
		void onMarkClick(View view);
	};

	private OnTreeNodeClickListener onTreeNodeClickListener;
	private OnTreeMarkClickListener onTreeMarkClickListener;

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public void setOnTreeMarkClickListener(OnTreeMarkClickListener onTreeMarkClickListener) {
		this.onTreeMarkClickListener = onTreeMarkClickListener;
	}

	<T> TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
		mContext = context;
		/**
		 * 对所有的Node进行排序
		 */
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);

		/**
		 * 过滤出可见的Node
		 */
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);

		/**
		 * 设置节点点击时，可以展开以及关闭；并且将ItemClick事件继续往外公布
		 */
		mInflater = LayoutInflater.from(context);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The node is toggled before the listener runs. For a non-leaf node, mNodes has
				// already been rebuilt, yet position still indexes the same row, because expanding
				// or collapsing only changes the rows below it.
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onNodeClick(mNodes.get(position), position);
				}
			}
		});

	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable across refreshes that insert or remove
		// rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);

		convertView = getConvertView(node, position, convertView, parent);

		return convertView;
	}

	/**
	 * 获取convertView方法，由外界实现
	 * 
	 * @param node
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	public void OnTreeMarkClick(View view) {
		onTreeMarkClickListener.onMarkClick(view);
	}

	public void setShowState(int state) {
		LogManager.d(TAG, "setmShowState()");
		// Only stores the state. The displayed rows change on the next refreshList, which search,
		// expand and update calls trigger.
		mShowState = state;

	}

	/**
	 * 相应ListView的点击事件 展开或关闭某节点
	 * 
	 * @param position
	 */
	private void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		// Leaf nodes are left as they are, and nothing is redrawn for them.
		if (n == null) {
			return;
		}
		if (!n.isLeaf()) {
			n.setExpand(!n.isExpand());
			refreshList();
		}
	}

	public void onSearchByKey(String key) {
		mSearchStr = key;
		// An empty key leaves the search list and the display unchanged, although mSearchStr is
		// still overwritten.
		if (StringUtil.INSTANCE.isNotEmpty(key)) {
			LogManager.d(TAG, "onSearchByKey()");
			mSearchAllNodes = TreeHelper.filterNodeByKey(mAllNodes, key);
			TreeHelper.setEnterSearchMark(mSearchAllNodes);
			refreshList();
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		if (mShowState == SEARCH_STATUS) {
			// In search mode only nodes from the last search can appear. Group counts are then
			// computed over that subset instead of the whole tree.
			mNodes = TreeHelper.filterVisibleNode(mSearchAllNodes);
			TreeHelper.setSearchGroupCount(mSearchAllNodes);
		} else {
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
			TreeHelper.setGroupCount(mAllNodes);
		}
		notifyDataSetChanged();
	}

	public void expandTree(Map<Integer, Object> expandStatus) {
		LogManager.d(TAG, "expandTree()");
		// Expansion flags are applied to mAllNodes only. In search mode the shown rows change only
		// if the search list shares these Node objects.
		TreeHelper.expandTree(expandStatus, mAllNodes);

		refreshList();
	}

	public Map<Integer, Object> getExpandMap() {
		return TreeHelper.getExpandMap(mAllNodes);
	}

	public void setTreeDatas(List<T> mAllNodes, int hasAlarmStatus, Set<String> subscribeGPSSet) {
		LogManager.d(TAG, "setTreeDatas()");
		LogManager.d(TAG, "datas.size()=" + mAllNodes.size());
		// The runtime list must be a CopyOnWriteArrayList, or this cast throws ClassCastException.
		this.mAllNodes = (CopyOnWriteArrayList) mAllNodes;
		TreeHelper.setGPSSubscribe(subscribeGPSSet, this.mAllNodes);

		// 过滤显示的Node
		mNodes = TreeHelper.filterVisibleNode(this.mAllNodes);
		notifyDataSetChanged();
		EventBus.getDefault().post(new MsgEvent.UpdateTreeDatasEvent(0, this.mAllNodes));
	}

	public void refreshTreeDatas(CopyOnWriteArrayList<T> allNodes, Map<String, Integer> olStatusMap, Map<String, Long> alarmStatusMap,
			Map<Integer, Object> expandStatus, Set<String> subscribeGPS) {
		mAllNodes = (CopyOnWriteArrayList) allNodes;
		TreeHelper.setNodeOLStatus(olStatusMap, mAllNodes);
		TreeHelper.refreshNodeAlarmStatus(alarmStatusMap, mAllNodes);

		// 展开树
		TreeHelper.expandTree(expandStatus, mAllNodes);
		TreeHelper.setGPSSubscribe(subscribeGPS, mAllNodes);
		// sortTree returns the list that replaces mAllNodes. The search list is rebuilt afterwards
		// so that it reflects the new statuses and order.
		mAllNodes = TreeHelper.sortTree(mAllNodes);
		if (mShowState == SEARCH_STATUS) {
			mSearchAllNodes = TreeHelper.filterNodeByKey(mAllNodes, mSearchStr);
			TreeHelper.setEnterSearchMark(mSearchAllNodes);
		}
		refreshList();

		EventBus.getDefault().post(new MsgEvent.UpdateTreeDatasEvent(1, mAllNodes));
	}

	public void setTreeNodes(CopyOnWriteArrayList<Node> nodes) {
		LogManager.d(TAG, "setTreeNodes()");
		LogManager.d(TAG, "nodes.size()=" + nodes.size());
		// The new list is shown without applying GPS, status or expansion data.
		mAllNodes = nodes;
		refreshList();
	}

	public void updateTreeOLStatus(Map<String, Integer> olStatus) {
		TreeHelper.setNodeOLStatus(olStatus, mAllNodes);
		mAllNodes = TreeHelper.sortTree(mAllNodes);
		if (mShowState == SEARCH_STATUS) {
			mSearchAllNodes = TreeHelper.filterNodeByKey(mAllNodes, mSearchStr);
			TreeHelper.setEnterSearchMark(mSearchAllNodes);
		}
		refreshList();
	}

	public void updateTreeAlarmStatus(Set<String> alarmList) {
		LogManager.d(TAG, "updateTreeAlarmStatus()");
		TreeHelper.setNodeAlarmStatus(alarmList, mAllNodes);
		refreshList();
	}

	public void updateTreeCheckedStatus(boolean isChecked, Node node) {
		LogManager.d(TAG, "updateTreeCheckedStatus()");
		if (mShowState == SEARCH_STATUS) {
			// In search mode the checked state is written through the search list rather than the
			// full tree.
			TreeHelper.setSearchNodeCheckedStatus(isChecked, node, mSearchAllNodes);
		} else {
			TreeHelper.setNodeCheckedStatus(isChecked, node, mAllNodes);
		}
		refreshList();
	}

	public Set<String> getGPSSubscribe() {
		return TreeHelper.getGPSSubscribe(mAllNodes);
	}

}
