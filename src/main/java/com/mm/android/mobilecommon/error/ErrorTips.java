/*
 * Turns the numeric code carried by an ErrorCodeException into user-facing text. getErrorMessage
 * is the entry point: it returns an empty string when no Context is given, returns the exception's
 * own errorMessage for code 23001, and otherwise asks getErrorTipId for a string resource id and
 * resolves it with Context.getString. getErrorTipId is a pure lookup that holds no state, so its
 * result depends on the code alone and no call order or setup is needed. Codes the lookup does not
 * list fall back to a generic tip resource, so every code gets some text.
 */
package com.mm.android.mobilecommon.error;

import android.content.Context;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

/**
 * Only static methods and no fields, so nothing is cached between calls and instances serve no
 * purpose.
 */
public class ErrorTips {
	/**
	 * Maps an error code to a string resource id from AppResources.StringRes2. Every case assigns
	 * stringId and then breaks, so exactly one matching case decides the result and none falls
	 * through into the next. Matching is by exact int value, so negative codes and codes between
	 * listed ones (for example 10, 2012 or 3030) reach the default branch. The method is
	 * package-private, so only code in this package, such as getErrorMessage below, can call it.
	 */
	static int getErrorTipId(int errorCode) {
		// Pre-set to the generic tip so that an unlisted code, which hits the default branch and
		// leaves stringId untouched, still returns a usable resource id.
		int stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_tip;
		switch (errorCode) {
		// A success code also gets text, the "ok" string, so a caller that passes 0 shows that
		// string rather than the generic tip.
		case 0:// 成功
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_ok;
			break;
		// Codes 1, 2, 5, 7, 8, 9 and 2028 are listed but assign the same generic tip that stringId
		// already holds, so deleting any of these cases leaves the returned id unchanged.
		case 1:// 内部错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_tip;
			break;
		case 2:// 服务不可达
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_tip;
			break;
		case 3:// 鉴权错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_auth_error;
			break;
		case 4:// 禁止访问
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_forbidden;
			break;
		case 5:// 不支持
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_tip;
			break;
		case 6:// 前置条件不满足
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_precondition_failed;
			break;
		case 7:// 用户提供了错误的参数 或 http包中缺少参数
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_tip;
			break;
		case 8:// 请求过于频繁，被封禁
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_tip;
			break;
		case 9:// 超出最大并发数
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_tip;
			break;
		// No case exists for 10, so a code of 10 takes the default path and returns the generic
		// tip, unlike its neighbours 9 and 11.
		case 11:// 网络超时
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_timeout;
			break;
		case 12:// 网络异常
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_network_unusual;
			break;
		case 13:// 认证过期
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_auth_expire;
			break;
		case 2001:// 用户名重复
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_name_exist;
			break;
		case 2002:// 手机号已经存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_phone_exist;
			break;
		case 2003:// 验证码错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_valid_error;
			break;
		case 2004:// 发送验证码失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_valid_send_failed;
			break;
		case 2005:// 保存图片失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_save_icon_failed;
			break;
		case 2006:// 第三方帐号验证失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_third_account_valid_failed;
			break;
		case 2007:// 第三方已经绑定其他帐号
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_third_account_bind_others;
			break;
		// Codes 2008 and 22004 share this user_freeze resource, while 100001 uses a separate
		// account_freeze resource, so editing one string does not change the text for the other.
		case 2008:// 用户已被冻结
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_freeze;
			break;
		case 2009:// 第三方帐号未绑定
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_third_account_not_bind;
			break;
		// 2010 resolves to common_password_error, whereas 23006 resolves to
		// account_password_error; the two password codes point at different resources.
		case 2010:// 密码错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_password_error;
			break;
		case 2011:// 用户获取验证码达到次数限制
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_get_valid_code_too_many;
			break;
		case 2015:// 帐号有误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_account_error;
			break;
		case 2018:// 账号未注册
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_get_user_not_exist;
			break;
		case 2019:// 用户当天发送验证码超过十次
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_send_validation_over_ten_times;
			break;
		case 2020:// wifi设备连接wifi信息为空
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_dev_manager_cam_wifi_null;
			break;
		case 2021:// 无效的用户名
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_invalid_account;
			break;
		// Several codes share one target: 2022 and 23021 both give invalid_valid_code, 2024 and
		// 23022 give valid_is_limit, 2004 and 23024 give valid_send_failed, and 2023 and 23019
		// give the same unbind-mismatch text.
		case 2022:// 无效的验证码
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_invalid_valid_code;
			break;
		case 2023:// 无效的第三方解绑定不相同
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
			break;
		case 2024:// 当天发送验证码超过有效期内次数限制
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_valid_is_limit;
			break;
		case 2025:// 验证码过期
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_valid_is_expired;
			break;
		case 2027:// 单点登陆异常后，其它客户端自动退出
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_single_sign_error;
			break;
		case 2028:// 旧版本token
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_tip;
			break;
		// 2029 and 2030 pick two different frequency-limit strings, one for the ip and one for the
		// user, so the caller's text tells which limit was hit.
		case 2029:// ip 请求频率超过限制
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_request_frequency_limit_of_ip;
			break;
		case 2030:// 用户请求频率超过限制
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_request_frequency_limit_of_user;
			break;
		case 3001:// 设备信息不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_not_exist;
			break;
		case 3002:// 设备注册码错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_regcode_error;
			break;
		case 3003:// 不允许添加自己的监控设备
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_add_by_yourself;
			break;
		case 3004:// 设备所属项目不匹配
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_project_not_match;
			break;
		case 3005:// 设备未被添加
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_not_added;
			break;
		case 3006:// 设备已被其他人添加
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_add_by_other;
			break;
		case 3007:// 获取分享设备信息错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_share_info_error;
			break;
		case 3008:// 修改设备通道名称错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_update_channel_fail;
			break;
		case 3009:// 设备离线
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_offline;
			break;
		case 3012:// 账号不是本平台用户
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_get_user_not_lechange_user;
			break;
		case 3013:// 云编码未完成
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_media_play_cloud_build_not_complete;
			break;
		case 3014:// 设备版本不支持云播放和录像分享
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_media_play_camera_version_not_support;
			break;
		case 3015:// 实况分享，更新分享结束时间失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_live_share_update_end_time_failed;
			break;
		case 3016:// 设备已经被删除
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_has_deleted;
			break;
		// The listed device codes skip 3010, 3011, 3030 to 3032 and 3036; those values fall to the
		// default branch and show the generic tip.
		case 3017:// 一个可叠加设备送货拥有多个通道，设备分享是以通道为单位，如果设备分享个数超过设备通道个数，返回该错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_share_more_than_limit;
			break;
		case 3018:// 该设备不支持扫描二维码添加
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_add_device_valid_error;
			break;
		case 3019:// 添加绑定信息错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_add_bind_device_error_tip;
			break;
		case 3020:// 指定的云存储卡不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_cloud_storage_card_not_exist;
			break;
		case 3021:// 指定的卡类型已被号操作过
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_cloud_storage_card_charge_already;
			break;
		case 3022:// 指定卡已过有效期
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_cloud_storage_card_expired;
			break;
		case 3023:// 设备升级地址错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_upgrade_address_error;
			break;
		case 3024:// 设备不需要升级
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_upgrade_not;
			break;
		case 3025:// 一个P2P设备或者AP最多可以绑定N个设备
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_ap_linkage_limit;
			break;
		case 3026:// 一个非叠加设备只能捆绑其他通道
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_linkage_limit;
			break;
		case 3027:// 实况分享，分享过期时间错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_live_share_expire_time_invalid;
			break;
		case 3028:// 云服务关联不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_no_link;
			break;
		case 3029:// 云存储套餐未设定为默认套餐
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_cloud_storage_no_default;
			break;
		case 3033:// 设备不支持多次添加开锁
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_unlock_no_more;
			break;
		case 3034:// 设备不支持多次添加SnapKey
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_dev_manager_snapkey_no_more;
			break;
		case 3035:// SnapKey添加次数超过规定次数
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_dev_manager_snapkey_times_over_limit;
			break;
		case 3037:// 报表绑定的设备不能删除
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_for_bind_device_not_delete;
			break;
		case 3038:// 报表名称请不要重复
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_rename_not_duplicate;
			break;
		case 3039:// 该报表暂不支持的第三方类型
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_third_pay_type_not_support;
			break;
		case 3040:// 设备已有报表策略，不能重复添加
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_strategy_not_duplicate_get;
			break;
		case 3041:// 报表策略不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_strategy_not_exist;
			break;
		case 3042:// 设备和报表不匹配
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_not_match;
			break;
		case 3043:// 报表正在使用不能删除
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_for_open_strategy_not_delete;
			break;
		case 3044:// 报表名称不匹配
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_name_not_match;
			break;
		case 3045:// 报表不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_not_exist;
			break;
		case 3046:// 报表与该设备未绑定
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_report_device_unbind_table;
			break;
		// Only 4001 and 4003 are listed, so 4002 returns the generic tip; the same holds for 12004
		// between 12003 and 12005.
		case 4001:// 消息页面大于最大页面数
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_message_page_size_too_big;
			break;
		case 4003:// 消息无更多信息
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_message_no_more;
			break;
		case 5001:// 云存储未找到
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_record_cloud_storage_not_found;
			break;
		case 5003:// 录像分享超过限制
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_record_share_limit;
			break;
		case 8003:// P2P或者AP设备不在线
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_ap_device_offline;
			break;
		case 9001:// 查找的好友不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_friend_no_found;
			break;
		case 9004:// 添加好友失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_friend_save_friend_failed;
			break;
		case 9005:// 好友已经是好友
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_friend_already_added;
			break;
		case 9008:// 添加好友信息不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_friend_add_not_exists;
			break;
		case 9009:// 某些用户被邀请，非法的。
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_friend_add_invalidate_add;
			break;
		case 9010:// 某些用戶被邀请，但用户选择拒绝，无法完成分享。
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_friend_add_invalidate_refuse;
			break;
		case 10001:// Live活动模块未初始化错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_discovery_live_activity_un_init_error;
			break;
		case 10002:// Live活动不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_discovery_live_activity_not_exist;
			break;
		case 10003:// 无更多更多
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_discovery_live_activity_no_more;
			break;
		case 10004:// Live详情评论列表为空
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_discovery_live_detail_comment_not_comment_info;
			break;
		case 10005:// Live详情评论无更多更多
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_discovery_live_detail_comment_no_more;
			break;
		case 10006:// Live活动绑定资源不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_discovery_live_activity_source_not_exist;
			break;
		// 12001 to 12005 return request-format strings, while 12006 returns a device binding
		// string even though it sits in the same numeric block.
		case 12001:// 传入没有法和设备设置信息有误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_request_params_format_error;
			break;
		case 12002:// 请求的方法不支持
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_request_method_not_support_error;
			break;
		case 12003:// 非法的content-type
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_request_illegal_content_type;
			break;
		case 12005:// 缺少content-length 头
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_request_content_length_not_exist;
			break;
		case 12006:// 设备未被当前用户添加或者设备通道不存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_not_bind_or_channel_not_exist;
			break;
		case 14200:// 实况分享已经存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_live_share_exist;
			break;
		case 14300:// 客户自己加密的设备
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_device_custom_encryption;
			break;
		case 14600:// 超过支持用户阈值
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_add_family_face_limit;
			break;
		case 14700:// 不存在该媒体
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_no_such_medium_error;
			break;
		case 22004://用户已被冻结
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_freeze;
			break;
		// 23002 and 23003 both map to email_exist; likewise 23009, 23010, 23011 and 23017 all map
		// to save_icon_fail, 23013 and 23014 to third_email_bind, and 23026 and 23027 to
		// email_is_none.
		case 23002:// 邮箱已存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_email_exist;
			break;
		case 23003:// 邮箱已存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_email_exist;
			break;
		case 23004:// 手机号错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_phone_error;
			break;
		case 23005:// 邮箱格式错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_email_error;
			break;
		case 23006:// 密码错误
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_password_error;
			break;
		case 23007:// 手机号被绑定
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_phone_bind;
			break;
		case 23008:// 邮箱被绑定
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_email_bind;
			break;
		case 23009:// 保存头像失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_save_icon_fail;
			break;
		case 23010:// 保存头像失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_save_icon_fail;
			break;
		case 23011:// 保存头像失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_save_icon_fail;
			break;
		case 23012:// 第三方帐号未绑定
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_third_not_bind_account;
			break;
		case 23013:// 邮箱被绑定
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_third_email_bind;
			break;
		case 23014:// 邮箱被绑定
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_third_email_bind;
			break;
		case 23015:// 手机号已存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_third_phone_exist;
			break;
		case 23016:// 邮箱已存在
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_third_email_exist;
			break;
		case 23017:// 修改用户信息失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_save_icon_fail;
			break;
		case 23018:// 第三方已存在或已被绑定
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_third_exist;
			break;
		case 23019:// 无效的第三方解绑定不相同
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
			break;
		case 23020:// 图形验证码错误
			// 23020 is the one case whose resource comes from the media_play_common family rather
			// than a bec name.
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_media_play_common_image_valid_error;
			break;
		case 23021:// 无效的验证码
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_invalid_valid_code;
			break;
		case 23022:// 当天发送验证码超过有效期内次数
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_valid_is_limit;
			break;
		case 23023:// 获取验证码达到次数限制
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_get_valid_code_too_often;
			break;
		case 23024:// 发送验证码失败
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_user_valid_send_failed;
			break;
		case 23025:// 账号验证码发送异常超过上限
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_send_valid_upper_limit;
			break;
		case 23026:// 邮箱为空视绑定成功
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_email_is_none;
			break;
		case 23027:// 邮箱为空视取消绑定成功
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_email_is_none;
			break;
		// 23028 has no label comment; its only effect is choosing the account_single_account
		// string.
		case 23028:
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_account_single_account;
			break;
		// The switch is over an int, so large codes like 100001 need no special range handling;
		// they are compared exactly like small ones.
		case 100001:// 账号被冻结
			stringId = com.mm.android.mobilecommon.AppResources.StringRes2.mobile_common_bec_common_account_freeze;
			break;
		// Leaves stringId at its initial generic value; for example code 6000 matches no case and
		// returns mobile_common_bec_common_tip.
		default:
			break;
		}

		// The returned id is one of the StringRes2 constants assigned above; turning it into text
		// is left to the caller, so this method needs no Context.
		return stringId;
	}

	/**
	 * Builds the text to show for e. The order of checks matters: the Context test runs first, so
	 * with a null Context the result is an empty string even for 23001, and e is not read at all.
	 * With a non-null Context, e must be non-null, since reading e.errorCode on null throws a
	 * NullPointerException. Example: errorCode 3009 with a valid Context skips both ifs,
	 * getErrorTipId(3009) returns the device_offline id, and getString returns that localized
	 * text.
	 */
	public static String getErrorMessage(ErrorCodeException e, Context context) {
		// Returning an empty string rather than null means callers can display or concatenate the
		// result without a null check, but a missing Context then looks the same as an empty
		// message.
		if (context == null) {
			return "";
		}
		// 23001 carries its own message text from the server
		if (e.errorCode == 23001) {
			return e.errorMessage;
		}
		// Context.getString resolves the id against the app's current resources, so the same error
		// code yields different text depending on the device language and resource configuration.
		return context.getString(getErrorTipId(e.errorCode));
	}
}
