/*
 * Receives the stages and result of an upgrade check run by UpgradeChecker.checkUpgrade.
 */
package me.belnovo.zhibo.model

import me.belnovo.zhibo.bean.LiveJarFullBean

interface UpgradeCallback {

    fun onStart()

    fun onUpdateAvailable(fullBean: LiveJarFullBean)

    fun onFinish(success: Int)

    fun onNoUpdate(fullBean: LiveJarFullBean)
}
