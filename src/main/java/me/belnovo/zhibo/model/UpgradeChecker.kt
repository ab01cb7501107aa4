/*
 * Checks the server for a newer app version and shows upgrade dialogs. checkUpgrade reports to an
 * UpgradeCallback and chooses between an available update and none. It decides from the version
 * code, the forced flag and an ignored version saved in preferences. showUpgradeDialog turns the
 * same LiveJarFullBean into either a forced dialog or an optional one.
 */
package me.belnovo.zhibo.model

import android.app.Activity
import android.app.Dialog
import me.belnovo.zhibo.activity.base.BaseActivity
import me.belnovo.zhibo.bean.LiveJarFullBean
import me.belnovo.zhibo.model.net.callback.ResponseHandler
import me.belnovo.zhibo.model.request.ApiResult
import me.belnovo.zhibo.popup.ForceUpgradeDialog
import me.belnovo.zhibo.popup.UpgradeDialog
import me.belnovo.zhibo.popup.base.DialogListeners
import me.belnovo.zhibo.utils.AppContext
import me.belnovo.zhibo.utils.PreferenceHelper

object UpgradeChecker {


    /**
     * 显示升级对话框
     */
    @JvmStatic
    fun showUpgradeDialog(activity: Activity, bean: LiveJarFullBean?, requestCode: Int) {
        // Nothing is shown when bean or its upgrade is null, or when curVersion is not above the
        // installed version code, e.g. 12 against an installed 12.
        if (bean?.upgrade != null) {

            if (bean.upgrade!!.curVersion <=AppContext.getVersionCode()) {
                return
            }

            val url = bean.upgrade!!.url
            if (bean.upgrade!!.isForceUpgrade) {
                val forceDialog = ForceUpgradeDialog(activity, url, false, requestCode)
                forceDialog.show()
            } else {
                val upgradeDialog = UpgradeDialog(activity)
                upgradeDialog.setVersion("" + bean.upgrade!!.curVersion)
                upgradeDialog.setVersionName(bean.upgrade!!.curVersionName)
                upgradeDialog.setReleaseNote(bean.upgrade!!.releaseNote)

                // Confirming the optional dialog opens ForceUpgradeDialog with the flag set to
                // true, while a forced upgrade opens it directly with false.
                upgradeDialog.setOnConfirmListener(object : DialogListeners.ConfirmListener<Any?>() {
                    override fun onConfirm(dialog: Dialog, userdata: Any?) {
                        val forceDialog = ForceUpgradeDialog(activity, url, true, requestCode)
                        forceDialog.show()
                    }
                })
                upgradeDialog.show()
            }
        }
    }

    /**
     * 检查是否有更新
     */
    @JvmStatic
    fun checkUpgrade(activity: BaseActivity, callback: UpgradeCallback) {
        callback.onStart()
        TvControl(activity).requestLiveJarParams(false, object : ResponseHandler<LiveJarFullBean>() {
            override fun onResult(result: ApiResult<LiveJarFullBean>?) {
                // onFinish(0) is sent before any result handling, and the error and failure paths
                // send it too, so callers see it even when data is null and no other callback
                // follows.
                callback.onFinish(0)
                if (result?.data != null) {

                    val data = result.data
                    val upgrade = data?.upgrade
                    if (upgrade == null || upgrade.curVersion <= AppContext.getVersionCode()) {
                        callback.onNoUpdate(data!!)
                        return
                    }

                    val url = upgrade.url
                    if (upgrade.isForceUpgrade) {
                        callback.onUpdateAvailable(data!!)
                        return
                    }

                    // The ignored version is consulted only for optional upgrades; it matches when
                    // the stored string equals curVersion as text, e.g. "15" for 15.
                    val ignore = PreferenceHelper.getInstance().getString("ignore_version",null)
                    if (ignore != null) {
                        if (ignore == upgrade.curVersion.toString()) {
                            callback.onNoUpdate(data!!)
                            return
                        }
                    }
                    callback.onUpdateAvailable(data!!)
                }
            }

            override fun onError(result: ApiResult<LiveJarFullBean>?) {
                callback.onFinish(0)
            }

            override fun onFailure(result: ApiResult<LiveJarFullBean>?) {
                super.onFailure(result)
                callback.onFinish(0)
            }
        }).start()
    }
}
