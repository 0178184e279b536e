/*
 * Performs blocking configuration and permission queries against a logged-in device handle. Each
 * returns a success flag and puts failure details into a caller-supplied result object. Config
 * reads fetch JSON text into a 30 * 1024 char buffer and parse it into result.getTarget(); config
 * writes serialize param.getConfig() into a buffer of the same size before sending it. The three
 * permission checks each fetch the device's user and right lists once and compare trimmed names.
 * One lazily created instance is shared by the tasks that call it.
 */
package com.mm.buss.commonmodule.config;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.config.ExAlarmGetParam;
import com.mm.config.GetConfigResult;
import com.mm.params.IoControlState;
import com.mm.params.OperationResult;
import com.mm.params.ReplayParams;
import com.mm.config.SetConfigParam;
import com.mm.config.SetConfigResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步实现
 */
@SuppressLint("UseValueOf")
public class NetConfigHelper {
	/**
	 * JSON缓冲区大小
	 */
	private final int bufferSize = 30 * 1024;

	private static NetConfigHelper instance = null;

	public static NetConfigHelper getInstance() {
		if (instance == null) {
			instance = new NetConfigHelper();
		}

		return instance;
	}

	public boolean queryIoControlState(long func, int type, IoControlState result) {
		boolean ret = true;

		Integer error = new Integer(0);
		// On success the Integer handed to the query is stored as result.state. On failure, result
		// is left unchanged.
		ret = INetSDK.QueryIOControlState(func, type, null, error, 5000);
		if (!ret) {
			ret = false;
		} else {
			result.state = error;
		}

		return ret;
	}

	/**
	 * 
	 * param.command，命令
	 * 
	 * param.channel,通道号
	 * 
	 * result.errorCode,错误码
	 * 
	 * result.target,传任意数据结构对象
	 */
	public boolean getNewDevConfig(long func, ExAlarmGetParam param, GetConfigResult result) {
		boolean ret = true;

		Integer error = new Integer(0);
		char[] szJsonBuf = new char[bufferSize];
		ret = INetSDK.GetNewDevConfig(func, param.getCommand(), param.channel, szJsonBuf, bufferSize, error, 5000);
		if (!ret) {
			result.setErrorCode(INetSDK.GetLastError());
			ret = false;
		} else {
			ret = INetSDK.ParseData(param.getCommand(), szJsonBuf, result.getTarget(), null);

			if (!ret) {
				// -1 marks a parse failure, so callers can tell it apart from a failed device
				// call, whose code comes from GetLastError.
				result.setErrorCode(-1);
			}
		}

		return ret;
	}

	/**
	 * 新的用户信息查询，首先找到用户，然后用户权限ID，然后查找权限列表匹配权限
	 */
	public boolean checkUserRight(long func, ReplayParams params, OperationResult result) {
		boolean ret = false;
		// 所有权限
		int right = -1;
		// 当前用户的权限集合
		int[] userRights = null;

		USER_MANAGE_INFO_NEW info = new USER_MANAGE_INFO_NEW();
		// Only a failed user-list query sets an error code (-7777). An unknown user or a missing
		// right returns false and leaves result untouched.
		boolean bRet = INetSDK.QueryUserInfoNew(func, info, 5000);
		if (!bRet) // 获取用户列表失败
		{
			result.setErrorCode(-7777);
			return false;
		} else {
			int number = info.userList.length;

			// If no right is named params.getRightName(), right stays -1, and the check succeeds
			// only when the user's rights contain -1.
			for (int i = 0; i < info.rightList.length; i++) {
				if ((String.valueOf(info.rightList[i].name)).trim().equals(params.getRightName())) {
					right = info.rightList[i].dwID;
					break;
				}
			}
			for (int n = 0; n < number; n++) {
				// Names are trimmed before comparing, which also strips trailing NUL characters
				// and spaces; the first matching user wins.
				if (new String(info.userList[n].name).trim().equals(params.userName)) {
					userRights = info.userList[n].rights;
					break;
				}
			}

			if (userRights == null) {
				return false;
			} else {
				for (int j = 0; j < userRights.length; j++) {
					if (right == userRights[j]) {
						ret = true;
						break;
					}
				}
				return ret;
			}
		}
	}

	/**
	 * 新的用户信息查询，首先找到用户，然后用户权限ID，然后查找权限列表匹配权限
	 */
	public boolean checkUserRightOrAuthManu(long func, ReplayParams params, OperationResult result) {
		boolean ret = false;
		// 所有权限
		int right = -1;
		// 当前用户的权限集合
		int[] userRights = null;

		USER_MANAGE_INFO_NEW info = new USER_MANAGE_INFO_NEW();
		boolean bRet = INetSDK.QueryUserInfoNew(func, info, 5000);
		if (!bRet) // 获取用户列表失败
		{
			result.setErrorCode(-7777);
			return false;
		} else {

			for (int i = 0; i < info.rightList.length; i++) {
				// The first entry whose name equals either params.getRightName() or "AuthManuCtr"
				// decides the single ID that is checked. With rights [A=1, AuthManuCtr=2] and
				// requested name B, ID 2 is used. If A is requested, only ID 1 is checked, even
				// when the user holds 2.
				if ((String.valueOf(info.rightList[i].name)).trim().equals(params.getRightName())
						|| (String.valueOf(info.rightList[i].name)).trim().equals("AuthManuCtr")) {
					right = info.rightList[i].dwID;
					break;
				}
			}
			for (int n = 0; n < info.userList.length; n++) {
				if (new String(info.userList[n].name).trim().equals(params.userName)) {
					userRights = info.userList[n].rights;
					break;
				}
			}

			if (userRights == null) {
				return false;
			} else {
				for (int j = 0; j < userRights.length; j++) {
					if (right == userRights[j]) {
						ret = true;
						break;
					}
				}
				return ret;
			}
		}

	}

	/**
	 * 用于任意权限匹配的
	 */
	public boolean checkAnyUserRight(long func, ReplayParams params, OperationResult result) {
		// 当前用户的权限集合
		int[] userRights = null;
		// noinspection UnusedAssignment
		int j = -1;
		USER_MANAGE_INFO_NEW info = new USER_MANAGE_INFO_NEW();
		boolean bRet = INetSDK.QueryUserInfoNew(func, info, 5000);
		if (!bRet) // 获取用户列表失败
		{
			result.setErrorCode(-7777);
			return false;
		} else {
			int number = info.userList.length;
			List<Integer> rightIdList = new ArrayList<>();// 将权限id转为列表
			// Every right whose name is in params.getRightNames() adds its ID. Names that match
			// nothing add none, so an empty list makes the user check fail.
			for (j = 0; j < info.rightList.length; j++) {
				for (String aRightList : params.getRightNames()) {
					if ((String.valueOf(info.rightList[j].name)).trim().equals(aRightList)) {
						rightIdList.add(info.rightList[j].dwID);
						break;
					}
				}

			}
			for (j = 0; j < number; j++) {
				if (new String(info.userList[j].name).trim().equals(params.userName)) {
					userRights = info.userList[j].rights;
					break;
				}
			}

			if (userRights == null) {
				return false;
			} else {
				// Returns true at the first of the user's rights that is in rightIdList; for
				// example, rights {3, 7} checked against list [7] succeeds on 7.
				for (j = 0; j < userRights.length; j++) {
					if (rightIdList.contains(userRights[j])) {
						return true;
					}
				}
				return false;
			}
		}

	}

	/**
	 * param.command，命令
	 * 
	 * param.channel,通道号
	 * 
	 * param.config,要设置的配置的对象
	 * 
	 * result.errorCode,错误码
	 */
	public boolean setNewDevConfig(long func, SetConfigParam param, SetConfigResult result) {
		boolean ret = true;

		Integer error = new Integer(0);
		Integer restart = new Integer(0);
		char[] szJsonBuf = new char[bufferSize];
		// Serializing must succeed before SetNewDevConfig is called. A failure at either step
		// reports GetLastError.
		ret = INetSDK.PacketData(param.getCommand(), param.getConfig(), szJsonBuf, bufferSize);
		if (!ret) {
			result.setErrorCode(INetSDK.GetLastError());
			ret = false;
		} else {
			ret = INetSDK.SetNewDevConfig(func, param.getCommand(), param.channel, szJsonBuf, bufferSize, error, restart, 5000);
			if (!ret) {
				result.setErrorCode(INetSDK.GetLastError());
				ret = false;
			}
		}
		return ret;
	}

	public boolean querySystemInfo(long func, ExAlarmGetParam param, GetConfigResult result) {
		boolean ret = true;

		Integer error = new Integer(0);
		char[] szJsonBuf = new char[bufferSize];
		// Follows the same fetch-and-parse flow as getNewDevConfig but goes through
		// QueryNewSystemInfo, which is not given the buffer length.
		ret = INetSDK.QueryNewSystemInfo(func, param.getCommand(), param.channel, szJsonBuf, error, 5000);
		if (!ret) {
			result.setErrorCode(INetSDK.GetLastError());
			ret = false;
		} else {
			ret = INetSDK.ParseData(param.getCommand(), szJsonBuf, result.getTarget(), null);

			if (!ret) {
				result.setErrorCode(-1);
			}
		}

		return ret;
	}
}
