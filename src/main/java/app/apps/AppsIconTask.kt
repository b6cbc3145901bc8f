package app.apps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.task.BaseTask
import app.task.SchedulerProvider
import code.data.LockAppItem
import code.data.adapters.base.AdapterItem
import code.utils.tools.Tools
import java.util.concurrent.Executor

/**
 * Loads the icon of each listed app on the task's executor, so the rows find them ready, and hands
 * the list back through liveData() when the second value of the params is true.
 */
class AppsIconTask<T>(mainThread: SchedulerProvider, executor: Executor) :
    BaseTask<Pair<List<T>, Boolean>, List<T>>(mainThread, executor) {

    private val tag = AppsIconTask::class.java.simpleName

    private val liveData = MutableLiveData<List<T>>()

    fun liveData(): LiveData<List<T>> = liveData

    fun start(params: Pair<List<T>, Boolean>) {
        disposable = execute(params).subscribe({ list ->
            if (params.second) {
                liveData.value = list
            }
        }, { error ->
            Tools.logE(tag, "start() ERROR:", error)
        })
    }

    override fun doInBackground(params: Pair<List<T>, Boolean>): List<T> {
        params.first.forEach { item ->
            ((item as? AdapterItem<*, *>)?.model as? LockAppItem)?.also {
                Tools.getAppIconDrawable(it.process.appPackage)
            }
        }
        return params.first
    }
}
