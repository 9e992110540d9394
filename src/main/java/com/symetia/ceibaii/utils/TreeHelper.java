/*
 * Builds and maintains a flattened tree of groups and vehicles for display, starting from TreeBean
 * records that are turned into linked Node objects and ordered depth-first. The same flat list is
 * then updated in place for visibility, keyword filtering, expand and checked state, online and
 * alarm status, and group counts. A node whose gId is -1 is treated as a vehicle and matched by
 * its id string, while any other gId marks a group matched by gId. All state lives on the Node
 * objects, so callers keep passing the same list, for example calling getExpandMap before a
 * rebuild and expandTree after it. The search variants also take the filtered list, so that nodes
 * outside it are ignored.
 */
package com.symetia.ceibaii.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.entity.TreeBean;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 树的帮助类，对树相关的接口进行封装
 */
public class TreeHelper {
	private static final String TAG = TreeHelper.class.getSimpleName();
	/**
	 * Alarm lifetime in milliseconds (30 s): isAlarmOfOld clears older alarms, and
	 * refreshNodeAlarmStatus only shows alarms younger than this.
	 */
	private static final int MAX_ALARM_TIME = 30 * 1000;

	/**
	 * 递归查找每个节点的元素，并将节点添加到返回的集合中
	 * 
	 * @param datas 根节点原始数据
	 * @param defaultExpandLevel 默认展开的树形层次
	 * @return 返回排序好的树节点集
	 */
	public static <T> CopyOnWriteArrayList<Node> getSortedNodes(List<T> datas, int defaultExpandLevel) {
		
		/** 将每个节点转换为Node对象 */
		List<Node> rootNodes = getRootNodes(convetTreeBean2Node(datas));

		/** 按照树的层次遍历排序后的所有数据 */
		CopyOnWriteArrayList<Node> sortedNodes = new CopyOnWriteArrayList<Node>();

		Log.d(TAG, "addNode()");
		// Roots keep their input order and start at level 1, so defaultExpandLevel 0 expands
		// nothing, 1 expands only roots, and 2 expands roots plus their direct children.
		for (Node node : rootNodes)
			addNode(sortedNodes, node, defaultExpandLevel, 1); // 深度优先遍历,对每个根节点，递归查找每个节点的树结构
		Log.d(TAG, "addNode(void)");

		return sortedNodes;
	}

	/*
	 * 对树节点进行排序，并返回排序后的数据
	 * 
	 * @param nodes 树节点数据
	 * 
	 * @return 返回排序好的树节点集
	 */
	public static CopyOnWriteArrayList<Node> sortTree(CopyOnWriteArrayList<Node> nodes) {
		// Reorders the nodes without relinking them, then flattens again with expand level 0, so
		// addNode never calls setExpand(true) here and the existing expand flags survive.
		Log.d(TAG, "sortTree()");

		/** 对树节点进行排序 */
		bubbleSort(nodes);

		/** 获取所有的根节点 */
		List<Node> rootNodes = getRootNodes(nodes);

		/** 按照树的层次遍历排序后的所有数据 */
		CopyOnWriteArrayList<Node> sortedNodes = new CopyOnWriteArrayList<Node>();

		Log.d(TAG, "addNode()");
		for (Node node : rootNodes)
			addNode(sortedNodes, node, 0, 1);
		Log.d(TAG, "addNode(void)");

		Log.d(TAG, "sortTree(void)");
		return sortedNodes;
	}

	/**
	 * 对每个节点组的子节点进行排序:先根据车牌号排序,再根据在线离线状态排序
	 * 
	 * @param nodes
	 */
	private static void bubbleSort(List<Node> nodes) {
		// Works on a copy so the caller's list can be cleared and refilled afterwards; the
		// children lists are reordered on the shared Node objects themselves.
		List<Node> nodesList = new ArrayList<Node>(nodes);
		for (int i = 0; i < nodesList.size(); i++) {
			if (nodesList.get(i).isLeaf()) // 当前子节点游标的节点是否为叶子节点
				;// 如果是叶子节点就不操作
			else {
				List<Node> nodeGroup = new ArrayList<Node>(nodesList.get(i).getChildren());
				// Collections.sort is stable, so sorting by licence and then by online state
				// leaves online vehicles first with licence order kept inside each state; e.g.
				// A(off), B(on), C(on) ends as B, C, A.
				Collections.sort(nodeGroup, new NameComparator()); // 根据车牌号进行排序
				Collections.sort(nodeGroup, new OLStateComparator()); // 根据在线离线状态进行排序
				
				// Clearing and refilling keeps the same children list object instead of replacing
				// it.
				nodesList.get(i).getChildren().clear();
				nodesList.get(i).getChildren().addAll(nodeGroup);
			}
		}

		// Without the clear, addAll would append every node a second time.
		nodes.clear(); // 千万要先清空
		nodes.addAll(nodesList);
	}

	/**
	 * 转换数据类型为树
	 * 
	 * @param datas 原始数据
	 * @return Node对象的集合
	 */
	private static <T> List<Node> convetTreeBean2Node(List<T> datas) {
		Log.d(TAG, "convetData2Node()");
		List<Node> nodes = new ArrayList<Node>();

		for (T t : datas) {
			// Every element must be a TreeBean, otherwise this cast throws ClassCastException.
			TreeBean treeData = (TreeBean) t;
			Node node = new Node(treeData.getId(), treeData.getGroupId(), treeData.getParentId(), treeData.getName(),
					treeData.getCarLicence(), treeData.getChannelCount(), treeData.getUserName(),
					treeData.getDevicePassword(), treeData.getDeviceType(), treeData.getLinkType(),
					treeData.getRegisterIp(), treeData.getRegisterPort(), treeData.getTransmitIp(),
					treeData.getTransmitPort(), treeData.getRemark(), treeData.getVisibleChannel());
			nodes.add(node);
		}
		Log.d(TAG, "convetData2Node(1)");

		/** 设置Node间，父节点和子节点的关系 */
		for (int i = 0; i < nodes.size(); i++) { // 将第一个节点作为基准点
			// Every pair is compared once (O(n²)), checking both directions because a child may
			// appear before or after its parent; e.g. a group with gId 5 gains any node with pId 5
			// as a child.
			Node n = nodes.get(i); // 获取基准点
			for (int j = i + 1; j < nodes.size(); j++) {
				Node m = nodes.get(j);

				if (m.getpId() == n.getgId()) {
					n.getChildren().add(m);
					m.setParent(n);
				} else if (m.getgId() == n.getpId()) {
					m.getChildren().add(n);
					n.setParent(m);
				}
			}
		}
		Log.d(TAG, "convetData2Node(2)");

		/** 设置节点图标 */
		for (Node n : nodes) {
			// Icons and logos are set only after linking, because both depend on how many children
			// a node has.
			setNodeIcon(n);
			setNodeLogo(n);
		}
		Log.d(TAG, "convetData2Node(void)");

		return nodes;
	}

	/**
	 * 从所有节点中过滤出所有根节点
	 * 
	 * @param nodes 所有节点的集合
	 * @return Node集合
	 */
	private static List<Node> getRootNodes(List<Node> nodes) {
		Log.d(TAG, "getRootNodes()");

		List<Node> rootNodes = new ArrayList<Node>();

		for (Node n : nodes) {
			// Which nodes count as roots is decided by Node.isRoot, applied to the links set up
			// during conversion.
			if (n.isRoot()) {
				rootNodes.add(n);
			}
		}
		Log.d(TAG, "getRootNodes(void)");

		return rootNodes;
	}

	/**
	 * 把一个节点上的所有的内容都挂上去
	 * 
	 * @param nodes 所有节点的集合 当前节点
	 * @param defaultExpandLeval 默认展开的树形层次 展开层次
	 * @param currentLevel 树形层次 当前遍历层级
	 */
	private static void addNode(List<Node> nodes, Node node, int defaultExpandLeval, int currentLevel) {
		/** 将自己添加入 */
		nodes.add(node);

		// Nodes are added in preorder; a node at currentLevel 2 is expanded only when
		// defaultExpandLeval is 2 or more. The flag is never set to false here, so an already
		// expanded node stays expanded.
		if (defaultExpandLeval >= currentLevel)
			node.setExpand(true);
		if (node.isLeaf())
			return;

		/** 递归遍历所有的Node，并且找到自己与父节点的关系 */
		int i;
		// Subgroups are emitted before vehicles of the same parent, and each subgroup is followed
		// by its whole subtree before the next sibling.
		for (i = 0; i < node.getChildren().size(); i++) { // 对所有子节点的节点组进行遍历,先对非叶子节点进行处理
			if (node.getChildren().get(i).getgId() != -1)
				addNode(nodes, node.getChildren().get(i), defaultExpandLeval, currentLevel + 1);
		}
		for (i = 0; i < node.getChildren().size(); i++) { // 对所有子节点的节点组进行遍历,对叶子节点进行处理
			if (node.getChildren().get(i).getgId() == -1)
				addNode(nodes, node.getChildren().get(i), defaultExpandLeval, currentLevel + 1);
		}
	}

	/** 过滤出所有可见的Node */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> visibleNodes = new ArrayList<Node>();
		// A null or empty input gives a new empty list, not null.
		if (null == nodes || nodes.size() == 0)
			return visibleNodes;

		for (Node n : nodes) {
			// The icon is refreshed on each kept node so it matches that node's current expand
			// flag.
			if (n.isRoot() || (n.isParentExpand())) { // 如果是根节点，或者父节点展开了
				setNodeIcon(n);
				visibleNodes.add(n);
			}
		}

		return visibleNodes;
	}

	/**
	 * 根据key过滤所有Node 
	 */
	@SuppressLint("DefaultLocale")
	public static List<Node> filterNodeByKey(List<Node> nodes, String key) {

		// 符合搜索条件的所有节点，含轨迹节点以及父节点
		List<Node> FilterNodes = new ArrayList<Node>(); // 符合条件的节点

		// Matching is a case-insensitive substring test against the licence, or against the id
		// when the licence is empty; e.g. key "ab" matches "AB123". Ancestors are added first,
		// then the node, then its descendants.
		for (Node node : nodes) {
			String lowerKey = StringUtil.INSTANCE.isEmpty(node.getCarLicence()) ? node.getId().toLowerCase()
					: node.getCarLicence().toLowerCase(); // 车牌号为空时使用节点ID
			
			// 如果车牌号存在搜索关键字
			if (lowerKey.contains(key.toLowerCase())) {
				// Called before the node is added, so that its ancestors come before it in the
				// result.
				checkParentNode(node, FilterNodes); // 寻找自身父节点，若无父节点跳过
				setNodeIcon(node);
				
				boolean flag = false;
				
				// Groups are deduplicated by gId, and vehicles by id together with pId, so the
				// same vehicle id under two different groups can appear twice.
				if (node.getgId() != -1) {
					node.setExpand(true); // 节点组存在搜索关键字的时，均展开
					for (Node nodeTemp : FilterNodes) {
						if (nodeTemp.getgId() == node.getgId()) {
							flag = true;
							break;
						}
					}
				} else {
					for (Node nodeTemp : FilterNodes) {
						if ((nodeTemp.getId() != null) && (nodeTemp.getId().equals(node.getId()))
								&& (nodeTemp.getpId() == node.getpId())) {
							flag = true;
							break;
						}
					}
				}
				
				if (!flag) // 避免搜索出的节点重复录入
					FilterNodes.add(node);
				
				// The descendants of a matching group are appended even when they do not contain
				// the key themselves.
				checkChildrenNode(node, FilterNodes); // 寻找自身子节点组的子节点，若无跳过
				
			}
		}
		
		return FilterNodes;
	}

	private static void checkParentNode(Node node, List<Node> filterNodes) {
		// Recursing first reaches the topmost ancestor, so ancestors are expanded and added
		// top-down. Each is skipped if a node with its gId is already listed.
		if (node.getParent() == null)
			return;

		checkParentNode(node.getParent(), filterNodes);

		node.getParent().setExpand(true); // 节点组存在搜索关键字的时，均展开
		setNodeIcon(node.getParent());

		for (Node nodeTemp : filterNodes) {
			if (nodeTemp.getgId() == node.getParent().getgId())
				return;
		}

		filterNodes.add(node.getParent());
	}

	private static void checkChildrenNode(Node node, List<Node> filterNodes) {
		// Walks depth-first: groups are expanded and checked by gId, vehicles by id plus pId, and
		// each added child is followed by its own subtree.
		if (node.getChildren() == null)
			return;

		for (Node nodeChild : node.getChildren()) {
			setNodeIcon(nodeChild);		
			if (nodeChild.getgId() != -1) { // 子节点为节点组
				nodeChild.setExpand(true); // 节点组存在搜索关键字的时，均展开
				for (Node nodeTemp : filterNodes) { // 列表中含此节点，跳过
					if (nodeTemp.getgId() == nodeChild.getgId())
						return;
				}
			} else { // 子节点为车辆
				for (Node nodeTemp : filterNodes) {
					// 列表中已含此车辆节点时返回
					if ((nodeTemp.getId() != null) && (nodeTemp.getId().equals(nodeChild.getId()))
							&& (nodeTemp.getpId() == nodeChild.getpId()))
						return;
				}
			}
			
			filterNodes.add(nodeChild);
			checkChildrenNode(nodeChild, filterNodes); // 寻找自身子节点组的子节点，若无跳过	
		}
		
	}

	/** 拿到节点组的展开状态 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Object> getExpandMap(List<Node> nodes) {
		// Only groups are recorded, keyed by gId with a Boolean expand flag; if two nodes share a
		// gId, the later one wins.
		Map<Integer, Object> map = new HashMap<Integer, Object>();
		for (Node node : nodes) {
			if (node.getgId() != -1) {
				map.put(node.getgId(), node.isExpand());
			}
		}
		return map;
	}

	/** 展开树列表 */
	public static void expandTree(Map<Integer, Object> expandMap, List<Node> nodes) {
		// setExpandMark recomputes the checked state (not the expand state) first. Groups missing
		// from the map keep their current expand flag.
		setExpandMark(nodes);
		for (Node node : nodes) // 节点组展开
			if (node.getgId() != -1 && expandMap.containsKey(node.getgId())) { // 非车辆节点，且已被记录的树节点
				node.setExpand((boolean) (expandMap.get(node.getgId())));
			}
	}

	// 根据子节点的选中状态，标注节点组的选中状态
	public static void setExpandMark(List<Node> nodes) {
		// A group with children is checked only if everything under it is checked, and a group
		// with no children is marked checked.
		for (Node node : nodes) {
			if (node.getgId() == -1) { // 叶结点
				continue;
			} else if (node.getChildren() != null && node.getChildren().size() > 0) { // 非叶节点
				node.setChecked(isChildAllChecked(node));

			} else {// 非叶节点没有子节点
				node.setChecked(true);
			}
		}
	}

	// 判断子节点是否全被选中了
	private static boolean isChildAllChecked(Node node) {
		// Nested groups with children are checked recursively and marked checked when complete, a
		// side effect on the tree. Empty subgroups do not block the result, and the first
		// unchecked vehicle returns false at once.
		for (Node nodeChild : node.getChildren()) {
			if (nodeChild.getgId() != -1) { // 子节点为节点组		
				if (nodeChild.getChildren() != null && nodeChild.getChildren().size() > 0) { // 子节点组内含有子节点组或子节点
					if (isChildAllChecked(nodeChild)) { // 进入子节点组递归，若子节点组内成员状态均为选中
						nodeChild.setChecked(true);
					} else {
						return false;
					}
				}
			} else {
				if (!nodeChild.isChecked()) { // 子节点为车辆，判断选中状态
					return false;
				} 
			}
		}
		return true;
	}

	/**
	 * 对出于搜索状态的树进行父节点与所选子节点对比及选中标注
	 */
	public static void setEnterSearchMark(List<Node> nodes) {
		// Unlike setExpandMark, groups with no children are left untouched here.
		for (Node node : nodes) {
			if (node.getgId() == -1) { // 叶结点
				continue;
			} else if (node.getChildren() != null && node.getChildren().size() > 0) { // 非叶节点
				node.setChecked(isSearchChildAllChecked(node, nodes));
			}
		}
	}

	/**
	 * 对出于搜索状态的树进行父节点与所选子节点对比及选中状态判定
	 */
	private static boolean isSearchChildAllChecked(Node node, List<Node> nodes) {
		// 子节点 子节点为未经过滤的状态，但点击根节点时所有搜索结果的节点均需要选择并转移到正常状态
		for (final Node nodeChild : node.getChildren()) {
			// 父节点 node 子节点 childNodes
			if (isIncludingNode(nodeChild, nodes)) { // 判断子节点是否包含于搜索后的树列表中
				if (nodeChild.getgId() != -1) { // 子节点为节点组
					if (nodeChild.getChildren() != null && nodeChild.getChildren().size() > 0) { // 子节点组内含有子节点组或子节点
						if (isSearchChildAllChecked(nodeChild, nodes)) { // 进入子节点组递归，若子节点组内成员状态均为选中
							nodeChild.setChecked(true);
						} else {
							return false;
						}
					} else if (!nodeChild.isChecked()) { // 空节点组，判断选中状态
						return false;
					}
				} else {
					if (!nodeChild.isChecked()) { // 子节点为车辆，判断选中状态
						return false;
					} 
				}
			}
		}
		return true;
	}

	// 设置节点展开/收起图标
	private static void setNodeIcon(Node node) {
		// Icon -1 is stored for any node without children, whatever its expand flag.
		if (node.getChildren().size() > 0 && node.isExpand()) {
			node.setIcon(R.drawable.expand_icon_normal);
		} else if (node.getChildren().size() > 0 && !node.isExpand()) {
			node.setIcon(R.drawable.collapse_icon_normal);
		} else {
			node.setIcon(-1);
		}

	}

	// 设置节点logo
	private static void setNodeLogo(Node node) {
		// Any node with children or a gId other than -1 gets the group logo. For vehicles, online
		// state 1 with alarm state 1 gives the warning logo, and any other online state gives the
		// offline logo even when an alarm is set.
		if (node.getChildren().size() > 0 || node.getgId() != -1) {
			node.setLogo(R.drawable.car_folder_icon);// 节点组logo
		} else {
			if (node.getOlState() == 1) { // 节点在线
				if (node.getAlarmState() == 1) // 节点报警
					node.setLogo(R.drawable.car_warning_icon);// 报警车辆logo
				else
					node.setLogo(R.drawable.car_icon);// 在线车辆logo
			} else {
				node.setLogo(R.drawable.car_offline_icon);
			}
		}

	}
	
	public static void setNodeOLStatus(Map<String, Integer> olProtocolMessage, List<Node> currentVisibleNodes) { // 在线离线
		// For each id in the map, only the first node in the list with that id is updated, because
		// of the break.
		if (null == olProtocolMessage || olProtocolMessage.isEmpty())
			return;

		for (Map.Entry<String, Integer> olStateEntry : olProtocolMessage.entrySet()) {
			for (Node nodeTemp : currentVisibleNodes) {
				String gId = nodeTemp.getId();

				if (!TextUtils.isEmpty(olStateEntry.getKey()) && !TextUtils.isEmpty(gId)
						&& olStateEntry.getKey().equals(nodeTemp.getId())) {
					nodeTemp.setOlState(olStateEntry.getValue());
					setNodeLogo(nodeTemp);
					break;
				}
			}
		}

	}

	/**
	 * 根据GPS报警车辆ID更新树节点的报警状态
	 */
	public static void setNodeAlarmStatus(Set<String> gpsErrorIds, CopyOnWriteArrayList<Node> currentVisibleNodes) {
		if (null == gpsErrorIds)
			return;

		// Iterates a snapshot of the ids. Each node takes exactly one branch: an alarmed node is
		// only checked for expiry, an empty id set resets the alarm, and otherwise the node is
		// alarmed if its id is in the set.
		CopyOnWriteArrayList<String> gpsErrorIdsCopy = new CopyOnWriteArrayList<String>(gpsErrorIds);

		for (Node nodeTemp : currentVisibleNodes) {
			if (isAlarmOfOld(nodeTemp)) // 判断是否是原的状态
				continue;
			else if (isAllNormalGps(gpsErrorIdsCopy, nodeTemp)) // 判断是否全是正常状态GPS
				continue;
			else
				isAlarmOfNew(gpsErrorIdsCopy, nodeTemp); // 判断是否是新增的状态
		}

	}

	// 判断是否是新增的状态
	private static void isAlarmOfNew(CopyOnWriteArrayList<String> gpsErrorIdsCopy, Node node) {
		// The alarm time is taken from the current clock, so the 30 s lifetime starts at this
		// call.
		for (String gpsErrorId : gpsErrorIdsCopy) {
			if (StringUtil.INSTANCE.isNotEmpty(gpsErrorId) && gpsErrorId.equals(node.getId())) {
				node.setAlarmState(1); // 设置为报警
				node.setAlarmTimeMillis(System.currentTimeMillis());
				setNodeLogo(node); // 设置图标
			}
		}
	}

	// 判断是否全是正常状态GPS
	private static boolean isAllNormalGps(CopyOnWriteArrayList<String> gpsErrorIdsCopy, Node node) {
		// With no faulty ids, every node that reaches this check is reset to alarm state 0 and
		// gets a new logo.
		if (gpsErrorIdsCopy.isEmpty()) { // 如果GPS全部为正常状态
			node.setAlarmState(0);
			setNodeLogo(node); // 设置图标
			return true;
		}
		return false;
	}

	// 判断是否是原的状态
	private static boolean isAlarmOfOld(Node node) {
		if (node.getAlarmState() == 1) {
			// Returns true for any alarmed node, expired or not, so the caller never re-alarms it
			// in the same pass; e.g. set at t and checked at t+31000, it is cleared and stays
			// cleared until the next call.
			if (System.currentTimeMillis() - node.getAlarmTimeMillis() > MAX_ALARM_TIME) { //大于最大报警时长30秒的要还原
				node.setAlarmState(0);
				node.setAlarmTimeMillis(0);
				setNodeLogo(node); // 设置图标
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * 更新树节点上的报警数据
	 * 
	 * @param alarmIds 报警的车辆ID
	 * @param currentVisibleNodes 当前树节点
	 */
	public static void refreshNodeAlarmStatus(Map<String, Long> alarmIds, List<Node> currentVisibleNodes) {
		for (String alarmId : alarmIds.keySet()) {
			for (Node nodeTemp : currentVisibleNodes) {
				if (StringUtil.INSTANCE.isNotEmpty(alarmId) && alarmId.equals(nodeTemp.getId())) {
					// Keeps the recorded timestamp rather than the current time, so an alarm 20 s
					// old is shown and expires about 10 s later through isAlarmOfOld. Older alarms
					// are ignored here, not cleared.
					if (System.currentTimeMillis() - alarmIds.get(alarmId) < MAX_ALARM_TIME) { // 报警时间距今小于30s，显示报警
						nodeTemp.setAlarmState(1); // 设置为报警
						nodeTemp.setAlarmTimeMillis(alarmIds.get(alarmId));
						setNodeLogo(nodeTemp); // 设置图标
						break;
					}
				}
			}

		}

	}
	
	public static void setGroupCount(List<Node> nodes) { // 设置未过滤时节点组内车辆数目
		LogManager.d(TAG, "setGroupCount()");
		
		// One Inner instance holds the counters for the whole recursion, so the array returned at
		// the top covers every vehicle in the subtree. For example, the label becomes "G1
		// (3/5)" for 3 online out of 5.
		for (Node node : nodes) {
			if (node.getgId() != -1 && node.getChildren() != null) {
				// 递归统计节点组内的在线车辆数和车辆总数
				class Inner {
					private int mTotalCount = 0;
					private int mOnLineCount = 0;
					
					private int[] getGroupCount(Node node) {
						for (Node node1 : node.getChildren()) {
							if (node1.getgId() != -1) { // 为节点组
								getGroupCount(node1);
								continue;
							}
							
							mTotalCount += 1;
							if (node1.getOlState() == 1)
								mOnLineCount += 1;
						}
						
						int[] count = {mOnLineCount, mTotalCount};
						return count;
					}
				}
				int groupCount[] = new Inner().getGroupCount(node);
				String mId = StringUtil.INSTANCE.isEmpty(node.getCarLicence()) ? node.getId() : node.getCarLicence(); // 车牌号为空时使用节点ID
				int length = mId.length();
				// Records the length of the label text before the count suffix is appended.
				node.setCarLicenceLastIndex(length);
				node.setName(mId + "    (" + groupCount[0] + "/" + groupCount[1] + ")");
			}
		}
		
		LogManager.d(TAG, "setGroupCount(void)");
	}
	
	public static void setSearchGroupCount(List<Node> nodes) { // 设置过滤时节点组内车辆数目
		LogManager.d(TAG, "setSearchGroupCount()");
		
		for (Node node : nodes) {
			if (node.getgId() != -1 && node.getChildren() != null) {
				// 递归统计节点组内包含于搜索结果中的在线车辆数和车辆总数
				class Inner {
					private int mTotalCount = 0;
					private int mOnLineCount = 0;
					
					private int[] getGroupCount(Node node, List<Node> nodes) {
						for (Node node1 : node.getChildren()) {
							if (node1.getgId() != -1) { // 为节点组
								getGroupCount(node1, nodes);
								continue;
							}
							
							// Only vehicles that are present in the filtered list are counted.
							if (TreeHelper.isIncludingNode(node1, nodes)) {
								mTotalCount += 1;
								if (node1.getOlState() == 1)
									mOnLineCount += 1;
							}
						}
						
						int[] count = {mOnLineCount, mTotalCount};
						return count;
					}
				}
				int groupCount[] = new Inner().getGroupCount(node, nodes);
				String mId = node.getCarLicence();
				int length = mId.length();
				node.setCarLicenceLastIndex(length);
				node.setName(mId + "    (" + groupCount[0] + "/" + groupCount[1] + ")");
			}
		}
		
		LogManager.d(TAG, "setSearchGroupCount(void)");
	}

	private static boolean isIncludingNode(Node node, List<Node> nodes) {
		for (Node child : nodes) {
			// Groups match by gId and vehicles by id equality; the first match ends the scan.
			if (node.getgId() != -1) { // 节点为节点组
				if (node.getgId() == child.getgId()) { // 搜索出的树节点中含有此节点组
					LogManager.d("isIncludingNode", " node == " + node.toString() + ", child == " + child.toString());
					return true;
				}
			} else {
				if (node.getId().equals(child.getId())) { // 搜索出的树节点中含有此车辆节点
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * @param isChecked 当前选中状态 <br>
	 * @param node 当前节点 <br>
	 * @param nodes 树列表上所有节点	<br>
	 */ 
	public static void setNodeCheckedStatus(boolean isChecked, Node node, List<Node> nodes) {
		// The node acted on is the list entry that matches the given node, not necessarily the
		// same object. Children are set first and parents last, because the parent's all-checked
		// test reads the new flags.
		if (node.getgId() != -1) { // 子节点为节点组
			for (Node nodeTemp : nodes) {
				if (nodeTemp.getgId() == node.getgId()) { // 父节点所对应子节点	
					setChildrenNodeCheckedStatus(isChecked, nodeTemp); 
					nodeTemp.setChecked(isChecked);
					setParentNodeCheckedStatus(isChecked, nodeTemp);
					break;
				}
			}
		} else { // 单车节点
			for (Node nodeTemp : nodes) {
				if (!StringUtil.INSTANCE.isEmpty(node.getId()) && !StringUtil.INSTANCE.isEmpty(nodeTemp.getId())) 
					if (node.getId().equals(nodeTemp.getId())) {
						nodeTemp.setChecked(isChecked);
						setParentNodeCheckedStatus(isChecked, nodeTemp);
						break;
					}
			}
		}
	}

	private static void setParentNodeCheckedStatus(boolean isChecked, Node node) {
		if (node.getParent() == null || node.getParent().getChildren() == null || node.getParent().getChildren().size() == 0)
			return;

		// When checking, a parent becomes checked only if all its children are; when unchecking,
		// every ancestor is unchecked. The recursion climbs to the top.
		if (isChecked) {
			boolean allChecked = true;
			for (Node nodeTemp : node.getParent().getChildren()) { // 父节点所对应全部子节点群组处理，判断是否全选
				if (!nodeTemp.isChecked()) { // 未全选
					allChecked = false;
					break;
				}
			}

			node.getParent().setChecked(allChecked);
		} else {
			node.getParent().setChecked(false);
		}
		
		setParentNodeCheckedStatus(isChecked, node.getParent());
	}

	private static void setChildrenNodeCheckedStatus(boolean isChecked, Node node) {
		if (node.getChildren() == null)
			return;

		for (Node nodeChild : node.getChildren()) {
			// Sets the flag on the entire subtree, depth-first.
			setChildrenNodeCheckedStatus(isChecked, nodeChild);
			nodeChild.setChecked(isChecked);
		}
	}

	public static void setSearchNodeCheckedStatus(boolean isChecked, Node node, List<Node> sNodes) { // 过滤时中判断选择中状态
		LogManager.d(TAG, "node.getgId()=" + node.getgId());
		
		// Same flow as setNodeCheckedStatus, except that only nodes present in sNodes are touched.
		if (node.getgId() != -1) { // 子节点为节点组	
			for (Node nodeTemp : sNodes) {
				if (nodeTemp.getgId() == node.getgId()) { // 父节点	
					setChildrenSearchNodeCheckedStatus(isChecked, nodeTemp, sNodes);
					nodeTemp.setChecked(isChecked);
					setParentSearchNodeCheckedStatus(isChecked, nodeTemp, sNodes);
					break;
				}
			}
		} else { // 单车节点
			for (Node nodeTemp : sNodes) {
				if (node.getId().equals(nodeTemp.getId())) {
					nodeTemp.setChecked(isChecked);
					setParentSearchNodeCheckedStatus(isChecked, nodeTemp, sNodes);
					break;
				}
			}
		}
	}

	private static void setParentSearchNodeCheckedStatus(boolean isChecked, Node node, List<Node> sNodes) {
		if (node.getParent() == null || node.getParent().getChildren() == null || node.getParent().getChildren().size() == 0)
			return;

		if (isChecked) {
			boolean allChecked = true;
			for (Node nodeTemp : node.getParent().getChildren()) { // 父节点
				// Unchecked siblings that are missing from the search list do not stop the parent
				// from being checked.
				if (!nodeTemp.isChecked() && isIncludingNode(nodeTemp, sNodes)) { // 判断子节点成员是否为选择中状态并且子节点存在于搜索树列表中
					allChecked = false;
					break;
				}
			}

			node.getParent().setChecked(allChecked);
		} else {
			node.getParent().setChecked(false);
		}
		
		setParentSearchNodeCheckedStatus(isChecked, node.getParent(), sNodes);
	}

	private static void setChildrenSearchNodeCheckedStatus(boolean isChecked, Node node, List<Node> sNodes) {
		if (node.getChildren() == null)
			return;

		for (Node nodeChild : node.getChildren()) {
			if (isIncludingNode(nodeChild, sNodes)) { // 只处理存在于搜索树列表中的子节点
				setChildrenSearchNodeCheckedStatus(isChecked, nodeChild, sNodes);
				nodeChild.setChecked(isChecked);
			}
		}
	}

	public static Set<String> getGPSSubscribe(List<Node> currentVisibleNodes) {
		Set<String> gpsSet = new HashSet<String>();
		for (Node node : currentVisibleNodes) {
			// Collects the ids of checked vehicles; duplicate ids collapse in the set.
			if (node.getgId() == -1 && node.isChecked()) {
				gpsSet.add(node.getId());
			}
		}

		return gpsSet;
	}

	public static void setGPSSubscribe(Set<String> gpsSet, List<Node> currentNodes) {
		// Only ever sets vehicles to checked and never unchecks them; the group states are then
		// recomputed from their children.
		for (Node node : currentNodes) {
			if (node.getgId() == -1 && gpsSet.contains(node.getId())) {
				node.setChecked(true);
			}
		}
		
		setExpandMark(currentNodes);
	}
	
	@SuppressLint("UseValueOf")
	static class OLStateComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			Node node1 = (Node) lhs;
			Node node2 = (Node) rhs;
			
			if (node1.isLeaf() && node2.isLeaf()) {
				// The comparison is negated, so a higher olState sorts first. Any pair that is not
				// two leaves compares equal.
				return 0 - new Integer(node1.getOlState()).compareTo(new Integer(node2.getOlState()));
			}
			
			return 0;
		}
		
	}
	
	static class NameComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			Node node1 = (Node) lhs;
			Node node2 = (Node) rhs;
			if (node1.isLeaf() && node2.isLeaf()) {
				// A null licence on either side makes the pair compare equal; otherwise licences
				// compare case-insensitively.
				if (node1.getCarLicence() == null || node2.getCarLicence() == null)
					return 0;
				
				return node1.getCarLicence().compareToIgnoreCase(node2.getCarLicence());
			}
			
			return 0;
		}
		
	}
}
