package com.mm.android.mobilecommon.entity.message;

/**
 * valueOf is case sensitive. UpgradeSuccess and upgradeSuccess are therefore separate constants,
 * and so are the other Upgrade and upgrade pairs.
 */
public enum MessageType {
    alarmLocal,  // 报警上传 本地

    alarmPIR,

    videoMotion,  // 移动侦测

    sensorAbnormal,  // 传感器异常

    human,

    lowPower, // 低压报警

    moveAlarm,  //物体移动告警

    noMoveAlarm,//物体未移动告警

    noZigbeeAir,  //与空气净化器网络断开

    remoteControl, // 遥控器

    crossLineDetection, // 跨线侦测

    videoBlind,         // 视频遮挡

    callBellEvent,      // 楼宇可视对讲：通知信息

    callEvent,          // 楼宇可视对讲：通话信息

    callNoAnswered,     // 楼宇可视对讲：对讲无应答

    electricity,        // 用电监测

    netArp,             // 断网报警

    netAbort,  // 掉线报警(未上网)

    netMonitorAbort,  // 断网监测

    videoCall,  // 可视对讲

    notOpenedDoor,  //门未打开

    engineOpenedDoor,  //电子门打开

    hoveringAlarm,//悬停报警

    hijackAlarm,//劫机报警

    alkElec, //碱性电池欠压

    litElec, //锂电池欠压

    mobileDetect, //移动侦测

    electricAbnormal,  //电流异常

    batteryAbnormal, //电池异常

    wirelessSignal, //无线信号

    fireAlarm, //火点报警

    magnetomerAlarm, //磁力计告警

    objectMoved, //物体已移动

    urgencyAlarm, //紧急报警

    wireLessDevLowPower, //无线设备低电量

    openDoorAbnormal, //开门异常

    beOpenedDoor, //门被打开

    pressTheDoor, //挤压门

    smokeAlarm, //烟雾传感器告警

    waterAlarm,// 水位传感器告警

    faultAlarm,  //故障告警

    checkAlarm, //检修告警

    soundLightAlarm,

    UpgradeSuccess, //升级成功

    UpgradeDownloadFail, //下载失败

    UpgradePackageError, //升级包错误

    UpgradeInternalError, //内部错误

    unknownAlarm, // 未知报警


    // 公共消息
    online,

    offline,

    onlineNotify,

    offlineNotify,

    cloudStorageStrategyExpire,

    systemMessage,

    // 设备消息
    findNewBoxZb,

    boxZbOnline,

    boxZbOffline,

    boxZbGwChange,

    boxZbAdd,

    boxZbEgAlarm,

    // 社区消息
    friendAddRequest,

    friendAddResult,

    // 用户推送消息
    userPasswordModified,

    bindDevice,

    unbindDevice,

    deviceShare,

    deviceAuthorize,

    shareStrategyDueExpire,

    shareStrategyAlreadyExpire,

    shareStrategyNumLessDueClear,

    shareStrategyExpireAlreadyClear,

    transferDeviceNotifyFriend,

    transferDeviceSucccess,

    message,

    applyUnbindDevice,

    userPushLimit,

    storageEmpty,

    storageNormal,

    storageReboot,

    storageAbnormal,

    storageRecovering,

    recoverStart,

    /**
     * 恢复出厂设置失败
     */
    storageRecoverFail,

    /**
     * 恢复出厂设置成功
     */
    storageRecoverOk,

    // 设备升级
    upgradeStart,

    upgradeRestart,

    upgradeFail,

    upgradeSuccess,

    accessUpgradeStart,

    accessUpgradeRestart,

    accessUpgradeFail,

    accessUpgradeSuccess,

    apUpgradeSuccess,

    apUpgradeFail,

    closeCamera,

    openCamera,

    /**
     * 白光灯已开
     */
    whiteLightOn,

    /**
     * 白光灯已关
     */
    whiteLightOff,

    /**
     * 报警器开
     */
    sirenOn,

    /**
     * 报警器关
     */
    sirenOff,

    /**
     * 高温报警
     */
    highTemAbnormal,

    /**
     * 低温报警
     */
    lowTemAbnormal,

    /**
     * 高湿度报警
     */
    highHumAbnormal,

    /**
     * 低湿度报警
     */
    lowHumAbnormal,

    /**
     * pm2.5异常
     */
    pm25Abnormal,

    /**
     * 挥发物异常
     */
    vocAbnormal;


}
