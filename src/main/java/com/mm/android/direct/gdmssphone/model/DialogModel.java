/*
 * Backs a group-naming dialog: it cleans and validates the typed name, saves or renames channel
 * groups through ChannelGroupDao, and checks name uniqueness against the devicechannel.db
 * database. Most methods are thin delegates to shared singletons. Only isNameAvailable holds
 * state, opening the database on demand and releasing it before it returns.
 */
package com.mm.android.direct.gdmssphone.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.android.app.ProviderFactory;
import com.mm.device.ChannelManager;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.logic.utility.CipherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogModel implements DialogDataAccess {

    protected Context context;
    private SQLiteDatabase database;

    public DialogModel(Context context){
        this.context = context;
    }

    //去除特殊字符
    @Override
    public String removeSpecialChars(String str) {
        // Character class of ASCII and full-width punctuation; every match is deleted, so "a#b！c"
        // becomes "abc", while letters, digits and spaces are kept.
        String limEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pat = Pattern.compile(limEx);
        Matcher matcher = pat.matcher(str);
        return matcher.replaceAll("");
    }

    @Override
    public void saveMessage(String editText, int selectedGroupId) {
        //保存设备分组信息
        ChannelGroup channelGroup = new ChannelGroup();
        channelGroup.setName(editText);
        // A selectedGroupId of -1 marks a new group, which is only inserted; any other value goes
        // to addGroup as a one-element id list.
        if(selectedGroupId == -1){
            //是新增的分组
            ChannelGroupDao.getInstance().insertGroupRow(channelGroup);
        }else{
            List<Integer> deviceIdList = new ArrayList<Integer>();
            deviceIdList.add(selectedGroupId);
            //不是新增的分组，则将结果同步到对应的表
            ChannelGroupDao.getInstance().addGroup(channelGroup, deviceIdList,context, ProviderFactory.getUserProvider().getUsername(3));
        }
    }

    @Override
    public void updateStatus(String account, int deviceId, int status) {
        ChannelManager.getInstance().updateStatus(account,deviceId,status);
    }

    @Override
    public void updateMessage(String old, String newName) {
        ChannelGroup group = ChannelGroupDao.getInstance().getGroupByName(old,context, ProviderFactory.getUserProvider().getUsername(3));
        // Nothing happens when no group has the old name.
        if(group != null){
            group.setName(newName);
            ChannelGroupDao.getInstance().updateGroupRow(group);
        }
    }

    @Override
    public boolean hasChannel(int id, String loginName) {
        return ChannelManager.getInstance().hasChannel(id, loginName);
    }

    @Override
    public boolean isValidInput(String msg) {
        return AppUtils.isValidString(msg);
    }

    @Override
    public boolean hasMessage(String message) {
        return ChannelGroupDao.getInstance().isNameAvailable(message);
    }


    @Override
    public boolean isNameAvailable(String name) {
        // The database is opened for this check and closed once the query is done.
        if(database == null) {
            database =  context.openOrCreateDatabase("devicechannel.db", Context.MODE_PRIVATE, null);
        }
        // The name is bound to the ? placeholder, so quotes in it cannot change the SQL; the name
        // counts as available when no emap row has it.
        Cursor cursor = database.rawQuery("SELECT id FROM emap WHERE name = ?", new String[]{name});
        boolean availiable =cursor.getCount() <=0;
        cursor.close();
        database.close();
        database = null;
        return availiable;
    }

    @Override
    public String encryptString(String str) throws Exception {
        // Encryption uses a fixed key literal, and any exception from CipherUtils propagates to
        // the caller.
        return CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", str);
    }
}
