/*
 * Builds two dialogs from one shared singleton. The first previews a captured image, and its
 * buttons pass a save or discard choice to TextUtils. The second runs an intercom flow: it shows a
 * progress dialog, logs in and opens talk on an I/O thread, then on the main thread either shows
 * the talk dialog or reports failure. Stopping the talk runs closeTalk and logout the same way.
 * The fields below hold the one running subscription, the progress dialog and the talk flag, so
 * one intercom session is tracked at a time and each new chain first disposes the previous one.
 */
package com.symetia.ceibaii.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.biz.IBaseBiz;
import com.symetia.ceibaii.biz.LoginBizImpl;
import com.symetia.ceibaii.biz.NetDevice;
import com.symetia.ceibaii.entity.OSIDeviceInfo;
import com.symetia.ceibaii.fragment.FragmentProgressBarDialog;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MarkerUtils {
    private static MarkerUtils instance = new MarkerUtils();

    public static MarkerUtils getInstance() {
        return instance;
    }
    /**
     * Expects an Activity context, because it casts to one to reach the layout inflater; any other
     * context throws ClassCastException.
     */
    public void popCaptureSaveWindow(Context mcontext,String path ,String message){
        Activity activity = (Activity)mcontext;
        // 引入窗口配置文件
        RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.map_capture_save_window, null);
        TextView title = (TextView) view.findViewById(R.id.pop_save_capture_title);
        title.setText(message);
        TextView save = (TextView)view.findViewById(R.id.map_capture_save);
        TextView cancelle = (TextView)view.findViewById(R.id.map_save_capture_cancle);
        ImageView imageView = (ImageView)view.findViewById(R.id.pop_capture_image);
        // If the file is missing or can't be decoded, the bitmap is null and the image view keeps
        // whatever its layout sets.
        Bitmap bitmap = getLocalBitmap(path);
        if(bitmap != null){
            imageView.setImageBitmap(bitmap);
        }
        AlertDialog  mDialog = new AlertDialog.Builder(mcontext).setView(view).create();
        // Each button closes the dialog first, then hands the path to TextUtils with true for save
        // and false for cancel.
        save.setOnClickListener(v->{
            mDialog.cancel();
            TextUtils.saveCaptureImage(mcontext,path,true);
        });
        cancelle.setOnClickListener(v ->{
            mDialog.cancel();
            TextUtils.saveCaptureImage(mcontext,path,false);
        });
        mDialog.show();
        // Touching outside won't close the dialog, so the user has to pick one of the two buttons.
        mDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Read by the talk dialog's back key and stop button to choose between a plain dismiss and
     * closing the talk session.
     */
    private boolean isOpenTalkSuccess = false;
    /**
     * The single live RxJava chain; dispose() cancels it before a new chain is stored here.
     */
    private Disposable mDisposable;
    /**
     * Progress dialog shown while talk opens or closes; closeTalkTask shows the same instance
     * again.
     */
    private FragmentProgressBarDialog mPrepareDialog;
    public void popIntercomWindow(Context context, OSIDeviceInfo deviceInfo, View v){
        Activity activity = (Activity)context;

        mPrepareDialog = FragmentProgressBarDialog.getInstance();
        mPrepareDialog.show(activity.getFragmentManager(), "");

        // The view, if given, is set enabled again 1000 ms later.
        if(v != null){
            new Handler().postDelayed(() ->{v.setEnabled(true);},1000);
        }
        // Cancels any chain still running, so a late result from an earlier call can't reach
        // afterOpenTalk.
        dispose();
        // loginDevice runs first on an I/O thread, and openTalk follows once it returns, whatever
        // value it returns; the int from openTalk is then delivered on the main thread.
        mDisposable =Observable
                .fromCallable(() ->
                         LoginBizImpl.getInstance().loginDevice(deviceInfo.deviceId,deviceInfo.transmitIp,
                                deviceInfo.transmitPort,deviceInfo.deviceUserName,deviceInfo.devicePassWord,
                                deviceInfo.linkType,null)
                )
                .flatMap(aBoolean ->
                        Observable.fromCallable(() ->
                                IBaseBiz.mNetDevice.openTalk(false))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    afterOpenTalk(aBoolean,activity);
                });

    }

    /**
     * A resultCode of 0 opens the talk dialog; any other value closes the progress dialog and
     * shows a toast.
     */
    private void afterOpenTalk(int resultCode,Activity activity) {
        if(resultCode == 0){
            // Marks the session open, so closing the dialog goes through closeTalkTask instead of
            // a plain dismiss.
            isOpenTalkSuccess = true;
            // 引入窗口配置文件
            View view = activity.getLayoutInflater().inflate(R.layout.pop_window_intercom, null);
            AlertDialog mDialog = new AlertDialog.Builder(activity).setView(view).create();
            // Consumes the back key so it never falls through to the default cancel; with talk
            // open, it closes the session first.
            mDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(!isOpenTalkSuccess){
                        mDialog.dismiss();
                    }else {
                        closeTalkTask(activity,mDialog);
                    }

                    return true;
                }
                return false;
            });
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(false);
            Display d = activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            // Half the screen height, so a 1920 px display gives 960; it is set after show()
            // because the window attributes apply to the shown dialog.
            p.height = (int) (d.getHeight() * 0.5);
            mDialog.getWindow().setAttributes(p);
            Button btStop;
            btStop= (Button) view.findViewById(R.id.btn_stop);
            btStop.setBottom(40);
            GifImageView gifImageView = (GifImageView)view.findViewById(R.id.sound_imageview_gif);
            try {
                GifDrawable gifDrawable = new GifDrawable(activity.getResources(), R.drawable.sound_recording);
                gifImageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                // If the animation fails to load, the error is only logged and the dialog still
                // works without it.
                LogManager.e("",e.getMessage());
            }
            //停止对讲
            btStop.setOnClickListener(v -> {
                if(!isOpenTalkSuccess){
                    mDialog.dismiss();
                }else {
                    closeTalkTask(activity,mDialog);
                }
            });

        }else {
            mPrepareDialog.dismiss();
            ToastUtils.getInstance().showToast(activity,activity.getResources().getString(R.string.talk_tip_connect_fail));
        }
    }

    private void closeTalkTask(Activity activity,AlertDialog mDialog) {
        // Dismisses and shows the progress dialog again so that it covers the close-and-logout
        // step.
        mPrepareDialog.dismiss();
        mPrepareDialog.show(activity.getFragmentManager(), "");
        dispose();
        NetDevice mNetDevice = IBaseBiz.mNetDevice;
        // closeTalk and then logout run on an I/O thread; both dialogs are dismissed on the main
        // thread once logout returns.
        mDisposable = Observable.
                fromCallable(mNetDevice::closeTalk)
                .flatMap(aBoolean ->
                        Observable.fromCallable(() ->
                                LoginBizImpl.getInstance().logout(null))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    mDialog.dismiss();
                    mPrepareDialog.dismiss();
                });
    }

    private void dispose(){
        // Disposes the stored chain only when one exists and is still active; otherwise nothing
        // happens.
        if(mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }else {
            return;
        }

    }

    /**
     * 加载本地图片
     * @param url
     * @return bitmap
     */
    private Bitmap getLocalBitmap(String url) {
        try {
            // Returns null when the file is missing; BitmapFactory also returns null when the data
            // can't be decoded.
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
