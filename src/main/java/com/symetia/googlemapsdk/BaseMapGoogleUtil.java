/*
 * Keeps vehicle GPS records for a Google Map and draws them as markers. Each record is stored in
 * allSourceDataHashMap by name. Records outside the visible bounds wait in vehicleMapOnPaint, and
 * visible ones are grouped by on-screen distance into RMGoogleClusterItem groups. A group shows
 * either one aggregate marker or one plain marker per vehicle. addVehicleGPSOnMap builds groups
 * from a batch, and updateVehicleGPS and removeVehicle then edit those groups in place, switching
 * between the plain and aggregate forms as a group's size crosses MAX_CLUSTER_NUM. Separately,
 * per-vehicle icons rendered from views go through an RxJava main-thread subscription into
 * markDataMap, and an info window is positioned over the map using measured offsets.
 */
package com.symetia.googlemapsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.RmMapView;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMMarkData;
import com.symetia.rmmapdemo.utils.DensityUtil;
import com.symetia.rmmapdemo.utils.FileUtils;
import com.symetia.rmmapdemo.view.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class BaseMapGoogleUtil extends BaseInfoMap {
    private static final String TAG = BaseMapGoogleUtil.class.getSimpleName();

    /** 需要聚类的才去坐标点的聚类，否则直接添加标注 */
    public static final int MAX_CLUSTER_NUM = 2;
    /** 聚类的聚合级别 */
    public static int MAX_CLUSTER_ZOOM = 15;

    /** 当前的锁定车辆 */
    public String lockVehicle = "";
    /** 所有车辆数据 */
    HashMap<String, RMGPSData> allSourceDataHashMap = new HashMap<String, RMGPSData>();

    /** 聚类容器 */
    public List<RMGoogleClusterItem> allSourceClusterItemList = new ArrayList<RMGoogleClusterItem>();
    /** 不在地图画面内的车辆数据 */
    public HashMap<String, RMGPSData> vehicleMapOnPaint = new HashMap<String, RMGPSData>();

    private View mInfoWindowContainer; // 弹出层容器
    private int popupXOffset; // 参照点的X轴偏移量
    private int popupYOffset; // 参照点的Y轴偏移量
    /**
     * Keyed by the vehicle ID that getBitmapDescriptor uses; peakInMap looks markers up here by
     * the keys of allSourceDataHashMap.
     */
    public HashMap<String, Marker> allVehicleNameMarker = new HashMap<String, Marker>(); // 车辆名称、车辆标注

    /**
     * Taken from the wrapper once in the constructor; setMapCenter is the only method here that
     * checks it for null before use.
     */
    private GoogleMap mGoogleMap;
    private MapView mapView;
    private GoogleMapView mGoogleMapView;


    /**
     * showInfoWindow replaces this with a fresh fixed-size instance on each call.
     */
    private FrameLayout.LayoutParams mOverlayLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT); // 弹出层布局参数
    /**
     * Subtracted from the info window's top margin so the window sits above the marker rather than
     * over it.
     */
    private int markerHeight = 60; // 标注高度


    /** 标注数据 */
    public Map<Object, Marker> markDataMap = new HashMap<Object, Marker>();    // 标志岗图标标注Map

    /** 标注数据实体 */
    public Map<Object, RMMarkData> markerDataHashMap = new HashMap<Object, RMMarkData>();   // 标志岗图标数据容器

    private Context mContext;                         // 上下文对象
    private ViewUtil mViewUtil;                       // view工具类对象

    /**
     * The sample batch in addVehicleGPSOnMap runs only while this is false, and that branch sets
     * it back to true.
     */
    private boolean isInit = true;
    /**
     * Holds markers created by addOverlay, keyed by device ID and kept apart from markDataMap, so
     * removeOverlay only touches these.
     */
    private Map<String, Marker> mDeviceId_MarkerMap = new HashMap<>();

    /**
     * One listener is reused for every showInfoWindow call; it fills popupXOffset and popupYOffset
     * after the window is measured.
     */
    private InfoWindowLayoutListener mInfoWindowLayoutListener;// 弹出层布局改变事件

    /**
     * Holds the last icon built by getClusterIcon, which simply returns it.
     */
    private BitmapDescriptor mBitmapDescriptor;

    /**
     * Projection snapshot taken at the start of addVehicleGPSOnMap. Groups built later in
     * clusterAlgorithm and updateVehicleGPS use it, and getProjection returns it, so it stays null
     * until the first non-empty batch.
     */
    private Projection mProjection;


    /**
     * The wrapper must already hold its GoogleMap, because the map and MapView are read once here
     * and reused by every later call.
     */
    public BaseMapGoogleUtil(Context mContext, GoogleMapView mworldMapView) {
        this.mContext = mContext;
        this.mGoogleMapView = mworldMapView;
        mViewUtil = new ViewUtil(this.mContext);

        mGoogleMap = mworldMapView.getGoogleMap();
        mapView = mworldMapView.getGoogleMapView();

        mInfoWindowLayoutListener = new InfoWindowLayoutListener();
    }

    /**
     * 获取标注数据
     *
     * @return 返回标注数据
     */
    public Map<Object, Marker> getMarkDataMap() {
        // Returns the live map rather than a copy, so a caller's changes alter this object's mark
        // state.
        return markDataMap;
    }

    /**
     * 获取标注数据
     *
     * @return 返回标注数据
     */
    public Map<Object, RMMarkData> getMarkerDataHashMap() {
        return markerDataHashMap;
    }

    /**
     * 获取所有车辆数据
     *
     * @return 返回所有车辆数据
     */
    public HashMap<String, RMGPSData> getAllData() {
        // Also holds records added through getBitmapDescriptor, which are keyed by vehicle ID
        // instead of vehicle name.
        return allSourceDataHashMap;
    }

    /**
     * 获取聚类容器
     *
     * @return 返回聚类容器
     */
    public List<RMGoogleClusterItem> getClusterList() {
        return allSourceClusterItemList;
    }

    /**
     * 获取不在地图画面内的车辆数据
     *
     * @return 返回不在地图画面内的车辆数据
     */
    public HashMap<String, RMGPSData> getVehicleMapOnPaint() {
        // The live map of records that were outside the visible bounds when added;
        // updateVehicleGPS only refreshes their data.
        return vehicleMapOnPaint;
    }

    /**
     * 设置地图的中心
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    @Override
    public void setMapCenter(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);

        if (mGoogleMap != null) {
            // The zoom passes through getMapZoomLevel, which truncates it, so recentring at zoom
            // 14.7 animates to zoom 14.
            CameraPosition position = new CameraPosition.Builder().target(latLng).zoom(getMapZoomLevel()).build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    @Override
    public void setMapZoomLevel(float zoomLevel) {
        // Changes only the zoom and keeps the current camera target.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
        mGoogleMap.animateCamera(cameraUpdate);
    }

    /**
     * 添加车辆到地图上
     * <p>这里主要不是添加车辆，而是给所有的在视野内的车辆数据进行分类排序</p>
     *
     * @param gpsDatas 检索到的数据
     */
    @Override
    public List<String> addVehicleGPSOnMap(List<RMGPSData> gpsDatas) {
        // Returns null on every path; a null or empty batch changes nothing.
        if (gpsDatas == null || gpsDatas.isEmpty()) return null;

        // Captured before grouping because group bounds are measured in screen pixels through this
        // projection.
        mProjection = mGoogleMap.getProjection();
        /** 测试添加数据 */
        if(!isInit){
            gpsDatas.clear();
            RMGPSData m1 = new RMGPSData();
            m1.mVehicleName = "粤 BW000";
            m1.mRMGPSPoint = new RMGPSPoint(39.968175, 116.405244);
            RMGPSData m2 = new RMGPSData();
            m2.mVehicleName = "粤 BW00111";
            RMGPSPoint point = new RMGPSPoint(39.963175, 116.400244);
            m2.mRMGPSPoint = point;
            RMGPSData m3 = new RMGPSData();
            m3.mVehicleName = "粤 BW00222";
            // The third sample record is placed the grouping pixel distance straight up on screen
            // from the second, because screen y shrinks upward.
            Point xy = mProjection.toScreenLocation(new LatLng(point.latitude, point.longitude));
            int clusterPxDistance = DensityUtil.dip2px(mContext, RmMapView.distance + 1);
            Point bottomLeft = new Point(xy.x, xy.y - clusterPxDistance);
            LatLng bottomLeftLatLng = mProjection.fromScreenLocation(bottomLeft);
            m3.mRMGPSPoint = new RMGPSPoint(bottomLeftLatLng.latitude, bottomLeftLatLng.longitude);
            gpsDatas.add(m1);
            gpsDatas.add(m2);
            gpsDatas.add(m3);
            isInit = true;
        }

        addVehicleMap(gpsDatas);
        return null;
    }

    /**
     * 添加车辆到地图上
     *
     * @param gpsDatas 添加所有的车辆数据
     */
    private void addVehicleMap(List<RMGPSData> gpsDatas) {
        if (gpsDatas == null)
            return;
        // isFilterMap records each new name and passes on only new, visible records; repeated
        // names and off-screen records never reach grouping.
        List<RMGPSData> list = isFilterMap(gpsDatas);
        List<RMGoogleClusterItem> clusterItemList = clusterAlgorithm(list);
        // New groups are appended to those from earlier batches, and the old groups are not
        // rebuilt.
        allSourceClusterItemList.addAll(clusterItemList);

        /** 添加到地图上 */
        for (RMGoogleClusterItem clusterItem: clusterItemList) {
            HashMap<String, RMGPSData> dataMap = clusterItem.getDataMap();
            // A group of two or more (MAX_CLUSTER_NUM) gets one aggregate marker when zoomed out.
            // A single-vehicle group gets a plain marker stored in the group's noClusterMap under
            // the vehicle name.
            if (clusterItem.getDataMap().size() >= MAX_CLUSTER_NUM) {
                if (mGoogleMapView.getZoom() >= MAX_CLUSTER_ZOOM) {
                    for (RMGPSData data: dataMap.values()) {
                        new LatLng(data.mRMGPSPoint.latitude, data.mRMGPSPoint.longitude);
                    }
                } else {
                    /** 添加聚散图标 */
                    MarkerOptions mMarkerOptions = new MarkerOptions();
                    // The icon shows the member count, and the position is the plain average of
                    // the member coordinates.
                    mMarkerOptions.icon(getClusterIcon(dataMap)).position(getPosition(dataMap));
                    Marker marker = mGoogleMap.addMarker(mMarkerOptions);
                    // Kept on the group so updateVehicleGPS and removeVehicle can move or replace
                    // it later.
                    clusterItem.setMarker(marker);
                }
            } else {
                /** 添加图标 */
                for (RMGPSData data: dataMap.values()) {
                    LatLng latLng = new LatLng(data.mRMGPSPoint.latitude,data.mRMGPSPoint.longitude);
                    // The key is the vehicle name, which lets updates and removals find this
                    // marker.
                    clusterItem.getNoClusterMap().put(data.mVehicleName, mGoogleMap.addMarker(new MarkerOptions().position(latLng)));
                }
            }
        }
    }

    /**
     * 获取地图图标样式
     *
     * @param dataMap 需要聚合的数据
     * @return 返回聚合图标样式
     */
    public BitmapDescriptor getClusterIcon(HashMap<String, RMGPSData> dataMap) {
        // Integer division picks the size band: 7/10 is 0, giving cluster_1; 42/10 is 4 but 42/100
        // is 0, giving cluster_2; 350 gives cluster_3; 1000 or more gives cluster_4. Each call
        // renders the view to a new bitmap.
        int num = dataMap.size();
        if (num / 10 < 1) {
            /** 小于10个 */
            View view = mViewUtil.getClusterView(num, com.symetia.rmmapdemo.R.drawable.cluster_1);
            mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mViewUtil.createClusterDrawableFromView(view));
        } else if (num / 100 < 1) {
            /** 小于100个 */
            View view = mViewUtil.getClusterView(num, com.symetia.rmmapdemo.R.drawable.cluster_2);
            mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mViewUtil.createClusterDrawableFromView(view));
        } else if (num / 1000 < 1) {
            /** 小于1000个 */
            View view = mViewUtil.getClusterView(num, com.symetia.rmmapdemo.R.drawable.cluster_3);
            mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mViewUtil.createClusterDrawableFromView(view));
        } else {
            View view = mViewUtil.getClusterView(num, com.symetia.rmmapdemo.R.drawable.cluster_4);
            mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mViewUtil.createClusterDrawableFromView(view));
        }

        return mBitmapDescriptor;
    }

    /**
     * 获取聚合图标的坐标
     *
     * @param dataMap 参与聚合的数据
     * @return 返回聚合坐标
     */
    public LatLng getPosition(HashMap<String, RMGPSData> dataMap) {
        // Computes the arithmetic mean of latitudes and longitudes. For example, members at
        // (39.96, 116.40) and (39.97, 116.41) give (39.965, 116.405). An empty map leaves num at
        // 0, so both divisions yield NaN.
        int num = dataMap.size();
        double x = 0;
        double y = 0;
        for (RMGPSData data: dataMap.values()) {
            x += data.mRMGPSPoint.latitude;
            y += data.mRMGPSPoint.longitude;
        }
        return new LatLng(x / num, y / num);
    }

    /**
     * 判断点是否在屏幕内
     *
     * @param mRMGPSPoint 图标坐标
     * @return true - 在显示屏显示范围内;  false - 不在显示屏显示范围内
     */
    private boolean isVisibleMap(LatLng mRMGPSPoint) {
        // Returns true only when the wrapper's getBound contains the point.
        boolean isVisible = false;
        //判断点是否在地图内
        if(mGoogleMapView.getBound().contains(mRMGPSPoint)) {
            isVisible = true;
        }

        return isVisible;
    }

    /**
     * 过滤地图上能够显示的车辆信息（bound外）
     *
     * @param gpsDatas 所有需要添加的对象
     * @return 返回显示到地图上的数据
     */
    private List<RMGPSData> isFilterMap(List<RMGPSData> gpsDatas) {
        List<RMGPSData> list = new ArrayList<RMGPSData>();

        for (RMGPSData data : gpsDatas) {
            String vehicleName = data.mVehicleName;

            // A name already stored is skipped, whether it came from an earlier batch, an earlier
            // duplicate in this batch or getBitmapDescriptor. So re-sending a vehicle here neither
            // moves nor updates it; updateVehicleGPS handles changes.
            if (allSourceDataHashMap.containsKey(vehicleName))
                continue;

            // Each new record is stored whether visible or not, so later updates, queries and
            // removals can find it.
            allSourceDataHashMap.put(vehicleName, data);

            LatLng latLng = new LatLng(data.mRMGPSPoint.latitude, data.mRMGPSPoint.longitude);

            boolean isVisible = isVisibleMap(latLng);
            // A visible record goes to grouping and leaves the off-screen map; any other record
            // waits in vehicleMapOnPaint.
            if (isVisible) {
                /** 符合在地图内的搜索条件，进行添加到地图上 */
                list.add(data);

                /** 清除在bound中的数据 */
                if (vehicleMapOnPaint.containsKey(vehicleName))
                    vehicleMapOnPaint.remove(vehicleName);

            } else {
                /** 如果不能显示在屏幕上，存放起来 */
                vehicleMapOnPaint.put(vehicleName, data);
            }
        }
        return list;
    }

    /**
     * 聚类算法
     *
     * @param clusterList 需要进行聚类的数据
     * @return 返回聚类的结果，放入在迭代器中
     */
    private List<RMGoogleClusterItem> clusterAlgorithm(List<RMGPSData> clusterList) {
        /** 聚类的容器 */
        List<RMGoogleClusterItem> clusterItemList = new ArrayList<>();
        /** 遍历所有数据，根据数据的坐标点进行聚类，聚类的边界按屏幕像素计算 */

        for (RMGPSData data : clusterList) {
            // First-fit grouping: each record joins the first group whose bound contains it, or
            // else it seeds a new group. The input order therefore decides membership.
            LatLng latLng = new LatLng(data.mRMGPSPoint.latitude, data.mRMGPSPoint.longitude);
            String vehicleName = data.mVehicleName;
            boolean isContain = false;
            for (RMGoogleClusterItem clusterItem: clusterItemList) {
                if (clusterItem.getBound().contains(latLng)) {
                    /** 聚类中包含这样的坐标 */
                    clusterItem.getDataMap().put(vehicleName, data);
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                /** 聚类容器中没包含这样的坐标，新建一块聚类 */
                int clusterPxDistance = DensityUtil.dip2px(mContext, RmMapView.distance + 1);
                // The pixel radius is RmMapView.distance plus one dp, converted for this screen's
                // density. The group is built from its seeding record and the projection snapshot.
                RMGoogleClusterItem clusterItem = new RMGoogleClusterItem(mContext, mProjection, data, clusterPxDistance);
                clusterItemList.add(clusterItem);
            }
        }
        return clusterItemList;
    }



    /**
     * 更改车辆的坐标信息
     * <p>在迭代器中，循环判断往那一块添加手车辆信息或者更新信息</p>
     *
     * @param vehicleName 车辆名称
     * @param gpsData     车辆数据
     */
    @Override
    public void updateVehicleGPS(String vehicleName, RMGPSData gpsData) {
        // Records with no point are ignored, and so are names not already stored. The stored
        // record is replaced before any drawing, so queries and the lock see the newest position.
        if ( gpsData == null || gpsData.mRMGPSPoint == null) {
            return;
        }

        if (!allSourceDataHashMap.containsKey(vehicleName))
            return;
        allSourceDataHashMap.put(vehicleName, gpsData);

        // An off-screen vehicle only has its pending record refreshed and is not tested here for
        // coming into view.
        if (vehicleMapOnPaint.containsKey(vehicleName)) {
            /** 屏幕上不能显示，直接更新 */
            vehicleMapOnPaint.put(vehicleName, gpsData);
            return;
        }

        /** 在实时跟新数据的时候进行锁定车辆在地图中心 */
        if (!"".equals(lockVehicle) && TextUtils.equals(lockVehicle, vehicleName)) {
            // Recentres on the new position, because allSourceDataHashMap was updated just above.
            setVehicleToMapCenter(vehicleName);
        }

        LatLng latLng = new LatLng(gpsData.mRMGPSPoint.latitude, gpsData.mRMGPSPoint.longitude);

        // Stays true only while no group's bound has contained the new point.
        boolean isNewAdd = true;
        // A ListIterator is used so that empty groups can be dropped and a new group appended
        // during the same walk.
        ListIterator<RMGoogleClusterItem> iterator = allSourceClusterItemList.listIterator();
        while (iterator.hasNext()) {
            /** 找到对应的这条数据可以添加或者更新的位置 */
            RMGoogleClusterItem clusterItem = iterator.next();
            LatLngBounds bound = clusterItem.getBound();
            HashMap<String, RMGPSData> dataMap = clusterItem.getDataMap();
            if (dataMap.size() == 0) {
                /** 地图上没有点，直接从容器中清除 */
                iterator.remove();
            }
            HashMap<String, Marker> markerHashMap = clusterItem.getNoClusterMap();
            // When the point is inside this group's bound, the vehicle's marker or the aggregate
            // is moved, or the group grows. When it is outside and the vehicle was a member, the
            // group shrinks.
            if (bound.contains(latLng)) {
                /** 需要添加到该聚合中去 */
                if (dataMap.containsKey(vehicleName)) {
                    /** 存在的点，更该点的数据 */
                    if (dataMap.size() < MAX_CLUSTER_NUM) {
                        /** 最大聚类值，不属于聚类图，移动显示的标注 */
                        Marker marker = markerHashMap.get(vehicleName);
                        // A single-member group keeps its plain marker, so only that marker moves.
                        marker.setPosition(latLng);
                    } else {
                        /** 更改聚类 */
                        dataMap.put(vehicleName, gpsData);
                        // The aggregate moves to the new mean, and its icon keeps the same count.
                        clusterItem.getMarker().setPosition(getPosition(dataMap));
                    }
                } else {
                    /** 不存在的点，添加一个数据 */
                    int size = dataMap.size() + 1;
                    // The new size is below MAX_CLUSTER_NUM only for an empty group. The continue
                    // there skips both setting isNewAdd to false and the end-of-walk check.
                    if (size < MAX_CLUSTER_NUM) {
                        /** 不能构成聚类效果 */
                        dataMap.put(vehicleName, gpsData);
                        RMGPSPoint mRMGPSPoint = gpsData.mRMGPSPoint;
                        new LatLng(mRMGPSPoint.latitude, mRMGPSPoint.longitude);
                        continue;
                    } else {
                        // Two members means one plain marker turns into an aggregate: the plain
                        // markers are removed and noClusterMap is cleared before one cluster
                        // marker is added.
                        if (size == MAX_CLUSTER_NUM) {
                            /** 从之前的标注移到聚类图中 */
                            dataMap.put(vehicleName, gpsData);
                            for (Marker marker : markerHashMap.values()) {
                                marker.remove();
                            }
                            markerHashMap.clear();
                            MarkerOptions mMarkerOptions = new MarkerOptions();
                            mMarkerOptions.icon(getClusterIcon(dataMap)).position(getPosition(dataMap));
                            Marker marker = mGoogleMap.addMarker(mMarkerOptions);
                            clusterItem.setMarker(marker);
                        } else {
                            /** 聚类的扩容 */
                            dataMap.put(vehicleName, gpsData);
                            // The icon's count text changes with size, so the aggregate marker is
                            // recreated rather than moved.
                            Marker marker = clusterItem.getMarker();
                            marker.remove();
                            MarkerOptions mMarkerOptions = new MarkerOptions();
                            mMarkerOptions.icon(getClusterIcon(dataMap)).position(getPosition(dataMap));
                            marker = mGoogleMap.addMarker(mMarkerOptions);
                            clusterItem.setMarker(marker);
                        }
                    }
                }
                isNewAdd = false;
            } else {
                /** 不包含点的时候 */
                if (dataMap.containsKey(vehicleName)) {
                    /** 已经存在的点，进行优化操作 */
                    int size = dataMap.size();
                    // Leaving a single-member group removes its plain marker and empties the
                    // group, and a later walk drops the empty group.
                    if (size < MAX_CLUSTER_NUM) {
                        /** 未达到聚类的要求 */
                        Marker marker = markerHashMap.get(vehicleName);
                        marker.remove();
                        markerHashMap.remove(vehicleName);
                        dataMap.remove(vehicleName);
                    } else if (size == MAX_CLUSTER_NUM) {
                        /** 之前是一个聚类，从聚类变成标注 */
                        Marker marker = clusterItem.getMarker();
                        // Losing one of two members leaves a single vehicle, so the aggregate is
                        // replaced by a plain marker for the remaining member.
                        marker.remove();
                        dataMap.remove(vehicleName);

                        for (RMGPSData data: dataMap.values()) {
                            LatLng position = new LatLng(data.mRMGPSPoint.latitude, data.mRMGPSPoint.longitude);
                            markerHashMap.put(data.mVehicleName, mGoogleMap.addMarker(new MarkerOptions().position(position)));
                        }
                    } else {
                        /** 之前是一个聚类，刷新聚类 */
                        dataMap.remove(vehicleName);
                        // Three or more members before removal still leave an aggregate, which is
                        // rebuilt with the new count and mean.
                        Marker marker = clusterItem.getMarker();
                        marker.remove();
                        MarkerOptions mMarkerOptions = new MarkerOptions();
                        mMarkerOptions.icon(getClusterIcon(dataMap)).position(getPosition(dataMap));
                        marker = mGoogleMap.addMarker(mMarkerOptions);
                        clusterItem.setMarker(marker);
                    }
                }
            }

            /** 完整迭代器没有找到合适的位置进行更新 */
            if (!iterator.hasNext() && isNewAdd) {
                /** 遍历整个数组没找到合适的点可以显示，那就创建一个*/
                int clusterPxDistance = DensityUtil.dip2px(mContext, RmMapView.distance + 1);
                // This is reached after the last group when no bound held the point, and it
                // appends a one-member group with a plain marker. With an empty group list the
                // loop body never runs, so no group is made.
                RMGoogleClusterItem newClusterItem = new RMGoogleClusterItem(mContext, mProjection, gpsData, clusterPxDistance);
                // ListIterator.add inserts before the cursor, so hasNext stays false and the walk
                // ends after this.
                iterator.add(newClusterItem);

                RMGPSPoint mRMGPSPoint = gpsData.mRMGPSPoint;
                LatLng position = new LatLng(mRMGPSPoint.latitude, mRMGPSPoint.longitude);
                newClusterItem.getNoClusterMap().put(gpsData.mVehicleName, mGoogleMap.addMarker(new MarkerOptions().position(position)));
            }
        }
    }

    /**
     * 移除某一个车辆
     *
     * @param vehicleName 车辆的名称
     */
    @Override
    public void removeVehicle(String vehicleName) {
        // The name is forgotten first. An off-screen vehicle has no marker, so for it only the
        // pending record is dropped.
        if (vehicleName == null || "".equals(vehicleName))
            return;
        allSourceDataHashMap.remove(vehicleName);

        if (vehicleMapOnPaint.containsKey(vehicleName)) {
            vehicleMapOnPaint.remove(vehicleName);
            return;
        }

        /** 地图上的显示点进行清除 */
        ListIterator<RMGoogleClusterItem> iterator = allSourceClusterItemList.listIterator();
        // Each group holding the name loses it under the same size rules as in updateVehicleGPS,
        // and empty groups are pruned when met.
        while (iterator.hasNext()) {
            RMGoogleClusterItem clusterItem = iterator.next();
            HashMap<String, RMGPSData> dataMap = clusterItem.getDataMap();
            if (dataMap.size() == 0) {
                /** 地图上没有点，直接从容器中清除 */
                iterator.remove();
            }
            HashMap<String, Marker> markerHashMap = clusterItem.getNoClusterMap();
            if (dataMap.containsKey(vehicleName)) {
                /** 存在的点，更该点的数据 */
                if (dataMap.size() < MAX_CLUSTER_NUM) {
                    /** 最大聚类值，不属于聚类图，直接移除 */
                    Marker marker = markerHashMap.get(vehicleName);
                    marker.remove();
                    markerHashMap.remove(vehicleName);
                    dataMap.remove(vehicleName);
                } else if (dataMap.size() == MAX_CLUSTER_NUM) {
                    /** 之前是一个聚类，从聚类变成标注 */
                    Marker marker = clusterItem.getMarker();
                    marker.remove();
                    dataMap.remove(vehicleName);

                    for (RMGPSData data: dataMap.values()) {
                        LatLng position = new LatLng(data.mRMGPSPoint.latitude, data.mRMGPSPoint.longitude);
                        markerHashMap.put(data.mVehicleName, mGoogleMap.addMarker(new MarkerOptions().position(position)));
                    }
                } else {
                    /** 之前是一个聚类，刷新聚类 */
                    dataMap.remove(vehicleName);
                    Marker marker = clusterItem.getMarker();
                    marker.remove();
                    MarkerOptions mMarkerOptions = new MarkerOptions();
                    mMarkerOptions.icon(getClusterIcon(dataMap)).position(getPosition(dataMap));
                    marker = mGoogleMap.addMarker(mMarkerOptions);
                    clusterItem.setMarker(marker);
                }
            }
        }
    }

    @Override
    public void removeVehicleFromMap(String vehicleName) {
        // Works only on markDataMap, which holds marks and per-vehicle icon markers, not on the
        // cluster groups.
        Marker marker = markDataMap.get(vehicleName);
        if (marker != null) {
            marker.remove();
            markDataMap.remove(vehicleName);
        }
    }

    /**
     * 通过车辆的名称查询车辆的GPS数据
     *
     * @param vehicleName 车辆名称
     * @return 返回查询结果
     */
    @Override
    public RMGPSData queryGPSDataByVehicleName(String vehicleName) {
        // Returns null for a null name, an empty name or an unknown name.
        if (vehicleName == null || "".equals(vehicleName))
            return null;
        RMGPSData gpsData = null;

        if (allSourceDataHashMap.containsKey(vehicleName)) {
            gpsData = allSourceDataHashMap.get(vehicleName);
        } else {
            return null;
        }
        return gpsData;
    }

    /**
     * <P>锁定车辆到地图中心</P>

    * */
    @Override
    public void lockVehicleByName(String vehicleName, boolean isLock) {
        // Locking centres once now, and updateVehicleGPS re-centres on each later update of that
        // name; unlocking clears the name without moving the camera.
        if (vehicleName == null || "".equals(vehicleName))
            return;

        if (isLock) {
            lockVehicle = vehicleName;
            setVehicleToMapCenter(vehicleName);
        } else {
            lockVehicle = "";
        }
    }

    /**
     * 将车辆设置成地图中心
     *
     * @param vehicleName 车辆名称
     */
    @Override
    public void setVehicleToMapCenter(String vehicleName) {
        if (vehicleName == null || "".equals(vehicleName))
            return;

        // Unknown names are ignored, and the camera also zooms to MAX_CLUSTER_ZOOM as it centres.
        if (allSourceDataHashMap.containsKey(vehicleName)) {
            RMGPSData data = allSourceDataHashMap.get(vehicleName);
            LatLng latLng = new LatLng(data.mRMGPSPoint.latitude, data.mRMGPSPoint.longitude);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(MAX_CLUSTER_ZOOM)
                    .build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * 设置地图的类型
     *
     * @param mapType 地图的类型
     */
    @Override
    public void setMapDrawType(int mapType) {
        // Codes other than 1, 2 and 3 leave the map type unchanged.
        switch (mapType) {
            case 1:
                /** 正常地图 */
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 2:
                /** 卫星地图 */
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 3:
                /** 空白地图 */
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                break;
            default:
                break;
        }
    }

    /**
     * 添加标志的图标到地图上
     *
     * @param datas 所有要添加的对象
     */
    @Override
    public void addMarkIconToMap(List<RMMarkData> datas) {
        if (datas == null)
            return;
        for (RMMarkData data: datas) {
            // A mark ID already present is skipped, so repeat calls neither move nor re-icon an
            // existing mark.
            if (markDataMap.get(data.mMarkID) != null)
                continue;
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(com.symetia.rmmapdemo.R.drawable.map_loc);

            String mMarkID = data.mMarkID;
            LatLng latLng = new LatLng(data.mRMGPSPoint.latitude, data.mRMGPSPoint.longitude);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(icon);

            Marker marker = mGoogleMap.addMarker(markerOptions);
            markDataMap.put(mMarkID, marker);

            // Both maps use the same mMarkID key, which lets removeMarkIconFromMap clear both
            // together.
            markerDataHashMap.put(mMarkID, data);
        }
    }

    private void dispose(Disposable mDisposable) {
        if (mDisposable != null && (!mDisposable.isDisposed())) {
            mDisposable.dispose();
        }
    }

    /** 添加标注的图标到地图上 */
    private Disposable addMarkIconToMapDisposable;
    /**
     * 添加标志的图标到地图上
     *
     * @param mapView 地图控件
     * @param gpsData     加载地图的对象
     * @param isRefresh 是否更新
     */
    @Override
    public void addMarkIconToMap(final View mapView, final RMGPSData gpsData, final boolean isRefresh) {
        // Every call's load runs: the main-thread scheduler posts the work, so disposing the
        // previous one here would drop the other vehicles of a batch before they are drawn.
        addMarkIconToMapDisposable = Observable.fromCallable(
                () -> loadMarkIcon(mapView, gpsData, isRefresh))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MarkIconConsumer.of(BaseMapGoogleUtil.this, gpsData));
    }

    /**
     * The result is -1 when the view could not become an icon and 0 otherwise.
     */
    final Integer loadMarkIcon(View view, RMGPSData data, boolean isRefresh) throws Exception {
        Integer value = getBitmapDescriptor(view, data, isRefresh);
        return value;
    }

    /**
     * Called by MarkIconConsumer with loadMarkIcon's result. The vehicleId argument is not read,
     * so the mark data is stored and the listener notified whatever the result.
     */
    final void onMarkIconLoaded(RMGPSData data, Integer vehicleId) throws Exception {
        RMGPSPoint point = data.mRMGPSPoint;
        String vehicleID = data.mVehicleID;

        mGoogleMapView.invalidate();

        /** 以VehicleID为外界标志 */
        RMMarkData rmMarkData = new RMMarkData(vehicleID, vehicleID, point, "");
        // Keyed by mVehicleID, the same key getBitmapDescriptor uses in markDataMap, which keeps
        // both maps aligned per vehicle.
        markerDataHashMap.put(vehicleID, rmMarkData);

		/* 刷新数据 */
        if (onBaseInfoListener != null) {
            // onBaseInfoListener may be unset, and in that case the refresh is skipped.
            onBaseInfoListener.onRefreshData(vehicleID, data.mRMGPSPoint);
        }
    }

    /**
     * Renders the view to a bitmap on each call. It reuses the vehicle's marker when one exists
     * and isRefresh is false; otherwise it removes any old marker and adds a new one.
     */
    private Integer getBitmapDescriptor(View mapView, RMGPSData rmGPSData, boolean isRefresh) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(FileUtils.convertViewToBitmap(mapView));
        RMGPSPoint rmGPSPoint = rmGPSData.mRMGPSPoint;
        String mMarkID = rmGPSData.mVehicleID;

        LatLng latLng = new LatLng(rmGPSPoint.latitude, rmGPSPoint.longitude);

        if (icon == null) {
            // 加载失败
            return -1;
        } else {
            MarkerOptions markerOptions = null;
            Marker marker = null;
            if (markDataMap.containsKey(mMarkID) && !isRefresh) {
                marker = markDataMap.get(mMarkID);
                // A key mapped to null returns 0 without drawing or recording the vehicle.
                if (marker == null) {
                    return 0;
                }
                marker.setIcon(icon);
                marker.setPosition(latLng);
                markDataMap.put(mMarkID, marker);
            } else{
                // Vehicles with an alarm name get zIndex 9 instead of 5, so they draw above the
                // others.
                float zIndex = 5.0f;
                if(!TextUtils.isEmpty(rmGPSData.mAlarmName)){
                    zIndex = 9.0f;
                }
                Marker oldMarker = markDataMap.get(mMarkID);
                if (oldMarker != null) {
                    oldMarker.remove();
                }
                markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(zIndex);
                marker = mGoogleMap.addMarker(markerOptions);
                marker.setTitle(String.valueOf(1));
                markDataMap.put(mMarkID, marker);
            }
            // Registering here makes the vehicle known to updateVehicleGPS, queries and peakInMap
            // under its vehicle ID.
            allSourceDataHashMap.put(mMarkID, rmGPSData);
            allVehicleNameMarker.put(mMarkID, marker);

            return 0;
        }

    }

    /**
     * 移除地图上的点
     *
     * @param ids 包含所有需要移除的标签的名字
     */
    @Override
    public void removeMarkIconFromMap(List<Integer> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }

        for (int id : ids) {
            // Integer IDs become strings to match the String keys stored by addMarkIconToMap and
            // onMarkIconLoaded; unknown IDs are skipped.
            String key = String.valueOf(id);

            Marker marker = markDataMap.get(key);

            if (marker == null) {
                continue;
            }
            marker.remove();
            markDataMap.remove(key);
            markerDataHashMap.remove(key);
        }
    }

    /**
     * 获取地图的中心位置
     *
     * @return 返回地图的中心位置
     */
    @Override
    public RMGPSPoint getMapCenter() {
        CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        if (latLng != null) {
            return  new RMGPSPoint(latLng.latitude, latLng.longitude);
        }
        return null;
    }

    /**
     * 获取地图显示范围
     *
     * @return 地图的显示范围
     */
    @Override
    public List<RMGPSPoint> getMapRange() {
        List<RMGPSPoint> gpsPointList = new ArrayList<RMGPSPoint>();
        // Returns the southwest corner, then the northeast corner, taken from the live projection
        // rather than the mProjection snapshot.
        LatLngBounds mLatLngBounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
        gpsPointList.add(new RMGPSPoint(mLatLngBounds.southwest.latitude, mLatLngBounds.southwest.longitude));
        gpsPointList.add(new RMGPSPoint(mLatLngBounds.northeast.latitude, mLatLngBounds.northeast.longitude));
        return gpsPointList;
    }

    /**
     * 获取地图放大级别
     *
     * @return 返回地图的放大的界别
     */
    @Override
    public int getMapZoomLevel() {
        // Truncates the zoom, so 14.7 becomes 14.
        float f = mGoogleMap.getCameraPosition().zoom;
        return (int) f;
    }

    /**
     * 设置地图是否显示当前节点位置并回显。
     *
     * @param enabled 是否显示
     */
    @Override
    public void setMyLocationEnabled(boolean enabled) {
        // Returns early only when both permissions are denied, so either fine or coarse location
        // is enough.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限时不做处理
            return;
        }
        mGoogleMap.setMyLocationEnabled(enabled);
    }
    /**
     * 添加自定义的标注到地图上
     *
     * @param deviceId 设备ID
     * @param gpsData  添加数据的坐标
     */
    @Override
    public void addOverlay(String deviceId, String vehicleName, int drawable, RMGPSPoint gpsData) {
        // The cast requires mContext to be an Activity.
        View mLocView = ((Activity)mContext).getLayoutInflater()
                .inflate(com.symetia.rmmapdemo.R.layout.map_marker_outer_new, null);
        ImageView imageView = (ImageView) mLocView.findViewById(com.symetia.rmmapdemo.R.id.map_outer_outer);
        imageView.setBackgroundResource(drawable);
        TextView textView = (TextView) mLocView.findViewById(com.symetia.rmmapdemo.R.id.map_outer_txt);
        textView.setText(vehicleName);

        Marker marker;

        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(FileUtils.convertViewToBitmap(mLocView));
        LatLng latLng = new LatLng(gpsData.latitude, gpsData.longitude);
        // An existing device marker is reused, and only its icon and position change.
        if (mDeviceId_MarkerMap.containsKey(deviceId)) {
            marker = mDeviceId_MarkerMap.get(deviceId);
            marker.setIcon(icon);
            marker.setPosition(latLng);
        } else {
            MarkerOptions markerOptions = null;
            float zIndex = 5.0f;
            markerOptions = new MarkerOptions().position(latLng).icon(icon).zIndex(zIndex);
            marker = mGoogleMap.addMarker(markerOptions);
            marker.setTitle(String.valueOf(1));
        }
        mDeviceId_MarkerMap.put(deviceId, marker);
        // peakInMap works on allVehicleNameMarker, so this device is raised only if a vehicle
        // marker is stored under the same ID.
        peakInMap(deviceId);

    }

    /**
     * 移除标注
     *
     * @param deviceId 标注的ID
     */
    @Override
    public void removeOverlay(String deviceId) {
        if (mDeviceId_MarkerMap.get(deviceId) != null) {
            mDeviceId_MarkerMap.get(deviceId).remove();
            mDeviceId_MarkerMap.remove(deviceId);
        }
    }

    /**
     * 获取地图显示范围
     *
     * @return 地图显示范围
     */
    @Override
    public Object getBounds() {
        LatLngBounds latLngBounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
        return latLngBounds;
    }

    /**
     * 获取地图最大缩放级别
     *
     * @return 地图最大缩放级别
     */
    @Override
    public float getMaxZoomLevel() {
        return mGoogleMap.getMaxZoomLevel();
    }

    /**
     * 获取地图最小缩放级别
     *
     * @return 地图最小缩放级别
     */
    @Override
    public float getMinZoomLevel() {
        return mGoogleMap.getMinZoomLevel();
    }

    /**
     * 获取地图投影
     *
     * @return 地图投影
     */
    @Override
    public Object getProjection() {
        // Returns the snapshot from the last addVehicleGPSOnMap, which is null before it.
        return mProjection;
    }

    /**
     * 是否支持手势
     *
     * @param gesturesEnabled 是否支持手势
     */
    @Override
    public void setAllGesturesEnabled(boolean gesturesEnabled) {
        mGoogleMap.getUiSettings().setAllGesturesEnabled(gesturesEnabled);
    }

    /**
     * 显示弹出层，弹出层所占用的空间是实际占用屏幕的空间
     *
     * @param infoWindow 弹出层View视图
     * @param gpsData    弹出层的位置坐标
     */
    @Override
    public void showInfoWindow(View infoWindow, RMGPSPoint gpsData) {
        LatLng latLng = new LatLng(gpsData.latitude, gpsData.longitude);
        // 创建布局参数
        mOverlayLayoutParams = new FrameLayout.LayoutParams(700, 400);
        // Anchors the window's bottom centre above the point. For example, a point at (500, 800)
        // with measured offsets 150 and 200 gives leftMargin 350 and topMargin 800 - 200 - 60 - 30
        // = 510. Before the first layout pass both offsets are 0.
        mInfoWindowContainer = infoWindow;
        // 根据经纬度获取屏幕中的坐标位置
        Point p = mGoogleMap.getProjection().toScreenLocation(latLng);
        // 以底部居中为参照点
        mOverlayLayoutParams.leftMargin = (p.x - popupXOffset);
        mOverlayLayoutParams.topMargin = (p.y - popupYOffset - markerHeight - 30);
        // 设置布局参数
        mInfoWindowContainer.setLayoutParams(mOverlayLayoutParams);
        if (mInfoWindowContainer != null) {
            // 设置容器可见
            mInfoWindowContainer.setVisibility(View.VISIBLE);
        }

        // The listener is added before re-adding the view, so the next layout pass measures it and
        // updates the offsets.
        mInfoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(mInfoWindowLayoutListener);
        // Removing the view first lets the same view be shown again without addView failing
        // because it already has a parent.
        mGoogleMapView.removeView(mInfoWindowContainer);
        mGoogleMapView.addView(mInfoWindowContainer, mOverlayLayoutParams);
    }

    /**
     * 设置地图放大按钮和缩小按钮
     *
     * @param enabled 地图放大按钮和缩小按钮
     */
    @Override
    public void showZoomControls(boolean enabled) {
    }

    /**
     * 隐藏弹出层（全部隐藏，不在局限于指定View隐藏）
     */
    @Override
    public void hideInfoWindow() {
        // Only hides the view; it stays attached to the map view until the next showInfoWindow
        // replaces it.
        if (mInfoWindowContainer != null) {
            mInfoWindowContainer.setVisibility(View.GONE);
            // 设置容器是否可见
        }
    }

    /**
     * 隐藏地图视图
     */
    @Override
    public void hideMapView() {
        mGoogleMapView.setVisibility(View.GONE);
    }

    /**
     * 显示地图视图
     */
    @Override
    public void showMapView() {
        mGoogleMapView.setVisibility(View.VISIBLE);
    }

    /**
     * 突起显示车辆的标注
     *
     * @param vehicleName 车辆的名称
     */
    @Override
    public void peakInMap(String vehicleName) {
        // Walks every stored key. If the named vehicle has no marker, every key is skipped and
        // nothing changes; otherwise its marker gets zIndex 9 and each other key's marker gets 5.
        Iterator<String> iterator = allSourceDataHashMap.keySet().iterator();
        while(iterator.hasNext()) {
            String name = iterator.next();
            if (allVehicleNameMarker.get(vehicleName) == null)
                continue;
            if (allVehicleNameMarker != null && vehicleName.equals(name)) {
                allVehicleNameMarker.get(vehicleName).setZIndex(9);
            } else {
                allVehicleNameMarker.get(name).setZIndex(5);
            }
        }
    }

    /**
     * 更新车辆的坐标数据
     *
     * @param gpsDatas 新的车辆坐标的集合
     */
    @Override
    public void updateVehicleGPS(List<RMGPSData> gpsDatas) {

    }

    /**
     * 弹出层布局改变事件
     */
    private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Removes itself first so the offsets are measured once per showInfoWindow. Half the width
         * centres the window horizontally, and the full height anchors its bottom edge.
         */
        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {
            // 移除布局改变监听
            mInfoWindowContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // 获取弹出层布局控件X轴偏移量
            popupXOffset = mInfoWindowContainer.getMeasuredWidth() / 2;
            // 获取弹出层布局控件y轴偏移量
            popupYOffset = mInfoWindowContainer.getMeasuredHeight();
            Log.e(TAG, "onGlobalLayout()" + popupXOffset + "--" + popupYOffset);
        }

    }

}
