package com.symetia.ceibaii.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.listener.OnLoadListener;
import com.symetia.ceibaii.utils.MapDealUtils;
import com.symetia.ceibaii.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the fragments. onCreateView inflates bindLayout(), binds its ButterKnife views, then
 * calls initViews with the root view as views[0] and doBusiness with the host activity.
 */
public abstract class BaseFragment extends Fragment {
    protected CeibaiiApp mCeibaiiApp = CeibaiiApp.newInstance();
    /**
     * The host activity, set in onAttach.
     */
    protected Context mContext;
    /**
     * The root view of bindLayout().
     */
    protected View mContextView;
    protected MapDealUtils mMapDealUtils = new MapDealUtils();
    /**
     * The host's loading indicator, given by setOnLoadListener; may be null.
     */
    protected OnLoadListener onLoadListener;
    private Unbinder mUnbinder;

    /**
     * @return the layout of the fragment
     */
    public abstract int bindLayout();

    /**
     * 初始化View
     *
     * @param views views[0] is the root view of bindLayout()
     */
    public abstract void initViews(Bundle savedInstanceState, View... views);

    /**
     * 业务操作, after initViews
     */
    public abstract void doBusiness(Context mContext);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContextView = inflater.inflate(bindLayout(), container, false);
        mUnbinder = ButterKnife.bind(this, mContextView);
        initViews(savedInstanceState, mContextView);
        doBusiness(mContext);
        return mContextView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void showToast(String msg) {
        ToastUtils.getInstance().showToast(mContext, msg);
    }

    /**
     * @param bundle   extras for the new screen, may be null
     * @param isFinish whether the host screen closes
     */
    public void startActivity(Class<?> cls, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isFinish && getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Null-safe, and does nothing for a disposable that is already disposed.
     */
    protected void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
