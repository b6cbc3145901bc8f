package app.apps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.task.BaseTask
import app.task.SchedulerProvider
import code.utils.tools.Tools
import java.util.concurrent.Executor

/**
 * Hands the listed apps back through liveData(), from the task's executor, when the second value of
 * the params is true; each row loads its app's icon itself when it is bound (LockAppView.setModel).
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

    override fun doInBackground(params: Pair<List<T>, Boolean>): List<T> = params.first
}
