package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * describe:  抽象CPS对接
 */

public interface CPSSDKInterface {

    /**
     * 打印日志
     */
    String Log_Tag = "数据上报";

    /**
     * 来自于Application的初始化调用
     * @param cpsBean
     */
    void applicationInitParams(CPSBean cpsBean);

    /**
     * AbstractCPSImpl does not implement this, initAct, or the login, register, pay and logout
     * events, so every subclass must supply them.
     */
    void init(Application app);

    /**
     * 在SDKActivity onCreate中按需求初始化
     * @param activity
     */
    void initAct(Activity activity);

    /**
     * 授权回调接口
     */
    void requestPermissionResult();

    /**
     * 返回广告id 和是否启用广告id
     *
     * @param context
     * @param callback
     */
    void initOaid(Context context, CPSCallbackListener<DeviceIdCallBack> callback);

    /**
     * Delivered through CPSCallbackListener. On failure, returnValueInfo carries the returned
     * value.
     */
    interface DeviceIdCallBack {
        /**
         * @param oaid            oaid
         * @param isSupported     是否支持oaid
         * @param msa             msa oaid from sdk
         * @param returnValueInfo 错误时返回值
         */
        void oaid(String oaid, boolean isSupported, String msa, String returnValueInfo);
    }

    /**
     * The single method is named oaid whatever T is; initOaid uses it with T = DeviceIdCallBack.
     */
    interface CPSCallbackListener<T> {
        void oaid(T args);
    }

    void onCreate();

    /**
     * 进入前台
     *
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * 进入后台
     *
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * 服务器列表界面数据
     *
     * @param serverId
     */
    void onSelectServerPage(String serverId);

    /**
     * Fired when the role-creation page opens.
     */
    void onCreateRolePage(String serverId);

    void activateEvent();


    void onDestroy();

    /**
     * 在onCreate中调用
     *
     * @param activity Gameactivity
     */
    void startApp(Activity activity);

    /**
     * Called after a role has been created, when play starts.
     */
    void beginGame(String roleId, RoleParameter roleParameter);

    /**
     * 统一获取角色创建事件
     *
     * @param roleId
     * @param roleParameter
     */
    void roleCreateEvent(String roleId, RoleParameter roleParameter);

    /**
     * Reports the role's new level.
     */
    void roleUpgradeEvent(int level, String roleId, RoleParameter roleParameter);

    void exitAPP();

    /**
     * 登录事件上报
     *
     * @param userId        用户唯一标识
     * @param userName      用户名，若无可以传入用户唯一标识
     * @param state           登录失败  ：LOGINLOSE  登录成功：LOGINEND
     * @param loginParameter 登录成功额外数据上报
     */
    void loginEvent(String userId, String userName, CPSType.LoginState state, @Nullable LoginParameter loginParameter);

    /**
     * 注册事件上报
     *
     * @param status            true 成功 false 失败
     * @param type              注册方式
     * @param userId            用户id
     * @param registerParameter 注册成功额外数据上报(可以为null)
     * @param channel           渠道（可以为空）
     */
    void registerEvent(boolean status, @NonNull CPSType.RegisterType type, @Nullable String userId, UserParameter registerParameter, String channel);

    /**
     * 拉起支付页时调用
     *
     * @param orderId
     * @param price
     * @param payParameter
     */
    void payTrainEvent(String orderId, double price, @Nullable PayParameter payParameter);

    /**
     * 支付结果上报
     *
     * @param status       支付结果true 支付成功  false支付失败
     * @param orderId      订单号
     * @param price        支付金额
     * @param payType      支付类型
     * @param payParameter 支付成功额外数据上报
     */
    void payResultEvent(String orderId, boolean status, double price, CPSType.PayType payType, @Nullable PayParameter payParameter);

    /**
     * 登出信息（切换账号时调用）
     */
    void logoutEvent();


}
