/*
 * Reads country entries from the bundled country_list XML resource and clears session state on
 * logout. getCountryList and findNameByValue each open their own pull parser over that resource,
 * walk it and close it, so neither depends on the other. handleLogout resets connection policies
 * and logged-in devices on the caller's thread. Only when no cloud account is needed and an
 * account name is stored does it hand clearLocalData to a background thread, which strips cloud
 * channels, push messages and login state.
 */
package com.mm.android.direct.gdmssphone.model;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.dhproxy.client.R;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.cloud.session.LoginStateHelper;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.BooleanStore;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.device.PushDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class CountrySelectModel implements CountrySelectRepository {

    private Context context;

    public CountrySelectModel(Context context){
        this.context=context;
    }

    @Override
    public List<Map<String, String>> getCountryList() {
        List<Map<String,String>> list=new ArrayList<Map<String,String>>();
        Map<String,String> map=null;
        XmlResourceParser xml = context.getResources().getXml(R.xml.country_list);
        if (xml != null) {
            try {
                // Walks every parser event until END_DOCUMENT; only item start tags produce
                // entries, so other elements are skipped.
                while (xml.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if (xml.getEventType() == XmlResourceParser.START_TAG) {
                        if (xml.getName().equals("item")) {
                            map = new HashMap<String, String>();
                            String name = xml.getAttributeValue(null, "name");
                            map.put("name", name);
                            // nextText reads the item's text body and leaves the parser on its end
                            // tag, which the next() below steps past; an item with name attribute
                            // N and body V yields {name=N, value=V}.
                            String value = xml.nextText();
                            map.put("value", value);
                            list.add(map);
                        }
                    }
                    xml.next();
                }
            } catch (XmlPullParserException e) {
                // A parse or read error is only logged; entries added before it stay in the
                // returned list, and a resource with no items yields an empty list.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (xml != null) {
                    xml.close();
                }
            }
        }
        return list;
    }


    @Override
    public String findNameByValue(String value) {
        XmlResourceParser xml = context.getResources().getXml(R.xml.country_list);
        if(xml != null){
            try {
                // Linear scan that returns the name of the first item whose text equals value; a
                // null value never matches, so the result is then the empty string.
                while(xml.getEventType() != xml.END_DOCUMENT){
                    if(xml.getEventType() == xml.START_TAG){
                        if(xml.getName().equals("item")){
                            String name = xml.getAttributeValue(null, "name");
                            String valueTag = xml.nextText();
                            if(valueTag.equals(value)){
                                // Returning from inside try still runs the finally block, so the
                                // parser is closed on a match too.
                                return name;
                            }
                        }
                    }
                    xml.next();
                }
            }catch(Exception e){
                // Any exception ends the scan and falls through to the empty-string result.
                e.printStackTrace();
            }finally{
                if(xml != null){
                    xml.close();
                }
            }
        }
        return "";
    }

    @Override
    public void handleLogout(String deviceId) {
        // On the caller's thread, in this order: the country is saved, NameSolution policies and
        // BooleanStore are reset, the relay info is set from strategyServer and deviceId, and
        // every device is removed from DeviceLoginManager.
        AccountUtils.saveCountry(context,deviceId);
        NameSolution.instance().resetAllPolicy();
        BooleanStore.getInstance().clear();
        NameSolution.instance().setTcpRelayInfo(DeviceLoginManager.strategyServer, deviceId);
        DeviceLoginManager.getInstance().removeAllDevices();

        //清除本地对应的组
        final String userName = ProviderFactory.getAccountProvider().getAccount();
        // userName is read before saveAccount clears it, so the check sees the account that was
        // logged in; editions needing a cloud account skip local cleanup.
        if(!OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(userName)) {
            ProviderFactory.getAccountProvider().saveAccount("","");
            // The cleanup runs on a separate thread, and refreshConfig below does not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogHelper.i("blue", "onHandleLogout delete group", null);
                    clearLocalData();
                }
            }).start();
        }
        AppUtils.refreshConfig(context);
    }

    public void clearLocalData(){
        List<ChannelGroup> groups = ChannelGroupDao.getInstance().getAllGroups(context, ProviderFactory.getUserProvider().getUsername(3));
        for(ChannelGroup group : groups){
            Map<Integer, String> channelMap = group.getChannelMap();
            // Ids are collected first and removed afterwards, because removing from the map while
            // iterating its keySet would throw ConcurrentModificationException.
            List<Integer> toBeRemove = new ArrayList<Integer>();
            for(Integer id : channelMap.keySet()){
                // Only ids strictly above 1000000 are dropped; an id of exactly 1000000 stays.
                if(id>1000000){
                    //cloud
                    toBeRemove.add(id);
                }
            }

            for(Integer id : toBeRemove){
                channelMap.remove(id);
            }
            group.setChannelMap(channelMap);
            ChannelGroupDao.getInstance().updateGroupRow(group);
        }

        LogHelper.i("blue", "onHandleLogout delete message", null);
        //删除message
        List<DeviceEntity> devices = DeviceDao.getInstance(context, ProviderFactory.getUserProvider().getUsername(3)).getDeviceList();
        for(DeviceEntity device : devices){
            PushMessageManager.getInstance(context).deleteMessages(device.toDevice().getSN());
            // Push records are keyed by the device id plus the same 1000000 offset, so device id 7
            // deletes push entries under 1000007.
            PushDao.getInstance().deleteByDevice(device.getId()+1000000);
        }

        LogHelper.i("blue", "onHandleLogout logout", null);
        LoginStateHelper.clearLoginState(context);
    }
}
