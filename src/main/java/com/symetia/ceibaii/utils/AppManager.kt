/*
 * Keeps a shared stack of BaseActivity objects so any code can reach the newest one, find one by
 * exact class, or close one, several or all. An activity has an entry only if addActivity was
 * called for it, and the finish methods remove entries as well as finishing the activities.
 */
package com.symetia.ceibaii.utils

import android.app.Activity
import com.symetia.ceibaii.base.BaseActivity
import com.symetia.rmmapdemo.utils.LogManager
import java.util.Stack

class AppManager {
    companion object {
        /**
         * Lives in the companion, so every AppManager instance sees the same stack.
         */
        val activityStack: Stack<BaseActivity> = Stack()

        //单例模式
        private fun setInstance(manager: AppManager) {
            instance = manager
        }

        /**
         * The getter creates the manager on first read and reuses it afterwards, so get returns
         * one shared manager.
         */
        private var instance: AppManager? = null
            get() {
                if (field == null) {
                    field = AppManager()
                }
                return field
            }

        fun get(): AppManager {
            return instance ?: AppManager()
        }
    }

    /**
     * 添加Activity到堆栈
     */
    fun addActivity(activity: BaseActivity) {
        activityStack.add(activity)
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    fun getTopActivity(): Activity {
        // lastElement throws NoSuchElementException on an empty stack.
        return activityStack.lastElement()
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    fun finishTopActivity() {
        val activity = activityStack.lastElement()
        finishActivity(activity)
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(cls: Class<*>) {
        // Matches the exact runtime class, so subclasses of cls are skipped; iterator.remove lets
        // every match be removed mid-loop without a ConcurrentModificationException.
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            if (activity.javaClass == cls) {
                iterator.remove()
                activity.finish()
            }
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        for (activity in activityStack) {
            activity.finish()
            LogManager.d("finishAllActivity",
                "finishAllActivity activity name is ${activity::class.java.simpleName}")
        }
        activityStack.clear()
    }

    /**
     * 结束Activity
     */
    fun finishActivity(activity: BaseActivity){
        activityStack.remove(activity)
        activity.finish()
    }

    /**
     * 获取指定的Activity
     */
    fun getActivity(cls: Class<*>): Activity? {
        // Scans from the bottom of the stack, so the earliest added match is returned.
        for (activity in activityStack) {
            if (activity.javaClass == cls) {
                return activity
            }
        }
        return null
    }
}
