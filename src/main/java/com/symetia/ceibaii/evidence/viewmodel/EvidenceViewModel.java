/*
 * Runs evidence queries through ServerUtils and exposes each kind of result as LiveData for the UI
 * to observe. Each request method passes a callback that posts the returned HttpMsg into one
 * field, so callers start a request and read its answer from the matching LiveData rather than
 * from a return value. postValue lets the callback run on any thread and delivers on the main
 * thread, and if several results are posted before delivery, observers see only the latest.
 */
package com.symetia.ceibaii.evidence.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.utils.ServerUtils;

import java.util.List;

public class EvidenceViewModel extends ViewModel {
    private static final String TAG = "EvidenceViewModel";
    private final ServerUtils mServerUtils;
    public MutableLiveData<HttpMsg> mSearchEvidenceListLiveData;
    public MutableLiveData<HttpMsg> mEvidenceDetailInfoLiveData;
    /**
     * Receives replies from both the keyword-and-type search and the advanced search, so a result
     * cannot be traced to its query by where it arrives.
     */
    public MutableLiveData<HttpMsg> mSearchEvidenceLiveData;
    public MutableLiveData<HttpMsg> mSearchEvidencePicInfoData;
    public MutableLiveData<HttpMsg> mSearchEvidenceDetailData;
    public MutableLiveData<HttpMsg> mSearchEvidenceVideoListData;

    public EvidenceViewModel() {
        mServerUtils = ServerUtils.getInstance();
        mSearchEvidenceListLiveData = new MutableLiveData<>();
        mEvidenceDetailInfoLiveData = new MutableLiveData<>();
        mSearchEvidenceLiveData = new MutableLiveData<>();
        mSearchEvidencePicInfoData = new MutableLiveData<>();
        mSearchEvidenceDetailData = new MutableLiveData<>();
        mSearchEvidenceVideoListData = new MutableLiveData<>();
    }

    /**
     * This overload is picked by its boolean third argument, and its replies go to
     * mSearchEvidenceListLiveData rather than the field the other two list searches share.
     */
    public void searchEvidenceList(List<String> names, String keyword, boolean filterOutRead, int startIndex, String timeZone) {
        mServerUtils.searchEvidenceList(names, keyword, filterOutRead, startIndex, timeZone, msg -> mSearchEvidenceListLiveData.postValue(msg));
    }

    public void getEvidenceDetailInfo(int id) {
        mServerUtils.getEvidenceDetailInfo(id, msg -> mEvidenceDetailInfoLiveData.postValue(msg));
    }

    /**
     * No callback is passed, so nothing here reports whether the upload succeeded.
     */
    public void uploadRedEvidence(int id){
        mServerUtils.uploadRedEvidence(id);
    }

    /**
     * 按关键字查询取证列表
     */
    public void searchEvidenceList(List<String> names, int type, String keyword, int startIndex, String timeZone) {
        mServerUtils.searchEvidenceList(
                names,
                type,
                keyword,
                startIndex,
                timeZone,
                msg -> mSearchEvidenceLiveData.postValue(msg));
    }

    /**
     * 高级查询获取取证列表
     */
    public void searchEvidenceList(List<String> names, List<Integer> types, String starTime, String endTime, int startIndex){
        // No time zone is sent with this query, unlike the keyword search.
        mServerUtils.searchEvidenceList(
                names,
                types,
                starTime,
                endTime,
                startIndex,
                msg -> mSearchEvidenceLiveData.postValue(msg));
    }

    /**
     * 获取图片证据Id获取图片信息
     */
    public void searchEvidencePicList(String evidenceId) {
        mServerUtils.searchEvidencePicList(evidenceId, msg -> mSearchEvidencePicInfoData.postValue(msg));
    }

    /**
     * 获取取证详情
     */
    public void searchEvidenceDetail(String[] evidenceIds) {
        // All ids go in one request, and the reply arrives as a single HttpMsg in
        // mSearchEvidenceDetailData.
        mServerUtils.searchEvidenceDetail(evidenceIds, msg -> mSearchEvidenceDetailData.postValue(msg));
    }

    /**
     * 获取详情中的视频证据
     */
    public void searchEvidenceVideoList(String evidenceId) {
        mServerUtils.searchEvidenceVideoList(evidenceId, msg -> mSearchEvidenceVideoListData.postValue(msg));
    }
}
