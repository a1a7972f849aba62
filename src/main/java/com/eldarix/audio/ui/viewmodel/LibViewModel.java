/*
 * Loads media lists for the library screens through AppExecutors.runDbIO and posts them to three
 * LiveData fields. Audio and video lists come from MediaLibUtils and are sorted by update time,
 * oldest first. File lists come from directories supplied by AppFileUtil. Several loaders share
 * one field: both video loaders post to phoneLiveData alongside the phone audio loader, and the
 * image, file and sleep loaders all post to fileLiveData, so an observer sees whichever load
 * posted last.
 */
package com.eldarix.audio.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.base.BaseViewModel;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.MediaLibUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LibViewModel extends BaseViewModel {
    /**
     * 我的音频数据
     */
    public final MutableLiveData<List<MediaBean>> audioUserLiveData = new MutableLiveData<>();
    /**
     * 手机内的
     */
    public final MutableLiveData<List<MediaBean>> phoneLiveData = new MutableLiveData<>();
    /**
     * 资料库文件（图片、文件、助眠）
     */
    public final MutableLiveData<List<File>> fileLiveData = new MutableLiveData<>();

    public LibViewModel(Application application) {
        super(application);
    }


    public void getUserAudioLib() {
        AppExecutors.runDbIO(() -> {
            List<MediaBean> list = MediaLibUtils.getLibMusicData();
            // Ascending by update time: values 100 and 250 give -150, so the older item comes
            // first. Equal times return 0 and keep their order, since Collections.sort is stable.
            Collections.sort(list, (MediaBean f1, MediaBean f2) -> {
                if (f1.getUpdateTime() != f2.getUpdateTime()) {
                    return (int) (f1.getUpdateTime() - f2.getUpdateTime());
                }
                return 0;
            });
            audioUserLiveData.postValue(list);
        });
    }

    public void getPhoneAudioLib() {
        AppExecutors.runDbIO(() -> {
            List<MediaBean> list = MediaLibUtils.getAllMusicData();
            Collections.sort(list, (MediaBean f1, MediaBean f2) -> {
                if (f1.getUpdateTime() != f2.getUpdateTime()) {
                    return (int) (f1.getUpdateTime() - f2.getUpdateTime());
                }
                return 0;
            });
            phoneLiveData.postValue(list);
        });
    }
    /**
     * Posts to phoneLiveData, the same field the phone audio list uses.
     */
    public void getPhoneVideoLib() {
        AppExecutors.runDbIO(() -> {
            List<MediaBean> list = MediaLibUtils.getVideoData();
            Collections.sort(list, (MediaBean f1, MediaBean f2) -> {
                if (f1.getUpdateTime() != f2.getUpdateTime()) {
                    return (int) (f1.getUpdateTime() - f2.getUpdateTime());
                }
                return 0;
            });
            phoneLiveData.postValue(list);
        });
    }

    /**
     * Also posts to phoneLiveData rather than a separate user-video field.
     */
    public void getUserVideoLib() {
        AppExecutors.runDbIO(() -> {
            List<MediaBean> list = MediaLibUtils.getUserVideoData();
            Collections.sort(list, (MediaBean f1, MediaBean f2) -> {
                if (f1.getUpdateTime() != f2.getUpdateTime()) {
                    return (int) (f1.getUpdateTime() - f2.getUpdateTime());
                }
                return 0;
            });
            phoneLiveData.postValue(list);
        });
    }
    public void getImgLib() {
        AppExecutors.runDbIO(() -> {
            try {
                // If the directory is missing, listFiles returns null and Arrays.asList throws.
                // The catch then leaves fileLiveData unposted. The list is posted unsorted, in the
                // order listFiles returns.
                List<File> files = Arrays.asList(new File(AppFileUtil.getImgLibPath()).listFiles());
                fileLiveData.postValue(files);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void getFileLib() {
        AppExecutors.runDbIO(() -> {
            try {
                // Same null handling as getImgLib; the files are posted in listing order.
                List<File> files = Arrays.asList(new File(AppFileUtil.getFileLibPath()).listFiles());
                fileLiveData.postValue(files);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void getSleepLib() {
        AppExecutors.runDbIO(() -> {
            try {
                // Sorting works on the Arrays.asList view because that list supports set.
                List<File> files = Arrays.asList(new File(AppFileUtil.getSleepLibPath()).listFiles());
                // 文件名为数字，按数值排序
                Collections.sort(files, (File f1, File f2) -> {
                    // A name that is not a number makes parseLong throw; the catch returns 0, so
                    // that pair counts as equal. Example: 9 sorts before 10, unlike a string
                    // compare.
                    try {
                        if (!f1.getName().equals(f2.getName())) {
                            long a = Long.parseLong(f1.getName());
                            long b = Long.parseLong(f2.getName());
                            return Long.compare(a, b);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return 0;
                });
                fileLiveData.postValue(files);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
