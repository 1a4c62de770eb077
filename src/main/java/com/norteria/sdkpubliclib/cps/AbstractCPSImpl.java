/*
 * Gives the reporting interface a base with empty bodies for the lifecycle, page, role, permission
 * and device-id hooks, so a subclass overrides only the events it reports. It keeps the bean
 * handed over at application start and exposes it through getCpsBean. The init, initAct, login,
 * register, pay and logout methods are not implemented here, so each concrete subclass must write
 * them.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.content.Context;

/**
 * describe: cps导量
 * 提供空实现，子类按需覆盖
 */

public abstract class AbstractCPSImpl implements CPSSDKInterface{

    /**
     * Stays null until applicationInitParams runs, so getCpsBean returns null if it is called
     * before that.
     */
    private CPSBean cpsBean;

    @Override
    public void applicationInitParams(CPSBean cpsBean) {
        this.cpsBean = cpsBean;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 服务器列表界面数据
     * @param serverId
     */
    @Override
    public void onSelectServerPage(String serverId){
        // 服务器列表界面打开事件
    }

    @Override
    public void onCreateRolePage(String serverId) {
        // 游戏创角界面打开事件
    }

    @Override
    public void startApp(Activity activity) {
        // 启动游戏
    }

    public CPSBean getCpsBean() {
        return cpsBean;
    }

    @Override
    public void activateEvent() {
    }

    @Override
    public void beginGame(String roleId, RoleParameter roleParameter) {
        // 在创建角色过后，开始游戏
    }

    @Override
    public void roleCreateEvent(String roleId, RoleParameter roleParameter) {
    }

    @Override
    public void roleUpgradeEvent(int level, String roleId, RoleParameter roleParameter) {
    }

    @Override
    public void requestPermissionResult() {
    }

    @Override
    public void exitAPP() {
        // 退出游戏
    }

    @Override
    public void initOaid(Context context, CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack> callback) {
    }
}
